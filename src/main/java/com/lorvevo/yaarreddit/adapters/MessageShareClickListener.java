/*
 * Shares a message as text: the row's MessageViewHolder is read from the clicked view's tag, and
 * its message body plus link title go to YaarApp.shareText.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;

final class MessageShareClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    MessageShareClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        YaarApp.shareText(viewholder.message.getBody(), viewholder.message.getLinkTitle(), adapter.activity.getActivity());
    }
}
