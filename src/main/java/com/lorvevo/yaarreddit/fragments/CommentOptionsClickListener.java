package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Forwards the click to showOverflowMenu, passing the clicked view along.
 */
final class CommentOptionsClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	CommentOptionsClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		CommentFragment.showOverflowMenu(this.fragment, v);
	}
}
