/*
 * Marks the tapped row's link as selected in the adapter, then opens it with openLink's flag set
 * to true. The view tag must be a LinkViewHolder.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Link;

final class LinkCommentsClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    LinkCommentsClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final Link link = ((LinkViewHolder) v.getTag()).link;
        owner.selectLink(link);
        owner.openLink(link, true);
    }
}
