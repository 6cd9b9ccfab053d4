package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.activities.YaarActivity;

final class RemoveSubredditClickListener implements OnClickListener {
	final SidebarAdapter adapter;

	RemoveSubredditClickListener(SidebarAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The tag is the item title set by getView. It is passed as the subreddit to confirm removal.
	 */
	public final void onClick(View v) {
		String subreddit = (String)v.getTag();
		YaarActivity activity = (YaarActivity)adapter.context;
		activity.confirmRemoveSubreddit(subreddit);
	}
}
