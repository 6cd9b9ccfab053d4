/*
 * Marks the clicked row's message unread by its name and shows a short toast; the view's tag must
 * hold the MessageViewHolder that the adapter's getView set.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.widget.Toast;

final class MarkUnreadClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    MarkUnreadClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        adapter.app.markMessageUnread(viewholder.message.getName());
        Toast.makeText(adapter.context, "Marked unread", Toast.LENGTH_SHORT).show();
    }
}
