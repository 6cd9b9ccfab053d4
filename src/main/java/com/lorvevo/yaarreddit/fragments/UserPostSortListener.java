/*
 * Handles the user-post sort popup. It maps the menu item to an index into
 * UserPostFragment.sortOptions and stores the chosen option in linkData.sort. It then starts a
 * pull-from-start refresh so the posts reload with that sort.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.MenuItem;

import com.lorvevo.yaarreddit.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

final class UserPostSortListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener
{
	final UserPostFragment fragment;

	UserPostSortListener(UserPostFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Four items are mapped, and their indices differ from CommentSortListener's: New is 0
		// here but 2 there. Any other id keeps the previous sortMethod.
		switch(item.getItemId())
		{
			case R.id.csortNew:
				this.fragment.sortMethod = 0;
				break;
			case R.id.csortHot:
				this.fragment.sortMethod = 1;
				break;
			case R.id.csortTop:
				this.fragment.sortMethod = 2;
				break;
			case R.id.csortControversial:
				this.fragment.sortMethod = 3;
				break;

		}
		this.fragment.linkData.sort = UserPostFragment.sortOptions[this.fragment.sortMethod];

		//Set mode and refresh posts
		this.fragment.listView.setMode(Mode.PULL_FROM_START);
		this.fragment.listView.setRefreshing();

		return true;
	}
}
