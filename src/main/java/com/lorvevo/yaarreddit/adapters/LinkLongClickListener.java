/*
 * Turns a long press on a link row into a selection toggle or a vote, using the touch point
 * recorded in the row's LinkViewHolder.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class LinkLongClickListener implements View.OnLongClickListener {

    final ThingAdapter owner;

    LinkLongClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // While the adapter's longPress flag is set, nothing happens, but the event is still
        // consumed.
        if (!owner.longPress) {
            final LinkViewHolder holder = (LinkViewHolder) v.getTag();
            final double relativeLoc = holder.touchX / (double) v.getWidth();
            // Outer thirds toggle selection; the middle third votes by upper or lower half
            if (relativeLoc < 0.33 || relativeLoc > 0.66) {
                owner.toggleLinkSelection(holder);
            } else {
                // At a height of 100, touchY 49 upvotes and touchY 50 downvotes.
                final boolean upvote = holder.touchY < v.getHeight() / 2;
                owner.voteLink(holder, upvote);
            }
        }
        return true;
    }
}
