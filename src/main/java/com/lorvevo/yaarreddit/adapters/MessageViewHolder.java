/*
 * Caches one message row's views and the Message bound to it; the adapter stores it as the tag of
 * the row and its clickable children, so listeners can reach the message.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotra.library.things.Message;

final class MessageViewHolder
{

    ImageView icon;
    TextView headingText;
    TextView userText;
    TextView flairText;
    ViewStub voteStub;
    RelativeLayout commentLayout;
    Message message;
    TextView titleText;
    TextView bodyText;
    TextView scoreText;

	
    ImageButton upvoteButton;
	ImageButton downvoteButton;

    MessageViewHolder()
    {
    }
}
