package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Link;

final class LinkThumbnailClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    LinkThumbnailClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final Link link = ((LinkViewHolder) v.getTag()).link;
        owner.selectLink(link);
        if (link.hasMedia) {
            // Tests for the literal string "null", not a null reference. getSelftextHtml() must not return null,
            // or equals throws.
            if (!link.getSelftextHtml().equals("null")) {
                owner.openLink(link, true);
            } else {
                owner.app.openMedia(link, owner.activity.getActivity());
            }
        } else {
            owner.openLink(link, false);
        }
    }
}
