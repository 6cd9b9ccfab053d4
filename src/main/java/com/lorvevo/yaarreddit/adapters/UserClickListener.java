/*
 * Opens the profile of the clicked row's message author, using the activity from the adapter's
 * UserHost; the view's tag must be the row's MessageViewHolder.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class UserClickListener implements android.view.View.OnClickListener
{

    final MessageAdapter adapter;

    UserClickListener(MessageAdapter messageadapter)
    {
        adapter = messageadapter;
    }

    @Override
    public final void onClick(View view)
    {
        MessageViewHolder viewholder = (MessageViewHolder)view.getTag();
        adapter.app.openUserProfile(viewholder.message.getAuthor(), adapter.activity.getActivity());
    }
}
