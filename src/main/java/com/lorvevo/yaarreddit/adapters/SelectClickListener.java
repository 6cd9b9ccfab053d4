/*
 * Selects the clicked row's message through the adapter, which highlights and expands it and
 * collapses the previous selection.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class SelectClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    SelectClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        adapter.selectMessage(viewholder.message);
    }
}
