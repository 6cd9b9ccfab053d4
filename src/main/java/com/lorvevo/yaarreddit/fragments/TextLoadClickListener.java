/*
 * Switches from web mode to text mode by passing the current link's URL to loadTextStory. Clicks
 * in text mode, or with no link, are ignored.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class TextLoadClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    TextLoadClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (!fragment.textMode) {
            if (fragment.link != null) {
                fragment.loadTextStory(fragment.link, fragment.link.getUrl());
            }
        }
    }
}
