/*
 * CommentSelectClickListener posts this after the selected comment is tapped again; it only calls
 * animateOut.
 */
package com.lorvevo.yaarreddit.adapters;

final class ResetSelectionRunnable implements Runnable {

    final CommentSelectClickListener listener;

    ResetSelectionRunnable(final CommentSelectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.adapter.fragment.animateOut();
    }
}
