/*
 * Decides how the WebView handles navigation. URLs ending in .jpg or .jpeg, all lower case or all
 * upper case, open ImgViewerActivity with the URL in the IMGURL extra. Every other URL loads in
 * the same WebView. Both branches return true, so the WebView never handles navigation on its own.
 */
package com.lorvevo.yaarreddit.fragments;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvevo.yaarreddit.activities.ImgViewerActivity;

final class UrlInterceptClient extends WebViewClient {
    final StoryFragment fragment;

    UrlInterceptClient(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.endsWith(".jpg") || url.endsWith(".JPG") || url.endsWith(".JPEG") || url.endsWith(".jpeg")) {
            Intent intent = new Intent(view.getContext(), ImgViewerActivity.class);
            intent.putExtra("IMGURL", url);
            fragment.startActivity(intent);
            return true;
        } else {
            if (url.contains("imgur.comm")) {
                url = url.replace("imgur.comm", "imgur.com");
            }
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }
}
