/*
 * Mirrors WebView load progress onto StoryFragment's progress bar and loading-shadow view.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final StoryFragment fragment;

    ProgressChromeClient(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onProgressChanged(WebView v, int progress) {
        fragment.webProgress.setVisibility(View.VISIBLE);
        fragment.loadingShadow.setVisibility(View.GONE);
        fragment.webProgress.setProgress(progress);
        // For example, progress 40 shows the bar at 40 with the shadow hidden, while progress 100
        // hides the bar and shows the shadow again.
        if (progress == 100) {
            fragment.webProgress.setVisibility(View.GONE);
            fragment.loadingShadow.setVisibility(View.VISIBLE);
        }
    }
}
