/*
 * Close button handler that ends the image viewer by finishing its activity.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerCloseListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerCloseListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
