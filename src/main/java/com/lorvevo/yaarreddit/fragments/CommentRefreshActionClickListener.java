package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * The click scrolls forward through scrollToNext; nothing is refreshed here.
 */
final class CommentRefreshActionClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	CommentRefreshActionClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		this.fragment.scrollToNext();
	}
}
