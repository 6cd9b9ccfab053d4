/*
 * Click handler for the sort control that opens the post fragment's sort popup, anchored to the
 * clicked view.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class PostSortClickListener implements android.view.View.OnClickListener {
    final PostFragment fragment;

    PostSortClickListener(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    @Override
    public final void onClick(View view)
    {
        PostFragment.showSortMenu(fragment, view);
    }
}
