/*
 * Moves the browser's web view one page forward in its history; when there is no forward entry, a
 * tap does nothing.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    ForwardClickListener(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onClick(View view) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
