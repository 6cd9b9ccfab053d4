/*
 * CommentSelectClickListener posts this after a tap that changes the selection; it only ends the
 * fragment's animation.
 */
package com.lorvevo.yaarreddit.adapters;

final class ResetSelectionDelayRunnable implements Runnable {

    final CommentSelectClickListener listener;

    ResetSelectionDelayRunnable(final CommentSelectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.adapter.fragment.animateOut();
    }
}
