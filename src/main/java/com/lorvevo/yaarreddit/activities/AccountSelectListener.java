/*
 * Switches to the account picked in a dialog. The chosen name and its saved password become the
 * stored current credentials. The in-memory login state is cleared and the activity is restarted,
 * so the next load signs in with that account.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class AccountSelectListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;
    final String accounts[];

    AccountSelectListener(YaarActivity yaaractivity, String as[]) {
        activity = yaaractivity;
        accounts = as;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = accounts[i];
        String s1 = (String) activity.app.accounts.get(s);
        activity.app.writePref("username", s);
        activity.app.writePref("password", s1);
        // Resetting these fields forces a fresh login instead of reusing the previous account's
        // session.
        activity.app.loggedIn = false;
        activity.app.loginResult = null;
        activity.app.currentUsername = "";
        activity.app.session.session = null;
        dialoginterface.dismiss();
        activity.restartActivity();
    }
}
