/*
 * Uses the index of the chosen dialog item as the theme number and stores it as a string under
 * "pref_theme". It then applies the theme and restarts the activity, so the new theme is in place
 * before the activity is rebuilt.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class ThemeChoiceListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;

  ThemeChoiceListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int newTheme)
  {
    activity.app.theme = newTheme;
    activity.app.setDefaultPref("pref_theme", Integer.toString(newTheme));
    activity.app.applyTheme();
    activity.restartActivity();
  }
}
