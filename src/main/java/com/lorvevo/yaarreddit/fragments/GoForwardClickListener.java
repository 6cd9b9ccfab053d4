/*
 * Steps the WebView forward in its history, but only in web mode and only when a forward entry
 * exists; otherwise the click is ignored.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class GoForwardClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    GoForwardClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        if (!fragment.textMode)
            if (fragment.webView.canGoForward())
                fragment.webView.goForward();
    }
}
