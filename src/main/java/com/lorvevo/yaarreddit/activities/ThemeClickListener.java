/*
 * Keeps a reference to the activity and forwards every click to its showThemeDialog, without
 * reading the clicked view.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

/**
 * Click handler that opens YaarActivity's theme dialog.
 */
final class ThemeClickListener implements View.OnClickListener
{
  final YaarActivity activity;
  
  ThemeClickListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.showThemeDialog();
  }
}
