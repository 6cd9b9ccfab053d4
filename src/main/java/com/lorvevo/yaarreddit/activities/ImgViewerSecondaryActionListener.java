package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerSecondaryActionListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerSecondaryActionListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes the same currentUrl to shareImage instead of shareUrl.
        activity.shareImage(activity.currentUrl);
    }
}
