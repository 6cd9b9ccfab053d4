package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * The click only closes the comment page through commentHost; no comments are reloaded here.
 */
final class CommentCloseClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	CommentCloseClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		this.fragment.commentHost.closeActivity();
	}
}
