package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class PostOverflowClickListener implements android.view.View.OnClickListener {
    final PostFragment fragment;

    PostOverflowClickListener(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    /**
     * Passes the clicked view, along with the fragment, to PostFragment.showOverflowMenu.
     */
    @Override
    public final void onClick(View view)
    {
        PostFragment.showOverflowMenu(fragment, view);
    }
}
