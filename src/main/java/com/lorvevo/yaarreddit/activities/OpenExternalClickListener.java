/*
 * Hands the current page to any app that handles a VIEW intent for its address.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenExternalClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    OpenExternalClickListener(BrowserActivity browseractivity) {
        activity = browseractivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The web view's live URL is preferred because it follows navigation; the stored URL
        // covers the case before any page has loaded. With neither, the tap does nothing.
        if (activity.webView.getUrl() != null) {
            intent.setData(Uri.parse(activity.webView.getUrl()));
            activity.startActivity(intent);
        } else if (activity.currentUrl != null) {
            intent.setData(Uri.parse(activity.currentUrl));
            activity.startActivity(intent);
        }
    }
}
