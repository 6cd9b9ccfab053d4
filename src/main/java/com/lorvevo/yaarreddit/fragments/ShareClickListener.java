/*
 * Shares the current link's URL and title through YaarApp.shareUrl using the host activity; if no
 * link is loaded, the click does nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;

final class ShareClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    ShareClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.link != null)
            YaarApp.shareUrl(fragment.link.getUrl(), fragment.link.getTitle(), fragment.host.getActivity());
    }
}
