/*
 * Image-load callback for ImageViewerFragment that hides the fragment's progress bar once the
 * image has loaded; the fragment makes the bar visible when the load starts.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

import com.lorvevo.yaarreddit.utils.ImageLoadCallback;

final class ImageViewerCallbackListener implements ImageLoadCallback
{
	final ImageViewerFragment fragment;

	ImageViewerCallbackListener(ImageViewerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onImageLoaded()
	{
		this.fragment.progressBar.setVisibility(View.GONE);
	}
}
