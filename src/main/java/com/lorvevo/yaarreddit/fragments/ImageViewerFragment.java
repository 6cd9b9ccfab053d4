/*
 * Shows the image of one Link in a TouchImageView. newInstance stores the link as a parcelable
 * argument and onCreate reads it back. onCreateView then reads two display preferences and
 * attaches the load callback and click listener. It starts the image load with the progress bar
 * visible until ImageViewerCallbackListener hides it.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.utils.TouchImageView;
import com.syrotra.library.things.Link;

public final class ImageViewerFragment extends Fragment
{
	Link link;
	YaarApp app;
	ProgressBar progressBar;
	/**
	 * Both flags are set from preferences in onCreateView: pref_img_buttons defaults to true and
	 * pref_img_clickclose defaults to false.
	 */
	private boolean showButtons = false;
	private boolean closeOnTap = false;

	public static ImageViewerFragment newInstance(Link link)
	{
		ImageViewerFragment fragment = new ImageViewerFragment();
		Bundle params = new Bundle();
		params.putParcelable("link", link);
		fragment.setArguments(params);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing arguments leave link null; onCreateView then skips the image load and never
		// shows the progress bar.
		this.link = (Link) (this.getArguments() != null ? this.getArguments().getParcelable("link") : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.frag_img_viewer, container, false);

		this.app = (YaarApp) this.getActivity().getApplicationContext();

		this.showButtons = this.app.getDefaultBooleanPref("pref_img_buttons", true);
		this.closeOnTap = this.app.getDefaultBooleanPref("pref_img_clickclose", false);

		final TouchImageView image = (TouchImageView) rootView.findViewById(R.id.tivFragImg);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.imgFragProgress);

		//Set callback for image loading
		image.setCallbackListener(new ImageViewerCallbackListener(this));

		//Add click listener
		image.setOnClickListener(new ImageClickListener(this));

		//Load image
		if(this.link != null)
		{
			image.setImageUrl(this.link.getImageUrl(), YaarApp.getImageLoader());
			this.progressBar.setVisibility(View.VISIBLE);
		}

		return rootView;
	}
}
