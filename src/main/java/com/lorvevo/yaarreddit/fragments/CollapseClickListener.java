package com.lorvevo.yaarreddit.fragments;

import android.view.View;

/**
 * Hides the fragment footer; ExpandClickListener shows it again.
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
		this.fragment.setFooterVisible(false);
	}
}
