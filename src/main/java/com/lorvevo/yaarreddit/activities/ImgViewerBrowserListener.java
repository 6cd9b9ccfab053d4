/*
 * Button handler that opens the viewer's current URL in a browser, so after switching to full
 * resolution it opens that URL.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerBrowserListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerBrowserListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openInBrowser(activity.currentUrl);
    }
}
