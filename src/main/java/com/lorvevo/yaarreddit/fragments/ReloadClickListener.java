/*
 * Reloads the WebView when a click arrives in web mode; clicks in text mode are ignored.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    ReloadClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (!fragment.textMode) {
            fragment.webView.reload();
        }
    }
}
