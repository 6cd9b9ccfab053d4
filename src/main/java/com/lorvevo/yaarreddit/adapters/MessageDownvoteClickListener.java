/*
 * Downvote button of a message row: the MessageViewHolder stored as the clicked view's tag is
 * handed to the adapter's vote with false.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class MessageDownvoteClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    MessageDownvoteClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        adapter.vote(viewholder, false);
    }
}
