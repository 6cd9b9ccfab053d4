/*
 * Ends the animation started by MoreClickListener and redraws the comment list when the delayed
 * post fires.
 */
package com.lorvevo.yaarreddit.adapters;

final class RefreshRunnable implements Runnable {

    final MoreClickListener listener;

    RefreshRunnable(final MoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.adapter.fragment.animateOut();
        listener.adapter.notifyDataSetChanged();
    }
}
