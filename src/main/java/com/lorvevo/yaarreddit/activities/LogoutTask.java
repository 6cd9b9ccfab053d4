package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;

/**
 * Forgets the logged-in account, then reloads the sidebar.
 */
final class LogoutTask extends AsyncTask {
    final YaarActivity activity;

    LogoutTask(YaarActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // Read before it is cleared, because the account entry is removed under this name.
        String prevUser = activity.app.readPref("username", "");
        activity.app.writePref("username", "");
        activity.app.writePref("password", "");
        activity.app.loggedIn = false;
        activity.app.loginResult = null;
        activity.app.currentUsername = "";
        activity.app.session.session = null;
        activity.app.accounts.remove(prevUser);
        activity.app.saveAccounts();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.loadSubreddits();
    }
}
