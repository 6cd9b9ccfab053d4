package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class SubredditHeaderClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	SubredditHeaderClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// Empty header text does nothing; otherwise the subreddit it names is opened.
		if(this.fragment.headerText.getText().length() > 0)
		{
			this.fragment.app.openSubreddit(this.fragment.headerText.getText().toString(), this.fragment.commentHost.getActivity());
		}
	}
}
