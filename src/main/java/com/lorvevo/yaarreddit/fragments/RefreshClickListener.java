package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {
    final PostFragment fragment;


    RefreshClickListener(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    /**
     * Any click calls openNewPost on the fragment. The clicked view is not used.
     */
    @Override
    public final void onClick(View view)
    {
        fragment.openNewPost();
    }
}
