/*
 * Plain field bag for one comment row, with no behaviour of its own: references to the row's text,
 * image, vote and layout views, two view stubs, the bound Comment or More item, and touch X and Y
 * coordinates, all filled in by whoever creates it.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotra.library.things.Comment;
import com.syrotra.library.things.More;

final class CommentViewHolder
{

    ImageView avatarImage;
    TextView authorText;
    TextView scoreText;
    TextView subjectText;
    TextView timeText;
    TextView bodyText;
    ImageButton upvoteButton;
    ImageButton downvoteButton;
    Comment comment;
    LinearLayout voteLayout;
    LinearLayout bodyLayout;
    ViewStub repliesStub;
    ViewStub actionsStub;
    int touchY;
    View divider;
    View root;
    More more;
    int touchX;

    CommentViewHolder()
    {
    }
}
