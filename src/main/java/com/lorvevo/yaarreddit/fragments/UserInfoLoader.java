/*
 * Fetches a user's profile in the background for UserFragment. loadUser writes fragment.user
 * directly and returns null, so onPostExecute ignores its argument and reads that field instead.
 * On success showUser runs; if the fetch fails, a toast appears and the hosting activity finishes.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

final class UserInfoLoader extends AsyncTask {
    final UserFragment fragment;

    private UserInfoLoader(UserFragment f) {
        fragment = f;
    }

    /**
     * The package-visible constructor; the byte argument is ignored and only the fragment is kept.
     */
    UserInfoLoader(UserFragment f, byte unused) {
        this(f);
    }

    @Override
    protected final Object doInBackground(Object[] strings) {
        return loadUser((String[]) strings);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The dialog is dismissed only when one exists.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (fragment.user != null) {
            fragment.showUser();
        } else {
            Toast.makeText(fragment.getActivity(), "Failed to load user information", Toast.LENGTH_LONG).show();
            fragment.getActivity().finish();
        }
    }

    private Void loadUser(String... username) {
        try {
            // Any exception sets user to null, which sends onPostExecute down the failure path.
            fragment.user = fragment.app.session.getUserAbout(username[0]);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.user = null;
        }
        return null;
    }
}
