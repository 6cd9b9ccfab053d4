package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerPrimaryActionListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerPrimaryActionListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Shares currentUrl, which switches to the full-resolution URL after a high-res load.
     */
    @Override
    public final void onClick(View v) {
        activity.shareUrl(activity.currentUrl);
    }
}
