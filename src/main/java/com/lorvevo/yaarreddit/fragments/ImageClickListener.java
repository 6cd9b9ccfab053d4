package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class ImageClickListener implements android.view.View.OnClickListener {
    final ImageViewerFragment fragment;


    ImageClickListener(ImageViewerFragment imageviewerfragment)
    {
        fragment = imageviewerfragment;
    }

    /**
     * Any click opens the fragment's link through app.openMedia with the current activity.
     */
    @Override
    public final void onClick(View view)
    {
        fragment.app.openMedia(fragment.link, fragment.getActivity());
    }
}
