/*
 * Download button handler that starts a new ImgDownloadTask for the viewer's current URL, so
 * repeated taps start separate saves.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerDownloadListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerDownloadListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new ImgDownloadTask(activity).execute(activity.currentUrl);
    }
}
