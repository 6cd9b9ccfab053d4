/*
 * Handles navigation inside the browser's WebView. A link ending in a JPEG suffix opens in the
 * image viewer activity instead of loading. Any other URL is stored as the activity's current URL
 * and loads normally. Each finished page's title is copied into the activity heading.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserViewClient extends WebViewClient {
    final BrowserActivity activity;
    
    BrowserViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean b = false;
        // Only these four exact spellings match, so a mixed case such as .Jpg loads in the
        // WebView.
        if (url.endsWith(".jpg") || url.endsWith(".JPG") || url.endsWith(".JPEG") || url.endsWith(".jpeg")) {
            Intent intent = new Intent(view.getContext(), ImgViewerActivity.class);
            intent.putExtra("IMGURL", url);
            activity.startActivity(intent);
            // Returning true stops the WebView from loading the image itself.
            b = true;
        } else {
            activity.currentUrl = url;
        }
        return b;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.heading.setText(view.getTitle());
    }
}
