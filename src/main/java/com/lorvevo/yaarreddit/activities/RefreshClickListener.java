package com.lorvevo.yaarreddit.activities;

import android.view.View;

/**
 * Click handler that opens YaarActivity's settings.
 */
final class RefreshClickListener implements View.OnClickListener
{
  final YaarActivity activity;

  RefreshClickListener(YaarActivity yaarActivity)
  {
    activity = yaarActivity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.openSettings();
  }
}
