/*
 * Click handler that closes the new-post screen by finishing its activity.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class NewPostCloseListener implements View.OnClickListener
{
  final NewPostActivity activity;
  
  NewPostCloseListener(NewPostActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.finish();
  }
}
