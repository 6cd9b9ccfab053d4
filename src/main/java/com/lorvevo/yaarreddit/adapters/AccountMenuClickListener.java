/*
 * Handles the action icon beside a sidebar section header, whose tag SidebarAdapter sets to the
 * header title; clicks do nothing while subreddits are loading.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.activities.YaarActivity;

final class AccountMenuClickListener implements OnClickListener {
	final SidebarAdapter adapter;

	AccountMenuClickListener(SidebarAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		YaarActivity activity = (YaarActivity)adapter.context;
		if(!activity.isLoadingSubreddits())
		{
			String tag = (String)v.getTag();
			if(tag.equals("Subscriptions"))
			{
				// Blanks the preference keyed by username plus "subs" (user "bob" gives "bobsubs")
				// before asking for a refresh.
				adapter.app.writePref(adapter.app.readPref("username", "") + "subs", "");
				activity.refreshSubscriptions();
			}
			else if(tag.equals("Multi Reddits"))
			{
				adapter.app.writePref(adapter.app.readPref("username", "") + "multis", "");
				activity.refreshMultireddits();
			}
			else if(tag.equals("Account"))
			{
				activity.showSwitchUserDialog();
			}
			else
			{
				// Any other title opens the add-subreddit dialog.
				activity.showAddSubredditDialog();
			}
		}
	}
}
