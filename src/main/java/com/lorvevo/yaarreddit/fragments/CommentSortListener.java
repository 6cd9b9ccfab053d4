/*
 * Handles the comment sort popup. It maps the chosen item to an index into
 * CommentFragment.sortNames and stores that name in commentData.sort. It then resets the list mode
 * and starts a pull-from-start refresh, so the comments reload with the new sort.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.MenuItem;

import com.lorvevo.yaarreddit.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

final class CommentSortListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener
{
	final CommentFragment fragment;

	CommentSortListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// An unrecognised item id leaves sortMethod unchanged, so the refresh reloads with the
		// previous sort.
		switch(item.getItemId())
		{
			case R.id.csortBest:
				this.fragment.sortMethod = 0;
				break;
			case R.id.csortTop:
				this.fragment.sortMethod = 1;
				break;
			case R.id.csortNew:
				this.fragment.sortMethod = 2;
				break;
			case R.id.csortHot:
				this.fragment.sortMethod = 3;
				break;
			case R.id.csortControversial:
				this.fragment.sortMethod = 4;
				break;
			case R.id.csortOld:
				this.fragment.sortMethod = 5;
				break;
		}
		// Example: choosing Top sets sortMethod to 1, so sort becomes sortNames[1].
		this.fragment.commentData.sort = CommentFragment.sortNames[this.fragment.sortMethod];

		//Reset comment list mode
		this.fragment.resetListMode();

		//Set mode and refresh comments
		this.fragment.listView.setMode(Mode.PULL_FROM_START);
		this.fragment.listView.setRefreshing();

		return true;
	}
}
