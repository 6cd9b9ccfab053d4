/*
 * Keeps the activity given at construction and calls its openSettings on each click; the clicked
 * view is never read.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

/**
 * Click handler that opens YaarActivity's settings.
 */
final class SettingsClickListener implements View.OnClickListener
{
  final YaarActivity activity;

  SettingsClickListener(YaarActivity yaarActivity)
  {
    activity = yaarActivity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.openSettings();
  }
}
