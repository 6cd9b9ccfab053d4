/*
 * Switches from text mode to web mode by passing the current link's URL to loadWebPage. Clicks in
 * web mode, or with no link, do nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class WebLoadClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    WebLoadClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.textMode) {
            if (fragment.link != null) {
                fragment.loadWebPage(fragment.link, fragment.link.getUrl());
            }
        }
    }
}
