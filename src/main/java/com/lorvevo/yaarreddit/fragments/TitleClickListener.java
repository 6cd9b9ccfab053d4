/*
 * Opens the subreddit named in the header text. If the header is empty, as showStory leaves it
 * when showHeader is false, the tap does nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    TitleClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.titleText.getText().length() > 0)
            fragment.app.openSubreddit(fragment.titleText.getText().toString(), fragment.host.getActivity());
    }
}
