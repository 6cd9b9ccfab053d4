/*
 * Handles taps on message folder rows. It reads the SrItem stored in the view's tag and, for
 * link-type items, maps the folder title to a message path, moves the selection and asks the
 * activity to load that listing.
 */
package com.lorvevo.yaarreddit.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;

final class MessageFolderClickListener implements View.OnClickListener {
	final MessageFolderAdapter adapter;
	
	MessageFolderClickListener(final MessageFolderAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final void onClick(final View v) {
		final SrItem item = (SrItem)v.getTag();
		// Inbox is built as SRSUBSCRIPTION and so falls outside this check; tapping it does
		// nothing.
		if (item.type == SrItemType.SRIMLINK || item.type == SrItemType.SRLINK) {
			if (item.title.equals("All")) {
				// Each branch selects the row first, then calls loadPost with a display label and
				// a path; for example, Comment Replies loads /message/comments/ labelled Comment
				// replies.
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("All", "/message/inbox/");
			}
			else if (item.title.equals("Unread")) {
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("Unread", "/message/unread/");
			}
			else if (item.title.equals("Comment Replies")) {
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("Comment replies", "/message/comments/");
			}
			else if (item.title.equals("Post Replies")) {
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("Post replies", "/message/selfreply/");
			}
			else if (item.title.equals("Sent")) {
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("Sent", "/message/sent/");
			}
			else if (item.title.equals("Messages")) {
				this.adapter.selectItem(item);
				this.adapter.activity.loadPost("Messages", "/message/messages/");
			}
			else if (item.title.equals("Moderator mail")) {
				// These two titles only show a toast and leave the selection unchanged.
				Toast.makeText(this.adapter.activity, "Coming Soon..", Toast.LENGTH_LONG).show();
			}
			else if (item.title.equals("Compose")) {
				Toast.makeText(this.adapter.activity, "Coming Soon..", Toast.LENGTH_LONG).show();
			}
		}
	}
}
