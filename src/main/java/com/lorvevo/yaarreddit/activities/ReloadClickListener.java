package com.lorvevo.yaarreddit.activities;

import android.view.View;

/**
 * Click handler that opens YaarActivity's theme dialog.
 */
final class ReloadClickListener implements View.OnClickListener
{
  final YaarActivity activity;
  
  ReloadClickListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.showThemeDialog();
  }
}
