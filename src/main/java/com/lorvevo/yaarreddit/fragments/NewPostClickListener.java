package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class NewPostClickListener implements android.view.View.OnClickListener {
    final PostFragment fragment;


    NewPostClickListener(PostFragment postfragment)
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
