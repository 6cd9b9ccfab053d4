/*
 * Runs once the viewer's image has loaded: it shows the image view and hides the progress bar,
 * which the full-resolution handler makes visible again before each reload.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

import com.lorvevo.yaarreddit.utils.ImageLoadCallback;

final class ImgViewerLoadCallback implements ImageLoadCallback {
    final ImgViewerActivity activity;
    
    ImgViewerLoadCallback(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded() {
        activity.imageView.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
