/*
 * Opens the media of a tapped view's Link through the app; views with no tag are ignored.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.lorvevo.yaarreddit.activities.UserHost;
import com.syrotra.library.things.Link;

final class LinkClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    LinkClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final Link link = (Link) v.getTag();
        if (link != null) {
            // The adapter's context must implement UserHost, or the cast throws.
            final UserHost host = (UserHost) adapter.context;
            adapter.app.openMedia(link, host.getActivity());
        }
    }
}
