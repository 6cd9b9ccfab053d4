package com.lorvevo.yaarreddit.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    ProgressChromeClient(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onProgressChanged(WebView webview, int i) {
        activity.progressBar.setVisibility(0);
        activity.shadowView.setVisibility(8);
        activity.progressBar.setProgress(i);
        if (i == 100) {
            activity.progressBar.setVisibility(8);
            activity.shadowView.setVisibility(0);
        }
    }
}
