package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Shows the fragment footer; CollapseClickListener hides it again.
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
		this.fragment.setFooterVisible(true);
	}
}
