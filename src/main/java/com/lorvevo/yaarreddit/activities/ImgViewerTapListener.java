package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerTapListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerTapListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * A plain tap turns close-on-click off, and a long tap turns it on.
     */
    @Override
    public final void onClick(View v) {
        activity.setCloseOnClick(false);
    }
}
