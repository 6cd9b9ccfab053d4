/*
 * Starts composing a reply to the message in the clicked row; the clicked view's tag must be a
 * MessageViewHolder and the adapter's context a UserHost.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.lorvevo.yaarreddit.activities.UserHost;

final class ComposeClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    ComposeClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        UserHost conn = (UserHost)adapter.context;
        adapter.app.startNewComment(viewholder.message, 4, conn.getActivity());
    }
}
