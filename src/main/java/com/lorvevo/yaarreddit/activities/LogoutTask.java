package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;

/**
 * Logs out on the main thread through the logout dialog listener, which forgets the account and
 * reloads the sidebar.
 */
final class LogoutTask extends AsyncTask {
    final YaarActivity activity;

    LogoutTask(YaarActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        new LogoutDialogListener(activity).onClick(null, 0);
    }
}
