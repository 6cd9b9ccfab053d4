package com.lorvevo.yaarreddit.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ThreadTouchPositionListener implements View.OnTouchListener {
    final CommentAdapter adapter;

    ThreadTouchPositionListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // Only ACTION_DOWN is recorded. Masking removes the pointer index bits that multi-touch
        // actions carry.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the touch started, used by the long click handler
                holder.touchX = (int) event.getX();
                holder.touchY = (int) event.getY();
                break;
        }
        // Returns false so the touch is not consumed and the click and long-click listeners still
        // fire.
        return false;
    }
}
