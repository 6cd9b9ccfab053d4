/*
 * Long-press handler that calls handleTap with true; returning true consumes the press so no plain
 * click follows.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerLongTapListener implements View.OnLongClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerLongTapListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ImgViewerActivity.handleTap(activity, true);
        return true;
    }
}
