/*
 * Holds one link row's views, its bound Link and the last touch-down point, which listeners reach
 * through the view tag.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrotra.library.things.Link;

final class LinkViewHolder {

    View rootView;

    View headerView;
    View footerView;

    TextView subredditView;
    TextView authorView;
    TextView timeView;
    TextView domainView;

    TextView titleView;

    ImageView domainIcon;
    ViewStub contentStub;
    ViewStub previewStub;

    NetworkImageView thumbnail;
    NetworkImageView previewImage;

    TextView scoreView;
    ImageButton upvoteButton;
    ImageButton downvoteButton;
    ImageView voteIcon;
    TextView commentsView;
    ImageButton saveButton;

    Link link;
    /**
     * Coordinates are in row-local pixels. TouchPositionListener writes them on touch-down and
     * LinkLongClickListener reads them.
     */
    int touchX;
    int touchY;
}
