/*
 * Click handler that closes the video viewer by finishing its activity.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class VideoCloseListener implements View.OnClickListener
{
  final VideoViewerActivity activity;
  
  VideoCloseListener(VideoViewerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.finish();
  }
}
