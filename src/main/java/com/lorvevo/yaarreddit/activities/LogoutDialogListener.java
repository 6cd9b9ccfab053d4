/*
 * Signs the current user out by clearing the stored credentials and the app's login and session
 * state, removing that user from the saved accounts, and reloading the subreddit list.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class LogoutDialogListener implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  
  LogoutDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
    // The username has to be read before it is cleared below, because it is the key removed from
    // the accounts.
    String prevUser = activity.app.readPref("username", "");
    activity.app.writePref("username", "");
    activity.app.writePref("password", "");
    activity.app.loggedIn = false;
    activity.app.loginResult = null;
    activity.app.currentUsername = "";
    activity.app.session.session = null;
    activity.app.session.modhash = null;
    activity.app.accounts.remove(prevUser);
    activity.app.saveAccounts();
    activity.loadSubreddits();
  }
}
