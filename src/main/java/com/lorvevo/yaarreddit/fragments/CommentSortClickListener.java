/*
 * Click handler that passes its CommentFragment and the clicked view to the static
 * CommentFragment.showSortMenu.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class CommentSortClickListener implements View.OnClickListener {
    final CommentFragment fragment;

    CommentSortClickListener(CommentFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        CommentFragment.showSortMenu(fragment, view);
    }
}
