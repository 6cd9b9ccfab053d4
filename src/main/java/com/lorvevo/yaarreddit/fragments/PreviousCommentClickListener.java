package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * The click scrolls back through the fragment's scrollToPrevious.
 */
final class PreviousCommentClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	PreviousCommentClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		this.fragment.scrollToPrevious();
	}
}
