/*
 * Share button handler that passes the viewer's current URL, rather than the image data, to
 * shareUrl.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerShareUrlListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerShareUrlListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareUrl(activity.currentUrl);
    }
}
