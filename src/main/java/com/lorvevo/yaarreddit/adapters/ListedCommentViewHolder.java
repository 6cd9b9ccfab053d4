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

    ImageView voteIcon;
    TextView openCloseView;
    TextView subredditView;
    TextView bodyView;
    TextView infoView;
    ImageButton upvoteButton;
    TextView headingView;
    ImageButton downvoteButton;
    TextView flairView;

    ViewStub detailStub;

    Comment comment;
}
