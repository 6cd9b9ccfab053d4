/*
 * Handles the status bar's left control: it calls the fragment's empty noop hook, then asks the
 * host to show the post list.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    BackClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        StoryFragment.noop();
        fragment.host.showPostList();
    }
}
