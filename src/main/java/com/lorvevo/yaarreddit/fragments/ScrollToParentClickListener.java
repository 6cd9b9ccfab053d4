/*
 * Handles the scroll-to-parent button. It asks the adapter's collapseAbove for the parent position
 * of the first visible row, then scrolls so that row sits at the top of the list.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class ScrollToParentClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	ScrollToParentClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		//Get first visible item
		int firstPos = this.fragment.listView.getRefreshableView().getFirstVisiblePosition();
		//Get parent position
		int parentPosition = this.fragment.adapter.collapseAbove(firstPos);
		// A result of 0 or less is ignored, so position 0 is never a scroll target.
		if(parentPosition > 0)
		{
			//Scroll to parent position
			this.fragment.listView.getRefreshableView().setSelectionFromTop(parentPosition, 0);
		}
	}
}
