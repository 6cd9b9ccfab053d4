package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Votes the post up from the footer; CollapseClickListener votes it down.
 */
final class ExpandClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	ExpandClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		this.fragment.setLinkSaved(true);
	}
}
