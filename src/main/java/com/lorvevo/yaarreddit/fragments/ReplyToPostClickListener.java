/*
 * Click handler that opens a reply to the post itself by passing fragment.link to replyTo; it does
 * nothing until the link has loaded.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class ReplyToPostClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	ReplyToPostClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		if(this.fragment.link != null)
		{
			this.fragment.replyTo(this.fragment.link, 0);
		}
	}
}
