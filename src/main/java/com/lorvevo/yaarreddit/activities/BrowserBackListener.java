/*
 * Click handler that moves the activity's WebView back one page in its history, and does nothing
 * when the WebView has no earlier page.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class BrowserBackListener implements View.OnClickListener
{
  final BrowserActivity activity;
  
  BrowserBackListener(BrowserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (activity.webView.canGoBack())
      activity.webView.goBack();
  }
}
