package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerTapListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerTapListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * A plain tap closes or toggles the UI, as handleTap decides from closeOnClick.
     */
    @Override
    public final void onClick(View v) {
        ImgViewerActivity.handleTap(activity, false);
    }
}
