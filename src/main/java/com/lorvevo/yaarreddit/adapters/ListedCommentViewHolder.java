package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotra.library.things.Comment;

/**
 * Per-row view cache stored as the row's tag. Click listeners read it back with getTag() and cast
 * it to this type.
 */
final class ListedCommentViewHolder {

    View root;

    LinearLayout header;
    LinearLayout body;

    ImageView avatar;
    TextView authorView;
    TextView timeView;
    TextView scoreView;
    TextView replyView;
    ImageButton upvoteButton;
    TextView upvoteView;
    ImageButton downvoteButton;
    TextView downvoteView;

    ViewStub detailStub;

    Comment comment;
}
