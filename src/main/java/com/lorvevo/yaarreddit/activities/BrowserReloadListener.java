/*
 * Click handler that reloads whatever page the browser activity's webView shows, reading the field
 * at click time.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class BrowserReloadListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserReloadListener(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onClick(View view) {
        activity.webView.reload();
    }
}
