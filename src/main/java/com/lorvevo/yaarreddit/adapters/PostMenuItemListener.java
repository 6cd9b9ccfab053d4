/*
 * Handles a post row's popup menu: depending on the menu id, it opens a subscribe dialog, the
 * subreddit or the author's profile, or shares either the reddit permalink or the link's target
 * URL. Every action runs against the owner's activity.
 */
package com.lorvevo.yaarreddit.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;

final class PostMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
	final ThingAdapter owner;
	final LinkViewHolder tag;
	final String subreddit;
	final MenuItem menuItem;

	PostMenuItemListener(ThingAdapter owner, LinkViewHolder tag, String subreddit, MenuItem menuItem)
	{
		this.owner = owner;
		this.tag = tag;
		this.subreddit = subreddit;
		this.menuItem = menuItem;
	}

	public final boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case R.id.tSubscription:
				// The subscribe flag comes from the stored menuItem's title, not from the clicked
				// item, so any title other than "Subscribe" passes false.
				owner.app.showSubscribeDialog(subreddit, menuItem.getTitle().equals("Subscribe"), owner.activity.getActivity());
				break;
			case R.id.tShareReddit:
				// The URL is the site root plus the permalink, and the text gets a "[Reddit] " prefix.
				String url = "http://www.reddit.com" + tag.link.getPermalink();
				String text = "[Reddit] " + tag.link.getTitle();
				YaarApp.shareUrl(url, text, owner.activity.getActivity());
				break;
			case R.id.tGotoSubreddit:
				owner.app.openSubreddit(subreddit, owner.activity.getActivity());
				break;
			case R.id.tUserProfile:
				owner.app.openUserProfile(tag.link.getAuthor(), owner.activity.getActivity());
				break;
			case R.id.tShare:
				YaarApp.shareUrl(tag.link.getUrl(), tag.link.getTitle(), owner.activity.getActivity());
				break;
		}
		// Returns true for every item, including unmatched ids, so the menu always treats the
		// click as handled.
		return true;
	}
}
