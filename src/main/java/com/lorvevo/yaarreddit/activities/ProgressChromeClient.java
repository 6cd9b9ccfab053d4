/*
 * Mirrors page load progress in the browser's progress bar, which replaces the shadow view while
 * loading. Each update shows the bar and sets its value; at 100, the bar hides and the shadow
 * returns.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    ProgressChromeClient(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onProgressChanged(WebView webview, int i) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.shadowView.setVisibility(View.GONE);
        activity.progressBar.setProgress(i);
        if (i == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.shadowView.setVisibility(View.VISIBLE);
        }
    }
}
