/*
 * Share button handler that passes the viewer's current URL to shareImage, so the shared image
 * follows any switch to full resolution.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerShareImageListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerShareImageListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareImage(activity.currentUrl);
    }
}
