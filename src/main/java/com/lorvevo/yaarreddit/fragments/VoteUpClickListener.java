/*
 * Casts an up vote on the current link through the app, if a link is set, then redraws the vote
 * icons from its like state.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class VoteUpClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    VoteUpClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.link != null)
            fragment.app.vote(fragment.link, true);
        fragment.updateButtons();
    }
}
