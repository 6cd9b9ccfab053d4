package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
    final CommentFragment fragment;

    CommentClickListener(CommentFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        CommentFragment.showSortMenu(fragment, view);
    }
}
