/*
 * Steps the WebView back in its history, but only in web mode and only when there is a page to go
 * back to; otherwise the click is ignored.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    GoBackClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        if (!fragment.textMode)
            if (fragment.webView.canGoBack())
                fragment.webView.goBack();
    }
}
