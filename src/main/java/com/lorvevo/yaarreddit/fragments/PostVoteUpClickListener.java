package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Votes the post up from the footer; PostVoteDownClickListener votes it down.
 */
final class PostVoteUpClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	PostVoteUpClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		this.fragment.voteLink(true);
	}
}
