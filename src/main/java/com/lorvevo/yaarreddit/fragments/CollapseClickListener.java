package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Votes the post down from the footer; ExpandClickListener votes it up.
 */
final class CollapseClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	CollapseClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		this.fragment.setLinkSaved(false);
	}
}
