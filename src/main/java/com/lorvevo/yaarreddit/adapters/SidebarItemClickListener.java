/*
 * Handles taps on sidebar row titles and right icons. The SrItem in the view tag decides whether a
 * tap toggles a section, opens a dialog, or selects a link-like entry and opens its listing. Taps
 * are ignored while subreddits are loading, and header rows do nothing.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.lorvevo.yaarreddit.activities.YaarActivity;

import java.util.Iterator;

final class SidebarItemClickListener implements OnClickListener {
	final SidebarAdapter adapter;

	SidebarItemClickListener(SidebarAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		SrItem item = (SrItem) v.getTag();
		YaarActivity activity = (YaarActivity) adapter.context;
		if(!activity.isLoadingSubreddits())
		{
			switch (item.type) {
			case SRSUBSCRIPTION:
				adapter.toggleSection(item.title);
				adapter.notifyDataSetChanged();
				break;
			case SRENTER:
				activity.showSubredditSearchDialog();
				break;
			case SRTHEME:
				activity.showThemeDialog();
				break;
			case SRSEARCH:
				activity.showSearchDialog();
				break;
			case SRUSER:
				// The title is a TextView and the right icon an ImageView, so the same user row
				// opens the profile or confirms logout depending on which was tapped.
				if(v instanceof TextView)
				{
					adapter.app.openOwnProfile(activity);
				}
				else{
					activity.confirmLogout();
				}
				break;
			case SRLINK:
			case SRCASUALLINK:
			case SRIMLINK:
			case SRMULTI:
				// Clears selection across the full list, not just visibleItems, so only the tapped
				// entry stays selected even while filtering.
				for (Iterator iter = adapter.items.iterator(); iter.hasNext();) {
					SrItem srItem = (SrItem) iter.next();
					srItem.selected = false;
				}
				item.selected = true;
				adapter.selectedPosition = adapter.visibleItems
						.indexOf(item);
				// Reserved titles are checked before the type, so they take effect for all four
				// types; user listings use the stored username, so "bob" gives "/user/bob/liked/".
				if (item.title.equals("Login")) {
					adapter.notifyDataSetChanged();
					activity.showLoginDialog();
				} else if (item.title.startsWith("Logout ")) {
					adapter.notifyDataSetChanged();
					activity.confirmLogout();
				} else if (item.title.equals("Frontpage")) {
					adapter.notifyDataSetChanged();
					activity.loadSubreddit(null);
				} else if (item.title.equals("All Reddits")) {
					adapter.notifyDataSetChanged();
					activity.loadSubreddit("all");
				} else if (item.title.equals("Liked")) {
					adapter.notifyDataSetChanged();
					String link = "/user/"
							+ adapter.app.readPref(
									"username", "")
							+ "/liked/";
					activity.openListing(item.title, link);
				} else if (item.title.equals("Saved")) {
					adapter.notifyDataSetChanged();
					String link = "/user/"
							+ adapter.app.readPref(
									"username", "")
							+ "/saved/";
					activity.openListing(item.title, link);
				} else if (item.title.equals("Hidden")) {
					adapter.notifyDataSetChanged();
					String link = "/user/"
							+ adapter.app.readPref(
									"username", "")
							+ "/hidden/";
					activity.openListing(item.title, link);
				} else if (item.title.equals("Submitted")) {
					adapter.notifyDataSetChanged();
					String link = "/user/"
							+ adapter.app.readPref(
									"username", "")
							+ "/submitted/";
					activity.openListing(item.title, link);
				} else if (item.title.equals("Messages")) {
					adapter.notifyDataSetChanged();
					activity.openMessages();
				} else if (item.type == SrItemType.SRMULTI) {
					String link = "/me/m/" + item.title + "/";
					adapter.notifyDataSetChanged();
					activity.openListing("/m/" + item.title, link);
				} else {
					adapter.notifyDataSetChanged();
					// A title containing a dot is treated as a domain, so "example.com" opens
					// "/domain/example.com"; the rest load as subreddits.
					if (item.title.contains(".")) {
						// get domain listing
						activity.openListing(item.title, "/domain/"
								+ item.title);
					} else {
						activity.loadSubreddit(item.title);
					}
				}
				break;
			}
		}
	}
}
