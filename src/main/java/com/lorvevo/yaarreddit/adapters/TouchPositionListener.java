/*
 * Records where a link row was first touched, in its LinkViewHolder, so that a later long press
 * can tell which region was pressed.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener implements View.OnTouchListener {

    final ThingAdapter owner;

    TouchPositionListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        final LinkViewHolder holder = (LinkViewHolder) view.getTag();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                holder.touchX = (int) event.getX();
                holder.touchY = (int) event.getY();
                break;
        }
        // Returning false leaves the event to the view, so clicks and long presses still fire.
        return false;
    }
}
