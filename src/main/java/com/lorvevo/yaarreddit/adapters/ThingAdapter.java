/*
 * Backs a list view that mixes links and comments, turning each item into a row view and handling
 * that row's buttons. Items arrive through replaceItems or appendItems, which run loadLinkData to
 * build formatted score and info lines, give each flair text a colour, and mark links found in
 * read-link storage as clicked with a count of new comments. getView then picks one of three
 * layouts (comment row, full card, or list or compact row), reuses a holder stored as the view's
 * tag, and binds the item's current state. The listeners built in the constructor each receive
 * this adapter, and the package-visible methods such as toggleLinkSelection, voteLink and
 * voteComment act on a row's holder, change item flags and redraw. refreshPreferences must run
 * before any binding, as the constructor does, because its flags choose layouts and text formats.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.UserHost;
import com.lorvevo.yaarreddit.fragments.ListUpdateCallback;
import com.lorvevo.yaarreddit.utils.CrossfadeDrawable;
import com.lorvevo.yaarreddit.utils.LinkClickMethod;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Thing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class ThingAdapter extends BaseAdapter {
    /**
     * Ten RGB hex strings without a leading '#'. loadLinkData appends one of them after "<font
     * color=#" for each distinct flair text, cycling through them by colorIndex modulo 10.
     */
    private static final String[] colors = new String[]{ "33b5e5", "99cc00", "ff4444", "0099cc", "669900", "cc0000", "aa66cc", "ff8800", "d33682", "b58900" };
    /**
     * Static, so it is shared by every adapter instance. Each constructor assigns it again from
     * YaarApp.getImageLoader(), and every NetworkImageView.setImageUrl call in getView passes it.
     */
    private static ImageLoader imageLoader;
    /**
     * cardUi, compactCardUi and thumbRight choose which layout getView inflates. After
     * refreshPreferences, compactCardUi stays true only while cardUi is true, although
     * enableCardMode sets both at once.
     */
    private boolean cardUi;
    private boolean compactCardUi;
    private boolean thumbRight;
    private boolean autoLoadPosts;
    boolean autoHideBar;
    final YaarApp app;
    private CharSequence collapseIcon;
    private CharSequence expandIcon;
    /**
     * Returned by getViewTypeCount. When it is 1, getItemViewType reports 0 for every row;
     * otherwise links report 0 and all other items report 1.
     */
    int viewTypes;
    /**
     * A null list means nothing is loaded. getCount then reports one row, which getView hides.
     */
    List items;
    private LayoutInflater inflater;
    /**
     * Maps a link id to the epoch seconds at which the link was stored as read. loadLinkData fills
     * it, openLink reads it, and replaceItems clears it.
     */
    private HashMap timestamps;
    /**
     * Maps flair text to a hex string from colors, so the same flair keeps the same colour across
     * rows until replaceItems clears the map.
     */
    private HashMap flairColors;
    boolean longPress;
    private boolean altColor;
	private boolean upDownVotes;
	boolean showVoteColor;
	private boolean flatButton;
	private boolean noHighlight;
	private boolean showLinkFlair;
    /**
     * Next slot in colors for a flair text not seen before. It only grows, and replaceItems resets
     * it to 0.
     */
    private int colorIndex;
    /**
     * Position of the highlighted item, or -1. selectLink and selectComment use it to un-highlight
     * the old item before they move it.
     */
    private int selectedIndex;
    /**
     * The expanded item. toggleLinkSelection and selectComment set it, and each selection change
     * collapses the previous one first.
     */
    private Thing selectedThing;
    private int overlayColor;
    /**
     * These listeners are created once and shared by all rows. getView tags each clickable view
     * with its row holder, which is how a shared handler finds its row, as showOverflowMenu does
     * through getTag.
     */
    private final View.OnClickListener commentClick;
    private final View.OnClickListener commentTextClick;
    private final View.OnClickListener linkClick;
    private final View.OnTouchListener linkTouch;
	private final View.OnLongClickListener linkLongClick;
    private final View.OnClickListener commentCountClick;
    private final View.OnClickListener thumbClick;
    private final View.OnClickListener imageClick;
    private final View.OnClickListener voteUpClick;
    private final View.OnClickListener commentAddClick;
    private final View.OnClickListener voteDownClick;
    private final View.OnClickListener overflowClick;
    private final View.OnClickListener saveClick;
    private final View.OnClickListener hideClick;
    private final View.OnClickListener commentVoteUpClick;
    private final View.OnClickListener commentReplyClick;
    private final View.OnClickListener commentVoteDownClick;
    private final View.OnClickListener shareClick;
    private final View.OnClickListener profileClick;
    /**
     * activity and context are the same object, cast in the constructor, so the context passed in
     * must implement UserHost. fragment receives setItems calls and the refresh request for more
     * rows.
     */
    UserHost activity;
    Context context;
    ListUpdateCallback fragment;

    /** Shows the overflow menu for the link row that owns the given view. */
    static void showOverflowMenu(ThingAdapter adapter, View view) {
        // The view must carry a LinkViewHolder tag. getView tags the overflow button with one when
        // it binds an expanded list row.
        final LinkViewHolder holder = (LinkViewHolder) view.getTag();
        final Link link = holder.link;
        final PopupMenu popupMenu = new PopupMenu(adapter.activity.getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.thing_overflow, popupMenu.getMenu());
        // The subscription entry starts hidden. It is shown only for a logged-in user on a link
        // whose subreddit name is non-empty, and its title then follows the subscription state
        // held by the app.
        final MenuItem item = popupMenu.getMenu().findItem(R.id.tSubscription);
        item.setVisible(false);
        final String subreddit = link.getSubreddit();
        if (adapter.app.loggedIn && subreddit.length() > 0) {
            item.setVisible(true);
            item.setTitle(adapter.app.isSubscribed(subreddit) ? "Unsubscribe" : "Subscribe");
        }
        // The listener receives the holder, the subreddit and the subscription item, so it can act
        // on the row's link and on that entry.
        popupMenu.setOnMenuItemClickListener(new PostMenuItemListener(adapter, holder, subreddit, item));
        popupMenu.show();
    }

    /**
     * The context must be a UserHost and must have a YaarApp application, otherwise the casts
     * below throw ClassCastException. Fields start at fixed defaults, and refreshPreferences then
     * flips each flag that differs from its stored preference, so these defaults are the baseline
     * it compares against.
     */
    public ThingAdapter(Context context, ListUpdateCallback fragment, int viewTypes) {
        this.viewTypes = 0;
        this.items = null;
        this.inflater = null;
        this.timestamps = new HashMap();
        this.flairColors = new HashMap();
        this.cardUi = false;
        this.compactCardUi = false;
        this.thumbRight = false;
        this.autoLoadPosts = true;
        this.altColor = false;
    	this.upDownVotes = true;
    	this.showVoteColor = false;
    	this.flatButton = false;
    	this.noHighlight = false;
    	this.showLinkFlair = true;
        this.colorIndex = 0;
        this.selectedIndex = -1;
        this.selectedThing = null;
        this.commentClick = new CommentLinkClickListener(this);
        this.commentTextClick = new CommentTextClickListener(this);
        this.linkClick = new LinkOpenClickListener(this);
        this.linkTouch = new TouchPositionListener(this);
        this.linkLongClick = new LinkLongClickListener(this);
        this.commentCountClick = new LinkCommentsClickListener(this);
        this.thumbClick = new LinkThumbnailClickListener(this);
        this.imageClick = new LinkImageClickListener(this);
        this.voteUpClick = new LinkUpvoteClickListener(this);
        this.voteDownClick = new LinkDownvoteClickListener(this);
        this.overflowClick = new OverflowClickListener(this);
        this.saveClick = new SaveClickListener(this);
        this.hideClick = new HideClickListener(this);
        this.shareClick = new LinkShareClickListener(this);
        this.profileClick = new ProfileClickListener(this);
        this.commentAddClick = new AddCommentClickListener(this);
        this.commentVoteUpClick = new CommentUpvoteClickListener(this);
        this.commentVoteDownClick = new CommentDownvoteClickListener(this);
        this.commentReplyClick = new CommentReplyClickListener(this);
        this.viewTypes = viewTypes;
        this.context = context;
        this.activity = (UserHost) context;
        this.fragment = fragment;
        this.app = (YaarApp)context.getApplicationContext();
        // Runs on every construction, so the static loader always points at the app's current
        // loader.
        ThingAdapter.imageLoader = YaarApp.getImageLoader();
        // Must come after app is assigned, because it reads every preference through app.
        this.refreshPreferences();
        // These character entities are converted once. openCloseView is given the arrow typeface
        // in getView, and these two values are the open and closed markers shown in it.
        this.collapseIcon = Html.fromHtml("&#xe801; ");
        this.expandIcon = Html.fromHtml("&#xe800; ");
        final int highlightColor = this.app.getHighlightColor();
        // Same hue as the highlight colour, at alpha 150 out of 255, which is about 59 percent
        // opaque.
        this.overlayColor = Color.argb(150, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor));
    }
    
    /**
     * Compares each stored preference with its field and flips the field when they differ. It
     * returns true only when a flag that changes row layout or line formatting flipped; the later
     * flags are copied on every call and never set the result. For example, with every flag false
     * and pref_thumb_right now true, thumbRight flips and the call returns true, so the caller
     * knows rows must be rebuilt.
     */
    public final boolean refreshPreferences() {
        boolean b = false;
        if (this.thumbRight != this.app.getDefaultBooleanPref("pref_thumb_right", false)) {
            b = true;
            this.thumbRight = !this.thumbRight;
        }
        if (this.cardUi != this.app.getDefaultBooleanPref("pref_card_ui", false)) {
            b = true;
            this.cardUi = !this.cardUi;
            // Switching card UI on also switches showVoteColor on, and switching it off switches
            // it off.
            this.showVoteColor = this.cardUi;
        }
        // Checked after cardUi, so a card mode switched on in the same call counts. If cardUi is
        // false the flip is undone. With pref_compactcard_ui true and cardUi false, the field
        // flips and resets on every call without reporting a change.
        if (this.compactCardUi != this.app.getDefaultBooleanPref("pref_compactcard_ui", false)) {
            this.compactCardUi = !this.compactCardUi;
            // Compact cards clear showVoteColor, so updateVoteButtons shows the vote through the
            // rootView background instead.
            if (this.compactCardUi) {
                this.showVoteColor = false;
            }
            if (this.cardUi) {
                b = true;
            }
            else {
                this.compactCardUi = false;
            }
        }
        if (this.altColor != this.app.getDefaultBooleanPref("pref_alt_color", false)) {
            b = true;
            this.altColor = !this.altColor;
        }
        if (this.upDownVotes != this.app.getDefaultBooleanPref("pref_updownvotes", true)) {
            b = true;
            this.upDownVotes = !this.upDownVotes;
        }
        if (this.noHighlight != this.app.getDefaultBooleanPref("pref_no_highlight", false)) {
        	b = true;
        	this.noHighlight = !this.noHighlight;
        }
        // These five flags do not affect the return value. They are read again on every call.
        this.autoLoadPosts = this.app.getDefaultBooleanPref("pref_auto_load_posts", true);
        this.autoHideBar = this.app.getDefaultBooleanPref("pref_auto_hide_bar", true);
        this.flatButton = this.app.getDefaultBooleanPref("pref_flat_button", false);
        this.showLinkFlair = this.app.getDefaultBooleanPref("pref_show_linkflair", false);
        this.longPress= this.app.getDefaultBooleanPref("pref_longpress", false);
        // pref_auto_clear_posts overrides pref_auto_load_posts. When it is true, getView never
        // asks the fragment for more rows.
        if (this.app.getDefaultBooleanPref("pref_auto_clear_posts", false)) {
            this.autoLoadPosts = false;
        }
        return b;
    }
    
    /**
     * Forces compact card mode without writing preferences, and does nothing if cardUi is already
     * on. A later refreshPreferences call may flip both flags back to the stored values.
     */
    public final void enableCardMode() {
        if (!this.cardUi) {
            this.cardUi = true;
            this.compactCardUi = true;
        }
    }
    
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public final void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
    /**
     * Looks the selected item up by equality in the current list. The result is -1 when items is
     * null, when nothing is selected, or when the item is no longer in the list.
     */
    public final int indexOfSelectedThing() {
        if (this.items == null) {
            return -1;
        }
        return this.items.indexOf(this.selectedThing);
    }
    
    /**
     * Ignores -1, positions at or past the end, and a null list; in each of these cases
     * selectedThing stays unchanged.
     */
    public final void setSelectedThing(final int position) {
        if (this.items != null && position != -1 && this.items.size() > position) {
            this.selectedThing = (Thing)this.items.get(position);
        }
    }
    
    @Override
    public final boolean hasStableIds() {
        return true;
    }
    
    /**
     * A null list still yields one row so the list has something to show; getView hides that row
     * with GONE.
     */
    public int getCount() {
        if (this.items == null) {
            return 1;
        }
        return this.items.size();
    }
    
    public Object getItem(final int position) {
        if (this.items == null) {
            return null;
        }
        return this.items.get(position);
    }
    
    public long getItemId(final int position) {
        return position;
    }
    
    /**
     * Binds one of three layouts: comment rows for Comment items, full cards when cardUi is on and
     * compactCardUi is off, and the list or compact-card row otherwise. Each branch inflates only
     * when no view is recycled, keeps a holder as the view's tag, and then binds the item on both
     * new and recycled views. Any visual setting that can differ between items must therefore be
     * set on every bind.
     */
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // Reaching the last row asks the fragment for more. The position > 0 guard keeps the single
        // placeholder row (count 1, position 0) from triggering a load.
        if (this.autoLoadPosts && position > 0 && position == this.getCount() - 1) {
            this.fragment.refresh();
        }
        // The placeholder row's getItem is null, which is not a Comment, so it falls through to a
        // link branch that hides it.
        if (this.getItem(position) instanceof Comment) {
            ListedCommentViewHolder commentViewHolder;
            View commentView;
            if (view == null) {
                if (this.inflater == null) {
                    this.inflater = LayoutInflater.from(this.context);
                }
                // The holder caches the child views and gets its fonts, sizes and listeners once.
                // Later binds only refill its text and visibility.
                commentViewHolder = new ListedCommentViewHolder();
                if (this.cardUi) {
                    commentView = this.inflater.inflate(R.layout.usercommentcards, viewGroup, false);
                }
                else {
                    commentView = this.inflater.inflate(R.layout.usercomment, viewGroup, false);
                }
                assert commentView != null;
                commentViewHolder.header = (LinearLayout)commentView.findViewById(R.id.indParent);
                commentViewHolder.body = (LinearLayout)commentView.findViewById(R.id.indColor);
                commentViewHolder.voteIcon = (ImageView)commentView.findViewById(R.id.ivCVote);
                commentViewHolder.openCloseView = (TextView)commentView.findViewById(R.id.tvOpenClose);
                commentViewHolder.openCloseView.setTypeface(this.app.getArrowTypeface());
                commentViewHolder.subredditView = (TextView)commentView.findViewById(R.id.tvCUser);
                commentViewHolder.bodyView = (TextView)commentView.findViewById(R.id.tvComment);
                commentViewHolder.infoView = (TextView)commentView.findViewById(R.id.tvCScore);
                commentViewHolder.subredditView.setTypeface(this.app.getUiTypeface(), Typeface.BOLD);
                commentViewHolder.bodyView.setTextColor(this.app.getSubtleColor());
                commentViewHolder.infoView.setTypeface(this.app.getUiTypeface());
                commentViewHolder.detailStub = (ViewStub)commentView.findViewById(R.id.cvoteStub);
                commentViewHolder.headingView = (TextView)commentView.findViewById(R.id.tvCommentHeading);
                commentViewHolder.headingView.setTypeface(this.app.getUiTypeface());
                commentViewHolder.headingView.setTextColor(this.app.getTitleTextColor());
                commentViewHolder.flairView = (TextView)commentView.findViewById(R.id.tvFlair);
                commentViewHolder.headingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.contentFontSize);
                commentViewHolder.bodyView.setTypeface(this.app.getContentTypeface());
                commentViewHolder.bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.contentFontSize);
                commentViewHolder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.smallFontSize);
                commentViewHolder.subredditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.contentFontSize);
                // LinkClickMethod lets the links inside the comment text be tapped. bodyView also
                // gets its own click listener, separate from the row's listener.
                commentViewHolder.bodyView.setMovementMethod(LinkClickMethod.withContext(this.context));
                commentView.setOnClickListener(this.commentClick);
                commentViewHolder.root = commentView.findViewById(R.id.commentLayout);
                commentViewHolder.root.setOnClickListener(this.commentClick);
                commentViewHolder.bodyView.setOnClickListener(this.commentTextClick);
            }
            else {
                commentViewHolder = (ListedCommentViewHolder)view.getTag();
                commentView = view;
            }
            // The tags are set again on every bind, so the row, the root and the body all point at
            // this view's holder, which the shared listeners read.
            commentViewHolder.root.setTag(commentViewHolder);
            commentView.setTag(commentViewHolder);
            commentViewHolder.bodyView.setTag(commentViewHolder);
            if (this.items == null) {
                commentView.setVisibility(View.GONE);
            }
            else {
                commentView.setVisibility(View.VISIBLE);
                // The comment is stored in the holder so that voteComment and the button listeners
                // act on this row's comment.
                final Comment comment = (Comment)this.getItem(position);
                commentViewHolder.comment = comment;
                if (comment != null) {
                    commentViewHolder.bodyView.setTag(commentViewHolder);
                    // byOp picks the accent colour for subredditView.
                    if (comment.byOp) {
                        commentViewHolder.subredditView.setTextColor(this.app.accentColor);
                    }
                    else {
                        commentViewHolder.subredditView.setTextColor(this.app.getBodyTextColor());
                    }
                    commentViewHolder.infoView.setText(comment.header);
                    commentViewHolder.subredditView.setText(comment.getSubreddit());
                    commentViewHolder.headingView.setText(comment.getLinkTitle());
                    // The small vote icon appears only when the user has voted: the selected up
                    // drawable for true, the selected down drawable for false.
                    if (comment.getLikes() != null) {
                        commentViewHolder.voteIcon.setVisibility(View.VISIBLE);
                        if (comment.getLikes()) {
                            commentViewHolder.voteIcon.setImageResource(R.drawable.upvote_rf_sel);
                        }
                        else {
                            commentViewHolder.voteIcon.setImageResource(R.drawable.downvote_rf_sel);
                        }
                    }
                    else {
                        commentViewHolder.voteIcon.setVisibility(View.GONE);
                    }
                    // When collapseState is 0 the row shows its body and optional detail panel. Any other
                    // value shows the collapsed form, which puts hiddenCount into the label instead.
                    if (comment.collapseState == 0) {
                        commentViewHolder.bodyView.setVisibility(View.VISIBLE);
                        commentViewHolder.openCloseView.setText(this.expandIcon);
                        if (!this.cardUi) {
                            // Clears any highlight left from a collapsed or expanded bind of a
                            // recycled view. The isExpanded() branch below may set it again.
                            commentView.setBackgroundDrawable(null);
                        }
                        commentViewHolder.bodyView.setText(comment.body);
                        if (comment.getAuthorFlairText() != null) {
                            // The literal text "null" and the empty string both count as no flair,
                            // and both hide the flair view.
                            if (!comment.getAuthorFlairText().equals("null") && !comment.getAuthorFlairText().equals("")) {
                                commentViewHolder.flairView.setText(comment.getAuthorFlairText());
                                commentViewHolder.flairView.setVisibility(View.VISIBLE);
                            }
                            else {
                                commentViewHolder.flairView.setVisibility(View.GONE);
                            }
                        }
                        else {
                            commentViewHolder.flairView.setVisibility(View.GONE);
                        }
                        if (comment.isExpanded()) {
                            if (!this.cardUi) {
                                commentView.setBackgroundColor(this.app.getHoloAccentColor());
                            }
                            // Making the stub visible inflates it on first use. The vote, reply
                            // and share buttons are therefore looked up only after this call, and
                            // again on every expanded bind.
                            commentViewHolder.detailStub.setVisibility(View.VISIBLE);
                            commentViewHolder.upvoteButton = (ImageButton)commentView.findViewById(R.id.ibCVoteUp);
                            commentViewHolder.upvoteButton.setOnClickListener(this.commentVoteUpClick);
                            commentViewHolder.upvoteButton.setTag(commentViewHolder);
                            commentViewHolder.downvoteButton = (ImageButton)commentView.findViewById(R.id.ibCVoteDown);
                            commentViewHolder.downvoteButton.setOnClickListener(this.commentVoteDownClick);
                            commentViewHolder.downvoteButton.setTag(commentViewHolder);
                            // The collapse button inside the detail panel is always hidden in this
                            // list.
                            commentView.findViewById(R.id.ibCommentCollapse).setVisibility(View.GONE);
                            final View replyButton = commentView.findViewById(R.id.ibCommentReply);
                            replyButton.setOnClickListener(this.commentReplyClick);
                            replyButton.setTag(commentViewHolder);
                            final View shareButton = commentView.findViewById(R.id.ibCShare);
                            shareButton.setTag(commentViewHolder);
                            // Unlike the other button listeners, the share listener is created
                            // anew on each expanded bind.
                            shareButton.setOnClickListener(new CommentShareClickListener(this));
                            // Exactly one button gets the selected drawable when getLikes() is set.
                            // With getLikes() null both show the theme's plain drawable.
                            if (comment.getLikes() == null) {
                                commentViewHolder.upvoteButton.setImageResource(this.app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                                commentViewHolder.downvoteButton.setImageResource(this.app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                            }
                            else if (comment.getLikes()) {
                                commentViewHolder.upvoteButton.setImageResource(R.drawable.upvote_rf_sel);
                                commentViewHolder.downvoteButton.setImageResource(this.app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                            }
                            else {
                                commentViewHolder.upvoteButton.setImageResource(this.app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                                commentViewHolder.downvoteButton.setImageResource(R.drawable.downvote_rf_sel);
                            }
                        }
                        else {
                            commentViewHolder.detailStub.setVisibility(View.GONE);
                        }
                    }
                    else {
                        commentViewHolder.openCloseView.setText(this.collapseIcon);
                        if (!this.cardUi) {
                            commentView.setBackgroundColor(this.app.getHighlightColor());
                        }
                        // In the collapsed form, flairView is reused as the hidden-count label, so
                        // it is forced visible whatever flair the comment has.
                        commentViewHolder.flairView.setVisibility(View.VISIBLE);
                        // The space on each side pads the label. For example, with hiddenCount of 3 the text
                        // is " 3 hidden ".
                        commentViewHolder.flairView.setText(" " + commentViewHolder.comment.hiddenCount + " hidden ");
                        commentViewHolder.bodyView.setVisibility(View.GONE);
                        commentViewHolder.detailStub.setVisibility(View.GONE);
                    }
                }
            }
            return commentView;
        }
        // Full cards are used only when compact mode is off. Compact cards share the list-row
        // branch further down, with a different layout.
        if (this.cardUi && !this.compactCardUi) {
            LinkViewHolder linkViewHolder;
            View cardView;
            if (view == null) {
                if (this.inflater == null) {
                    this.inflater = LayoutInflater.from(this.context);
                }
                linkViewHolder = new LinkViewHolder();
                // flatButton chooses the flat variant of the card layout. It is read only at
                // inflation, so recycled cards keep their old layout.
                int layoutId = R.layout.linkcards;
                if (this.flatButton) {
                	layoutId = R.layout.linkcards_flat;
                }
                cardView = this.inflater.inflate(layoutId, viewGroup, false);
                assert cardView != null;
                linkViewHolder.titleView = (TextView)cardView.findViewById(R.id.tvHeading);
                linkViewHolder.titleView.setTypeface(this.app.getUiTypeface());
                linkViewHolder.scoreView = (TextView)cardView.findViewById(R.id.tvCommentCnt);
                linkViewHolder.thumbnail = (NetworkImageView)cardView.findViewById(R.id.ivThumb);
                linkViewHolder.thumbnail.setTag(linkViewHolder);
                // In card layout both the thumbnail and voteIcon send taps to imageClick, whereas
                // the list layout sends thumbnail taps to thumbClick.
                linkViewHolder.thumbnail.setOnClickListener(this.imageClick);
                linkViewHolder.previewImage = (NetworkImageView)cardView.findViewById(R.id.ivThumb2);
                linkViewHolder.footerView = cardView.findViewById(R.id.vThumbDark);
                linkViewHolder.timeView = (TextView)cardView.findViewById(R.id.tvThumb);
                linkViewHolder.domainView = (TextView)cardView.findViewById(R.id.tvThumb2);
                linkViewHolder.authorView = (TextView)cardView.findViewById(R.id.tvSecondary);
                linkViewHolder.subredditView = (TextView)cardView.findViewById(R.id.tvPrimary);
                linkViewHolder.commentsView = (TextView)cardView.findViewById(R.id.tvLBody);
                linkViewHolder.voteIcon = (ImageButton)cardView.findViewById(R.id.ivButton);
                linkViewHolder.voteIcon.setTag(linkViewHolder);
                linkViewHolder.voteIcon.setOnClickListener(this.imageClick);
                linkViewHolder.upvoteButton = (ImageButton)cardView.findViewById(R.id.ibVoteUp);
                linkViewHolder.upvoteButton.setTag(linkViewHolder);
                linkViewHolder.upvoteButton.setOnClickListener(this.voteUpClick);
                linkViewHolder.downvoteButton = (ImageButton)cardView.findViewById(R.id.ibVoteDown);
                linkViewHolder.downvoteButton.setTag(linkViewHolder);
                linkViewHolder.downvoteButton.setOnClickListener(this.voteDownClick);
                linkViewHolder.saveButton = (ImageButton)cardView.findViewById(R.id.ibSave);
                linkViewHolder.saveButton.setTag(linkViewHolder);
                linkViewHolder.saveButton.setOnClickListener(this.saveClick);
                cardView.findViewById(R.id.ibHide).setTag(linkViewHolder);
                cardView.findViewById(R.id.ibHide).setOnClickListener(this.hideClick);
                linkViewHolder.scoreView.setOnClickListener(this.commentCountClick);
                linkViewHolder.scoreView.setTag(linkViewHolder);
                // headerView is the whole card here. voteLink paints its flash on this view.
                linkViewHolder.headerView = cardView;
                linkViewHolder.commentsView.setTag(linkViewHolder);
                linkViewHolder.commentsView.setOnClickListener(this.linkClick);
                linkViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.titleFontSize);
                linkViewHolder.authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.smallFontSize);
                linkViewHolder.subredditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.smallFontSize);
                linkViewHolder.commentsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.contentFontSize);
                cardView.setTag(linkViewHolder);
                // The whole card opens the link, and so does the self-text view, through the same
                // linkClick listener.
                cardView.setOnClickListener(this.linkClick);
                cardView.setOnTouchListener(this.linkTouch);
				cardView.setOnLongClickListener(this.linkLongClick);
                cardView.setLongClickable(true);
            }
            else {
                cardView = view;
                linkViewHolder = (LinkViewHolder)view.getTag();
            }
            if (this.items == null) {
                cardView.setVisibility(View.GONE);
            }
            else {
                cardView.setVisibility(View.VISIBLE);
                // items is known to be non-null here, so the card reads it directly instead of
                // going through getItem.
                final Link link = (Link)this.items.get(position);
                linkViewHolder.link = link;
                linkViewHolder.titleView.setText(link.getTitle());
                // The count is padded with two leading spaces; 7 comments shows as "  7".
                linkViewHolder.scoreView.setText("  " + Integer.toString(link.getNumComments()));
                linkViewHolder.authorView.setText(link.infoLine);
                linkViewHolder.subredditView.setText(link.scoreLine);
                // getSelftextHtml() returns the literal string "null" for links without self text.
                // Otherwise the text is converted once and cached in link.selfText for later
                // binds.
                if (!link.getSelftextHtml().equals("null")) {
                	if (link.selfText == null) {
                		link.selfText = TextFormatter.htmlToText(link.getSelftextHtml());
                	}
                	linkViewHolder.commentsView.setVisibility(View.VISIBLE);
                	linkViewHolder.commentsView.setTypeface(this.app.getContentTypeface());
                	linkViewHolder.commentsView.setText(link.selfText);
                	linkViewHolder.commentsView.setMovementMethod(LinkClickMethod.withContext(this.context));
                	linkViewHolder.commentsView.setTextColor(this.app.getSubtleColor());
                } else {
                	linkViewHolder.commentsView.setVisibility(View.GONE);
                }
                // Every overlay view is reset first, because a recycled card may still show the
                // previous link's overlay. The branches below turn on only what this link needs.
                linkViewHolder.titleView.setVisibility(View.VISIBLE);
                linkViewHolder.timeView.setVisibility(View.GONE);
                linkViewHolder.domainView.setVisibility(View.GONE);
                linkViewHolder.footerView.setVisibility(View.GONE);
                linkViewHolder.previewImage.setVisibility(View.GONE);
                // With both getThumbnail() and getImageUrl() null the card has no image. The text
                // overlay may still be shown, but only when isSelf() is false.
                if (link.getThumbnail() == null && link.getImageUrl() == null) {
                    linkViewHolder.thumbnail.setVisibility(View.GONE);
                    if (!link.isSelf()) {
                    	if (this.app.darkTheme) {
                    		// Dark theme only: cards without an image use neutral3 behind the
                    		// overlay, and cards with an image use backgroundSuperDark.
                    		linkViewHolder.footerView.setBackgroundColor(this.app.getResources().getColor(R.color.neutral3));
                    	}
                    	if (bindThumbnailText(linkViewHolder.timeView, linkViewHolder.domainView, linkViewHolder.footerView, link)) {
                    		linkViewHolder.titleView.setVisibility(View.GONE);
                    	}
                    }
                }
                else {
                    linkViewHolder.thumbnail.setVisibility(View.VISIBLE);
                    if (this.app.darkTheme) {
                        linkViewHolder.footerView.setBackgroundColor(this.app.getResources().getColor(R.color.backgroundSuperDark));
                    }
                    if (link.hasMedia && link.getImageUrl() != null) {
                    	// For image URLs that contain the checked host name, an "l" is inserted
                    	// before the last '.'. For example, "x/abc.jpg" becomes "x/abcl.jpg".
                    	if (link.getImageUrl().contains("imgur")) {
                    		final String d = link.getImageUrl();
    						final int lastIndex = d.lastIndexOf('.');
                    		linkViewHolder.thumbnail.setImageUrl(d.substring(0, lastIndex) + "l" + d.substring(lastIndex), ThingAdapter.imageLoader);
                    	} else {
                    		linkViewHolder.thumbnail.setImageUrl(link.getImageUrl(), ThingAdapter.imageLoader);
                    	}
                    }
                    else if (link.getImageUrl() != null) {
                        linkViewHolder.thumbnail.setImageUrl(link.getImageUrl(), ThingAdapter.imageLoader);
                    }
                    else {
                        // Without getImageUrl() the card shows getThumbnail() both as the thumbnail and in the preview
                        // image behind the text overlay.
                        linkViewHolder.thumbnail.setImageUrl(link.getThumbnail(), ThingAdapter.imageLoader);
                        linkViewHolder.previewImage.setImageUrl(link.getThumbnail(), ThingAdapter.imageLoader);
                        linkViewHolder.previewImage.setVisibility(View.VISIBLE);
                        linkViewHolder.previewImage.setBackgroundResource(R.drawable.imgbackground);
                        if (bindThumbnailText(linkViewHolder.timeView, linkViewHolder.domainView, linkViewHolder.footerView, link)) {
                            linkViewHolder.titleView.setVisibility(View.GONE);
                        }
                    }
                }
                // Read links get the read colour in cards regardless of noHighlight, unlike the
                // list rows below.
                if (link.isClicked()) {
                    linkViewHolder.titleView.setTextColor(this.app.getReadColor());
                }
                else {
                    linkViewHolder.titleView.setTextColor(this.app.getBodyTextColor());
                }
                // Globe is the default icon. When hasMedia is set it gets overridden: video if
                // getVideoUrl() is non-null, otherwise picture if getImageUrl() is non-null,
                // otherwise text if getSelftextHtml() is not the
                // literal "null".
                linkViewHolder.voteIcon.setImageResource(this.app.darkTheme ? R.drawable.globe_rf_dark : R.drawable.globe_rf_light);
                if (link.hasMedia) {
                    if (link.getVideoUrl() != null) {
                        linkViewHolder.voteIcon.setImageResource(this.app.darkTheme ? R.drawable.video_rf_dark : R.drawable.video_rf_light);
                    }
                    else if (link.getImageUrl() != null) {
                        linkViewHolder.voteIcon.setImageResource(this.app.darkTheme ? R.drawable.picture_rf_dark : R.drawable.picture_rf_light);
                    }
                    else if (!link.getSelftextHtml().equals("null")) {
                        linkViewHolder.voteIcon.setImageResource(R.drawable.text);
                    }
                }
                // Card layouts set upvoteButton and downvoteButton at inflation, so the buttons
                // are always assigned when this call runs.
                this.updateVoteButtons(linkViewHolder, link);
                // The saved state uses the selected drawable; otherwise the drawable follows the
                // theme.
                linkViewHolder.saveButton.setImageResource(link.isSaved() ? R.drawable.save_rf_sel : (this.app.darkTheme ? R.drawable.save_rf_dark : R.drawable.save_rf_light));
            }
            return cardView;
        }
        View linkView;
        LinkViewHolder linkViewHolder2;
        if (view == null) {
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(this.context);
            }
            linkViewHolder2 = new LinkViewHolder();
            // thumbRight picks the mirrored layouts and compactCardUi the compact ones, giving
            // four layouts: link, linkcompact, link2 and link2compact.
            if (this.thumbRight) {
                if (this.compactCardUi) {
                    linkView = this.inflater.inflate(R.layout.link2compact, viewGroup, false);
                }
                else {
                    linkView = this.inflater.inflate(R.layout.link2, viewGroup, false);
                }
            }
            else if (this.compactCardUi) {
                linkView = this.inflater.inflate(R.layout.linkcompact, viewGroup, false);
            }
            else {
                linkView = this.inflater.inflate(R.layout.link, viewGroup, false);
            }
            assert linkView != null;
            linkViewHolder2.titleView = (TextView)linkView.findViewById(R.id.tvHeading);
            linkViewHolder2.scoreView = (TextView)linkView.findViewById(R.id.tvCommentCnt);
            linkViewHolder2.thumbnail = (NetworkImageView)linkView.findViewById(R.id.ivThumb);
            linkViewHolder2.domainIcon = (ImageView)linkView.findViewById(R.id.ivThumbClicker);
            linkViewHolder2.voteIcon = (ImageView)linkView.findViewById(R.id.ivPreviewButton);
            // rootView is where updateVoteButtons shows the vote colour when showVoteColor is off.
            linkViewHolder2.rootView = linkView.findViewById(R.id.vote);
            linkViewHolder2.authorView = (TextView)linkView.findViewById(R.id.tvSecondary);
            linkViewHolder2.subredditView = (TextView)linkView.findViewById(R.id.tvPrimary);
            linkViewHolder2.previewStub = (ViewStub)linkView.findViewById(R.id.voteStub);
            linkViewHolder2.contentStub = (ViewStub)linkView.findViewById(R.id.textStub);
            linkViewHolder2.titleView.setTypeface(this.app.getUiTypeface());
            linkViewHolder2.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.titleFontSize);
            linkViewHolder2.authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.smallFontSize);
            linkViewHolder2.authorView.setTypeface(this.app.getUiTypeface());
            linkViewHolder2.subredditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.smallFontSize);
            linkViewHolder2.subredditView.setTypeface(this.app.getUiTypeface());
            linkView.setTag(linkViewHolder2);
            linkView.setLongClickable(true);
            linkViewHolder2.scoreView.setTag(linkViewHolder2);
            linkViewHolder2.thumbnail.setTag(linkViewHolder2);
            linkViewHolder2.voteIcon.setTag(linkViewHolder2);
            linkView.setOnClickListener(this.linkClick);
            linkView.setOnTouchListener(this.linkTouch);
			linkView.setOnLongClickListener(this.linkLongClick);
            linkViewHolder2.scoreView.setOnClickListener(this.commentCountClick);
            linkViewHolder2.thumbnail.setOnClickListener(this.thumbClick);
            linkViewHolder2.voteIcon.setOnClickListener(this.imageClick);
            linkViewHolder2.headerView = linkView;
            // In compact card mode headerView is the inner layout, so the vote flash in voteLink
            // covers that layout rather than the whole row.
            if (this.cardUi) {
                linkViewHolder2.headerView = linkView.findViewById(R.id.linkRelLayout);
            }
        }
        else {
            linkViewHolder2 = (LinkViewHolder)view.getTag();
            linkView = view;
        }
        if (this.items == null) {
            linkView.setVisibility(View.GONE);
        }
        else {
            linkView.setVisibility(View.VISIBLE);
            final Link link2 = (Link)this.getItem(position);
            linkViewHolder2.link = link2;
            linkViewHolder2.titleView.setText(link2.getTitle());
            // Shows getNumComments() unless getNewComments() is positive. In that case
            // getNewComments() is shown in red instead.
            if (link2.getNewComments() <= 0) {
                linkViewHolder2.scoreView.setText(Integer.toString(link2.getNumComments()));
            }
            else {
                linkViewHolder2.scoreView.setText(Html.fromHtml("<font color=#ff0000>" + Integer.toString(link2.getNewComments()) + "</font>"));
            }
            linkViewHolder2.authorView.setText(link2.infoLine);
            linkViewHolder2.subredditView.setText(link2.scoreLine);
            // The self-text panel is hidden by default. Only an expanded link with media, no video
            // or image URL, and real self text shows it.
            linkViewHolder2.contentStub.setVisibility(View.GONE);
            if (link2.hasMedia) {
                if (link2.getVideoUrl() != null) {
                    linkViewHolder2.voteIcon.setImageResource(this.app.darkTheme ? R.drawable.video_rf_dark : R.drawable.video_rf_light);
                }
                else if (link2.getImageUrl() != null) {
                    linkViewHolder2.voteIcon.setImageResource(this.app.darkTheme ? R.drawable.picture_rf_dark : R.drawable.picture_rf_light);
                }
                else if (!link2.getSelftextHtml().equals("null")) {
                    linkViewHolder2.voteIcon.setImageResource(R.drawable.text);
                    if (link2.isExpanded()) {
                        linkViewHolder2.contentStub.setVisibility(View.VISIBLE);
                        if (link2.selfText == null) {
                    		link2.selfText = TextFormatter.htmlToText(link2.getSelftextHtml());
                    	}
                    	// Looked up after the stub is made visible, because the text view exists
                    	// only once the stub has been inflated.
                    	linkViewHolder2.commentsView = (TextView)linkView.findViewById(R.id.tvLBody);
                        linkViewHolder2.commentsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.app.contentFontSize);
                        linkViewHolder2.commentsView.setTypeface(this.app.getContentTypeface());
                        linkViewHolder2.commentsView.setVisibility(View.VISIBLE);
                        linkViewHolder2.commentsView.setText(link2.selfText);
                        linkViewHolder2.commentsView.setMovementMethod(LinkClickMethod.withContext(this.context));
                        linkViewHolder2.commentsView.setTextColor(this.app.getSubtleColor());
                    }
                }
                else {
                    // The pulldown drawable marks links with no recognised media type, both here
                    // and for links without hasMedia.
                    linkViewHolder2.voteIcon.setImageResource(R.drawable.pulldown);
                }
            }
            else {
                linkViewHolder2.voteIcon.setImageResource(R.drawable.pulldown);
            }
            if (link2.isExpanded()) {
                // Inflates the action panel on first use. The vote, comment, save, hide and
                // overflow buttons are then looked up and tagged with this holder on each expanded
                // bind.
                linkViewHolder2.previewStub.setVisibility(View.VISIBLE);
                linkViewHolder2.upvoteButton = (ImageButton)linkView.findViewById(R.id.ibVoteUp);
                linkViewHolder2.upvoteButton.setTag(linkViewHolder2);
                linkViewHolder2.upvoteButton.setOnClickListener(this.voteUpClick);
                linkViewHolder2.downvoteButton = (ImageButton)linkView.findViewById(R.id.ibVoteDown);
                linkViewHolder2.downvoteButton.setTag(linkViewHolder2);
                linkViewHolder2.downvoteButton.setOnClickListener(this.voteDownClick);
                final View commentAddButton = linkView.findViewById(R.id.ibCommentAdd);
                commentAddButton.setTag(linkViewHolder2);
                commentAddButton.setOnClickListener(this.commentAddClick);
                linkViewHolder2.saveButton = (ImageButton)linkView.findViewById(R.id.ibSave);
                linkViewHolder2.saveButton.setTag(linkViewHolder2);
                linkViewHolder2.saveButton.setOnClickListener(this.saveClick);
                linkViewHolder2.saveButton.setImageResource(link2.isSaved() ? R.drawable.save_rf_sel : (this.app.darkTheme ? R.drawable.save_rf_dark : R.drawable.save_rf_light));
                linkView.findViewById(R.id.ibHide).setTag(linkViewHolder2);
                linkView.findViewById(R.id.ibHide).setOnClickListener(this.hideClick);
				linkView.findViewById(R.id.ibThingOverflow).setTag(linkViewHolder2);
				linkView.findViewById(R.id.ibThingOverflow).setOnClickListener(this.overflowClick);
            }
            else {
                linkViewHolder2.previewStub.setVisibility(View.GONE);
            }
            // Its button drawables are only set when isExpanded() is true or showVoteColor is on. Those are
            // the cases where the buttons are guaranteed to be assigned here.
            this.updateVoteButtons(linkViewHolder2, link2);
            // The domain icon is hidden by default and shown only when the link has both a
            // thumbnail and hasMedia.
            linkViewHolder2.domainIcon.setVisibility(View.GONE);
            if (link2.getThumbnail() != null) {
                linkViewHolder2.thumbnail.setVisibility(View.VISIBLE);
                linkViewHolder2.thumbnail.setImageUrl(link2.getThumbnail(), ThingAdapter.imageLoader);
                if (link2.hasMedia) {
                    linkViewHolder2.domainIcon.setVisibility(View.VISIBLE);
                }
            }
            else {
                linkViewHolder2.thumbnail.setVisibility(View.GONE);
            }
            // Over-18 links use the NSFW button backgrounds on both voteIcon and scoreView, and
            // the others reset them, because recycled rows keep their old backgrounds.
            if (link2.isOver18()) {
                linkViewHolder2.voteIcon.setBackgroundResource(R.drawable.linknsfwimgbutton);
                linkViewHolder2.scoreView.setBackgroundResource(R.drawable.linknsfwimgbutton2);
            }
            else {
                linkViewHolder2.voteIcon.setBackgroundResource(R.drawable.linkimgbutton);
                linkViewHolder2.scoreView.setBackgroundResource(R.drawable.coloredimgbutton);
            }
            // The default colour is set first so a recycled row never keeps the read colour of its
            // previous link.
            linkViewHolder2.titleView.setTextColor(this.app.getBodyTextColor());
            if (link2.isClicked() && !this.noHighlight) {
                linkViewHolder2.titleView.setTextColor(this.app.getReadColor());
            }
            // Background priority is isHighlighted() first, then read links (left alone when noHighlight is
            // on), then transparent.
            if (!this.cardUi) {
                if (link2.isHighlighted()) {
                    linkView.setBackgroundColor(this.app.getHoloAccentColor());
                }
                else if (link2.isClicked()) {
                	if (!this.noHighlight) {
                		linkView.setBackgroundColor(this.app.getNeutralColor());
                	}
                }
                else {
                    linkView.setBackgroundColor(this.app.getTransparentColor());
                }
            }
        }
        return linkView;
    }
    
    @Override
    public int getItemViewType(final int position) {
        // With viewTypes 1, or with nothing loaded, every row is type 0. Otherwise a Comment at a
        // position makes it type 1, so comment views are only recycled into comment rows.
        if (this.viewTypes != 1 && this.items != null) {
            return (this.getItem(position) instanceof Link) ? 0 : 1;
        }
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return this.viewTypes;
    }
    
    /**
     * Builds display text for items from index start to the end, so an append only processes the new
     * items. It then marks links already stored as read.
     */
    private void loadLinkData(final int start) {
        // A start past the list size returns at once. A start equal to the size runs no item loop
        // but still queries storage with an empty id list.
        if (this.items == null || this.items.size() < start) {
            return;
        }
        final int size = this.items.size();
        final ArrayList<String> ids = new ArrayList<String>();
        for (int i = start; i < size; ++i) {
            final Thing thing = (Thing)this.items.get(i);
            if (thing instanceof Link) {
                final Link link = (Link)thing;
                ids.add(link.getId());
                String s = "";
                // A flair prefix is added only when showLinkFlair is on and the flair is neither
                // empty nor the literal "null".
                if (this.showLinkFlair && !link.getLinkFlairText().equals("") && !link.getLinkFlairText().equals("null")) {
                    final StringBuilder sb = new StringBuilder("<font color=#");
                    final String flair = link.getLinkFlairText();
                    String flairColor;
                    if (this.flairColors.containsKey(flair)) {
                        flairColor = (String)this.flairColors.get(flair);
                    } else {
                    	// A new flair takes the next palette colour. With flairs A, B, A, the
                    	// first two get colors[0] and colors[1] and the third reuses A's colour;
                    	// the eleventh distinct flair wraps back to colors[0].
                    	flairColors.put(flair, colors[colorIndex++ % 10]);
                        flairColor = (String) this.flairColors.get(flair);
                    }
                    // For example, flair "News" with colour 33b5e5 gives "<font
                    // color=#33b5e5><b>News </b></font>".
                    s = sb.append(flairColor).append("><b>").append(link.getLinkFlairText()).append(" </b></font>").toString();
                }
                // altColor keeps the score line uncoloured apart from the vote counts and the NSFW
                // tag. For example, score 10, 12 ups, 2 downs and author "a" with upDownVotes on
                // gives "10pts (12 | 2) a".
                if (this.altColor) {
                    link.scoreLine = Html.fromHtml(new StringBuilder().append(link.getScore()).append("pts ").append(this.upDownVotes ? ("(<font color=\"#cb4b16\">" + Integer.toString(link.getUps()) + "</font>" + " | <font color=\"#6c71c4\">" + Integer.toString(link.getDowns()) + "</font>" + ") ") : " ").append(link.getAuthor()).append(link.isOver18() ? " <font color=red face=monospace size=8>NSFW</font>" : "").toString());
                    // The info line is the flair prefix, then the subreddit in bold, the domain,
                    // and the short age from getCreatedUtc().
                    link.infoLine = Html.fromHtml(s + "<b>" + link.getSubreddit() + "</b> " + link.getDomain() + " " + TextFormatter.shortTimeSince(link.getCreatedUtc()));
                }
                else {
                    link.scoreLine = Html.fromHtml(new StringBuilder("<font color=#859900>").append(link.getScore()).append("pts</font> ").append(this.upDownVotes ? ("(<font color=\"#cb4b16\">" + Integer.toString(link.getUps()) + "</font>" + " | <font color=\"#6c71c4\">" + Integer.toString(link.getDowns()) + "</font>" + ") ") : " ").append("<font color=#2aa198>").append(link.getAuthor()).append("</font> ").append(link.isOver18() ? "<font color=red face=monospace size=8>NSFW</font>" : "").toString());
                    link.infoLine = Html.fromHtml(s + "<font color=#d33682>" + link.getSubreddit() + "</font> <font color=#268bd2>" + link.getDomain() + "</font> <font color=#b58900>" + TextFormatter.shortTimeSince(link.getCreatedUtc()) + "</font>");
                }
                // Runs for every link in the range before any row for it is bound, so getView's
                // media checks see its result.
                TextFormatter.resolveLinkMedia(link);
            }
            else {                
                // Every item that is not a Link is cast to Comment, so the list may hold only
                // these two types.
                final Comment comment = (Comment)thing;
                comment.body = TextFormatter.htmlToText(comment.getBodyHtml());
                // For example, getUps() of 12 and getDowns() of 3 gives "9pts ".
                comment.points = Integer.toString(comment.getUps() - comment.getDowns()) + "pts ";
                if (this.altColor) {
                    // Both header forms start with a non-breaking space and end with the short
                    // age. The non-alt form colours the points and the age.
                    comment.header = Html.fromHtml(new StringBuilder("&nbsp;").append(comment.points).append(this.upDownVotes ? ("(<font color=\"#cb4b16\">" + comment.getUps() + "</font>" + " | <font color=\"#6c71c4\">" + comment.getDowns() + "</font>" + ") ") : " ").append(TextFormatter.shortTimeSince(comment.getCreated())).toString());
                }
                else {
                    comment.header = Html.fromHtml(new StringBuilder("&nbsp;<font color=#859900>").append(comment.points).append("</font> ").append(this.upDownVotes ? ("(<font color=\"#cb4b16\">" + comment.getUps() + "</font>" + " | <font color=\"#6c71c4\">" + comment.getDowns() + "</font>" + ")") : "").append(" <font color=#2aa198>").append(TextFormatter.shortTimeSince(comment.getCreated())).append("</font>").toString());
                }
            }
        }
        // Only the ids of links in this range are queried. Each result row gives the id in column
        // 0, the stored comment count in column 1 and a UTC timestamp string in column 2.
        final Cursor cursor = this.app.storage.getReadLinks(ids);
        if (cursor != null) {
        	final HashMap hm = new HashMap();
        	final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	// The stored strings are read as UTC, so the parsed time does not depend on the
        	// device's time zone.
        	simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        	while (!cursor.isAfterLast()) {
                hm.put(cursor.getString(0), cursor.getInt(1));
                try {
	                // Milliseconds are divided by 1000 so timestamps holds epoch seconds. A parse
	                // failure is printed and leaves that id without a timestamp, so openLink
	                // passes 0 for it.
	                this.timestamps.put(cursor.getString(0), simpleDateFormat.parse(cursor.getString(2)).getTime() / 1000L);
                }
                catch (ParseException ex) {
                	ex.printStackTrace();
                }
        		cursor.moveToNext();
        	}
        	cursor.close();
        	// Second pass over the same range: each link found in storage is marked clicked, and
        	// its new-comment count is its current count minus the stored one.
        	for (int j = start; j < size; ++j) {
        		final Thing thing2 = (Thing)this.items.get(j);
        		if (thing2 instanceof Link) {
        			final Link link2 = (Link)thing2;
        			if (hm.containsKey(link2.getId())) {
        				final int intValue = (Integer)hm.get(link2.getId());
        				link2.setClicked(true);
        				// For example, getNumComments() of 50 and a stored count of 42 gives setNewComments(8).
        				link2.setNewComments(link2.getNumComments() - intValue);
        			}
        		}
            }
        }
    }
    
    public final void setItems(final List items) {
        this.items = items;
    }
    
    /**
     * Resets the per-list caches, including the palette position, so flair colours restart from
     * colors[0] for the new list. The fragment receives the same list reference, and a null list
     * clears both. selectedIndex returns to -1, while selectedThing is left as it was.
     */
    public final void replaceItems(final List items) {
        this.timestamps.clear();
        this.flairColors.clear();
        this.colorIndex = 0;
        if (items != null) {
            this.items = items;
            this.fragment.setItems(this.items);
            this.loadLinkData(0);
        } else {
            this.items = null;
            this.fragment.setItems(null);
        }
        this.selectedIndex = -1;
    }

    /**
     * A null list is ignored. With nothing loaded yet, the call is handled as a full replace, so
     * the caches are reset and the fragment is told.
     */
    public final void appendItems(final List list) {
        if (list != null) {
            if (this.items == null) {
                replaceItems(list);
            }
            else {
                final int size = this.items.size();
                // The new items are added in place to the current list object, and only the range
                // from the old size on is processed. For example, 25 existing plus 25 new runs
                // loadLinkData(25) over positions 25 to 49.
                this.items.addAll(list);
                this.loadLinkData(size);
            }
        }
    }
    
    /**
     * Shows the vote in two ways. With showVoteColor off, rootView's background shows it: sorange
     * for up, sviolet for down, transparent for none. The up and down buttons are redrawn only
     * when the link is expanded or showVoteColor is on. Their default drawables start dark and
     * switch to light for a light theme, and the active vote always uses the selected drawable.
     */
    private void updateVoteButtons(final LinkViewHolder linkViewHolder, final Link link) {
    	int upvoteIcon = R.drawable.upvote_rf_dark;
        int downvoteIcon = R.drawable.downvote_rf_dark;
        if(!showVoteColor) {
        	if (link.getLikes() != null) {
                if(link.getLikes()) {
                	linkViewHolder.rootView.setBackgroundColor(this.app.getResources().getColor(R.color.sorange));
            	} else {
                	linkViewHolder.rootView.setBackgroundColor(this.app.getResources().getColor(R.color.sviolet));
            	}
            } else {
            	linkViewHolder.rootView.setBackgroundColor(this.app.getResources().getColor(android.R.color.transparent));
            }
        }
        
        if (link.isExpanded() || showVoteColor) {
            if (link.getLikes() == null) {
            	if (!this.app.darkTheme) {
                    upvoteIcon = R.drawable.upvote_rf_light;
                }
                linkViewHolder.upvoteButton.setImageResource(upvoteIcon);
                linkViewHolder.downvoteButton.setImageResource(this.app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
            }
            else if (link.getLikes()) {
                linkViewHolder.upvoteButton.setImageResource(R.drawable.upvote_rf_sel);
                if (!this.app.darkTheme) {
                    downvoteIcon = R.drawable.downvote_rf_light;
                }
                linkViewHolder.downvoteButton.setImageResource(downvoteIcon);
            }
            else {
                if (!this.app.darkTheme) {
                    upvoteIcon = R.drawable.upvote_rf_light;
                }
                linkViewHolder.upvoteButton.setImageResource(upvoteIcon);
                linkViewHolder.downvoteButton.setImageResource(R.drawable.downvote_rf_sel);
            }
        }
        
    }
    
    /**
     * Fills the overlay views from getDomain() and getUrl(). When getThumbnail() is set and
     * getTitle() is under 80 characters, getTitle() and getDomain() are shown instead. Returns true in that case so the caller can hide its own
     * title. A null link returns false and changes nothing.
     */
    private static boolean bindThumbnailText(final TextView topLine, final TextView bottomLine, final View container, final Link link) {
        boolean filled = false;
        if (link != null) {
            container.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            topLine.setText(link.getDomain());
            bottomLine.setText(" " + link.getUrl());
            // For example, a link with a thumbnail and a 40-character title shows the title over
            // the domain and returns true. With a 90-character title it keeps the domain over the
            // URL and returns false.
            if (link.getThumbnail() != null && link.getTitle().length() < 80) {
                container.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                topLine.setText(link.getTitle());
                bottomLine.setVisibility(View.VISIBLE);
                bottomLine.setText(" " + link.getDomain());
                filled = true;
            }
        }
        return filled;
    }
    
    /**
     * Clears the old selection flags, records the link in storage (update when isClicked() is
     * already true, insert otherwise), then marks it and moves selectedIndex to it. selectedThing is not
     * changed here.
     */
    public final void selectLink(final Link link) {
        // Un-highlights by position, so selectedIndex must still be a valid position in the
        // current list.
        if (this.selectedIndex >= 0) {
            ((Thing)this.items.get(this.selectedIndex)).setHighlighted(false);
        }
        if (this.selectedThing != null) {
            this.selectedThing.setExpanded(false);
        }
        // Inserts on the first read and updates afterwards, each time saving the current comment
        // count. The next loadLinkData subtracts that count to get the new-comment count.
        if (!link.isClicked()) {
            this.app.storage.insertReadLink(link.getId(), link.getNumComments());
        }
        else {
        	this.app.storage.updateReadLink(link.getId(), link.getNumComments());
        }
        link.setClicked(true);
        link.setHighlighted(true);
        // indexOf uses equality, so a link not in the list leaves selectedIndex at -1.
        this.selectedIndex = this.items.indexOf(link);
        this.notifyDataSetChanged();
    }
    
    /**
     * Same un-highlight and collapse steps as selectLink. The comment then becomes both
     * highlighted and expanded, which makes getView show its detail panel with the vote, reply and
     * share buttons.
     */
    public final void selectComment(final Comment comment) {
        if (this.selectedIndex >= 0) {
            ((Thing)this.items.get(this.selectedIndex)).setHighlighted(false);
        }
        if (this.selectedThing != null) {
            this.selectedThing.setExpanded(false);
        }
        comment.setHighlighted(true);
        comment.setExpanded(true);
        this.selectedThing = comment;
        this.selectedIndex = this.items.indexOf(comment);
        this.notifyDataSetChanged();
    }
    
    /**
     * readTime is the stored read time in epoch seconds from loadLinkData, or 0 when the link has
     * no stored timestamp. It goes to the host together with the link and the openComments flag.
     */
    public final void openLink(final Link link, final boolean openComments) {
        final long readTime = this.timestamps.containsKey(link.getId()) ? ((Long)this.timestamps.get(link.getId())).longValue() : 0L;
        this.activity.openCommentsFor(link, readTime, openComments);
    }
    
    /**
     * Tapping the link that is already selected collapses it and clears the selection; tapping
     * another link collapses the old one and expands the new one. The highlight and selectedIndex
     * are not changed here.
     */
    final void toggleLinkSelection(final LinkViewHolder linkViewHolder) {
        if (this.selectedThing != null) {
            this.selectedThing.setExpanded(false);
        }
        if (this.selectedThing == linkViewHolder.link) {
            if (linkViewHolder.link != null) {
                linkViewHolder.link.setExpanded(false);
            }
            this.selectedThing = null;
        }
        else {
            linkViewHolder.link.setExpanded(true);
            this.selectedThing = linkViewHolder.link;
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Each direction is a toggle: pressing the current vote clears it, and anything else sets that
     * direction. For example, getLikes() true with up gives null, false with up gives true, and
     * null with down gives false. A user who is not logged in only gets a toast.
     */
    final void voteLink(final LinkViewHolder linkViewHolder, final boolean up) {
        if (!this.app.loggedIn) {
            Toast.makeText(this.app, "Please login to vote", Toast.LENGTH_LONG).show();
        }
        else {
			if (up) {
                if (linkViewHolder.link.getLikes() != null && linkViewHolder.link.getLikes()) {
                    linkViewHolder.link.setLikes(null);
                }
                else {
                    linkViewHolder.link.setLikes(Boolean.valueOf(true));
                }
            }
			else if (linkViewHolder.link.getLikes() != null && !linkViewHolder.link.getLikes()) {
                linkViewHolder.link.setLikes(null);
            }
            else {
            	linkViewHolder.link.setLikes(Boolean.valueOf(false));
            }
			// The buttons are redrawn directly on this holder rather than through
			// notifyDataSetChanged, and then the vote task is started with the link.
			this.updateVoteButtons(linkViewHolder, linkViewHolder.link);
            new LinkVoteTask(this, (byte)0).execute(new Link[] { linkViewHolder.link });
            if(!showVoteColor) {
	            // The flash starts from the row's resting colour: the highlight colour for a
	            // highlighted link in list mode, transparent in card mode or when the link is not
	            // highlighted. startCrossfade is given the same base colour. With showVoteColor
	            // on, no flash is shown.
	            int baseColor = linkViewHolder.link.isHighlighted() ? this.app.getHighlightColor() : this.app.getTransparentColor();
	            if (this.cardUi) {
	                baseColor = this.app.getTransparentColor();
	            }
	            final int flashColor = up ? -3454186 : -9670204;
	            final CrossfadeDrawable crossfadeDrawable = new CrossfadeDrawable(new ColorDrawable[] { new ColorDrawable(baseColor), new ColorDrawable(flashColor) });
	            linkViewHolder.headerView.setBackgroundDrawable(crossfadeDrawable);
	            crossfadeDrawable.startCrossfade(baseColor);
            }
        }
    }

    /**
     * Uses the same toggle rule as voteLink, but a holder without a comment does nothing. The row
     * is redrawn through notifyDataSetChanged before the task starts, so getView refreshes the
     * detail buttons. The flash always starts from transparent on the holder's root view.
     */
    final void voteComment(final ListedCommentViewHolder commentViewHolder, final boolean up) {
        if (!this.app.loggedIn) {
            Toast.makeText(this.app, "Please login to vote", Toast.LENGTH_LONG).show();
        }
        else if (commentViewHolder.comment != null) {
            if (up) {
                if (commentViewHolder.comment.getLikes() != null && commentViewHolder.comment.getLikes()) {
                    commentViewHolder.comment.setLikes(null);
                }
                else {
                    commentViewHolder.comment.setLikes(Boolean.valueOf(true));
                }
            }
			else if (commentViewHolder.comment.getLikes() != null && !commentViewHolder.comment.getLikes()) {
                commentViewHolder.comment.setLikes(null);
            }
            else {
                commentViewHolder.comment.setLikes(Boolean.valueOf(false));
            }
			this.notifyDataSetChanged();
            new ListedCommentVoteTask(this, (byte)0).execute(new Comment[] { commentViewHolder.comment });
            final int transparentColor = this.app.getTransparentColor();
            final int n = up ? -3454186 : -9670204;
            final CrossfadeDrawable crossfadeDrawable = new CrossfadeDrawable(new ColorDrawable[] { new ColorDrawable(transparentColor), new ColorDrawable(n) });
            commentViewHolder.root.setBackgroundDrawable(crossfadeDrawable);
            crossfadeDrawable.startCrossfade(transparentColor);
        }
    }
}
