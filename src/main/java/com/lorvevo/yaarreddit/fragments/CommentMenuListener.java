/*
 * Handles clicks in the comment screen's popup menu by switching on the item id and calling the
 * matching action on the owning CommentFragment. Refresh empties the adapter and starts a
 * pull-from-start refresh. Every other action first checks fragment.link, so before the comments
 * have loaded those items do nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.MenuItem;

import com.lorvevo.yaarreddit.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

final class CommentMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener
{
	final CommentFragment fragment;

	CommentMenuListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		//Handle menu item clicks
		switch(item.getItemId())
		{
			case R.id.cRefresh:
				this.fragment.resetListMode();
				// The adapter is cleared before the refresh starts, so the old comments are gone
				// while the reload runs.
				this.fragment.adapter.clearList();
				this.fragment.listView.setMode(Mode.PULL_FROM_START);
				this.fragment.listView.setRefreshing();
				break;
			case R.id.cAma:
				if(this.fragment.link != null)
				{
					this.fragment.showAmaDialog(this.fragment.link.getAuthor());
				}
				break;
			case R.id.cSearch:
				if(this.fragment.link != null)
				{
					this.fragment.showSearchDialog();
				}
				break;
			case R.id.cHideChild:
				if(this.fragment.link != null)
				{
					this.fragment.collapseComments();
				}
				break;
			case R.id.cReset:
				if(this.fragment.link != null)
				{
					this.fragment.reloadComments();
				}
				break;
			case R.id.cAuthorProfile:
				if(this.fragment.link != null)
				{
					this.fragment.app.openUserProfile(this.fragment.link.getAuthor(), this.fragment.getActivity());
				}
				break;
		}
		// Returns true for every item, unknown ids included, which marks the click as handled.
		return true;
	}
}
