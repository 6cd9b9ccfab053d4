/*
 * Signs in off the main thread with a username and password passed as the two task arguments,
 * showing a signing-in dialog meanwhile. A null result from the app's login means success: the
 * credentials become the stored current ones and are added to the saved accounts if new. Any other
 * result is an error message shown to the user.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;
import android.widget.Toast;

final class LoginTask extends AsyncTask {
    final YaarActivity activity;

    LoginTask(YaarActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        activity.showSigningInDialog();
    }

    protected final Object doInBackground(Object args[]) {
        String[] credentials = (String[]) args;
        String error = this.activity.app.login(credentials[0], credentials[1]);
        if (error == null) {
            this.activity.app.writePref("username", credentials[0]);
            this.activity.app.writePref("password", credentials[1]);
            if (this.activity.app.accounts == null) {
                this.activity.app.loadAccounts();
            }
            // An account already in the list keeps its stored password; only a new name is added
            // and saved.
            if (!this.activity.app.accounts.containsKey(credentials[0])) {
                this.activity.app.accounts.put(credentials[0], credentials[1]);
                this.activity.app.saveAccounts();
            }
        }
        return error;
    }

    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // On success, the subreddit list is reloaded for the signed-in user.
        if (result == null) {
            Toast.makeText(this.activity.getBaseContext(), "Login success", Toast.LENGTH_SHORT).show();
            this.activity.loadSubreddits();
            return;
        }
        Toast.makeText(this.activity.getBaseContext(), "Login failed. Reason follows..", Toast.LENGTH_LONG).show();
        Toast.makeText(this.activity.app, result, Toast.LENGTH_LONG).show();
    }
}
