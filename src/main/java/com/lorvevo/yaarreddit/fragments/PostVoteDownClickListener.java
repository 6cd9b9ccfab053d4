package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Votes the post down from the footer; PostVoteUpClickListener votes it up.
 */
final class PostVoteDownClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	PostVoteDownClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		this.fragment.voteLink(false);
	}
}
