/*
 * Casts a down vote on the current link through the app, if a link is set, then redraws the vote
 * icons from the link's like state.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class VoteDownClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    VoteDownClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.link != null)
            fragment.app.vote(fragment.link, false);

        fragment.updateButtons();
    }
}
