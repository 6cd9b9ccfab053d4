/*
 * Opens the comment thread for a message that came from a comment, using its subreddit, context
 * and id; clicks on other messages do nothing.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Message;

final class ReplyClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    ReplyClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        Message message = ((MessageViewHolder)view.getTag()).message;
        if (message.isWasComment())
        	adapter.activity.openCommentsUrl(message.getSubreddit(), message.getContext(), 
        			message.getId());
    }
}
