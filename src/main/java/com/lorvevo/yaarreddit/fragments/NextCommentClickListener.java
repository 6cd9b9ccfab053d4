package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * The click scrolls forward through scrollToNext; nothing is refreshed here.
 */
final class NextCommentClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	NextCommentClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		this.fragment.scrollToNext();
	}
}
