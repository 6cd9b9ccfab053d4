/*
 * Drives a list of a link's comment thread: row 0 is a header built from the current Link, and
 * each later row shows visibleItems[position - 1], either a Comment or a More placeholder.
 * visibleItems is a projection of fragment.comments, refilled by rebuildList, filter or
 * showAuthorThread and followed by notifyDataSetChanged. Collapse state is kept on the items
 * themselves (0 shown, 1 collapsed head, 2 hidden beneath one) by toggleCollapse, which records
 * names in collapsedIds so restoreCollapsed can reapply them when setLink keeps the same link.
 * loadPreferences must run before setLink and getView for the display flags to apply.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.lorvevo.yaarreddit.utils.CrossfadeDrawable;
import com.lorvevo.yaarreddit.utils.LinkClickMethod;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.More;
import com.syrotra.library.things.Thing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter {
    /**
     * Ten colors listed twice, giving 20 ids that the constructor resolves into commentColors, so
     * comments at depth d and d + 10 share a color for any d below 10.
     */
    private static final int[] subredditColorIds = new int[]{
        R.color.sgreen, R.color.sgreen, R.color.scyan, R.color.sblue,
        R.color.sviolet, R.color.smagenta, R.color.syellow, R.color.sorange,
        R.color.holo_red_light, R.color.holo_red_dark, R.color.sgreen,
        R.color.sgreen, R.color.scyan, R.color.sblue, R.color.sviolet,
        R.color.smagenta, R.color.syellow, R.color.sorange,
        R.color.holo_red_light, R.color.holo_red_dark
    };
    /**
     * Null until setLink; while null, getCount is 1 and getView hides that single row.
     */
    Link link;
    final YaarApp app;
    final CommentFragment fragment;
    final Context context;
    private LayoutInflater inflater = null;
    /**
     * Static, so every adapter instance shares it, and the constructor reassigns it each time an
     * adapter is built.
     */
    private static ImageLoader imageLoader;
    /**
     * hasFilter and filterText are set together by setFilter; clearFilter only resets hasFilter,
     * so getFilter returns an empty string while the old text stays stored.
     */
    private boolean hasFilter = false;
    private String filterText = "";
    /**
     * Set from outside; when highlightNew is true, getView tints comments whose getCreated() is
     * greater than lastSeenTime.
     */
    public boolean highlightNew = false;
    public long lastSeenTime = 0;
    /**
     * altColor, classicMode, expandImages, flatButtons and longPressEnabled are read from
     * preferences in loadPreferences, each defaulting to false.
     */
    private boolean altColor = false;
    private boolean classicMode = false;
    private boolean expandImages = false;
    private boolean flatButtons = false;
    boolean longPressEnabled = false;
    /**
     * True after collapseAll and false after expandAll; each of those returns at once if the flag
     * already has its target value, and getView keeps the body of collapsed comments visible while
     * it is true.
     */
    private boolean allExpanded = false;
    /**
     * Rows after the header, in display order; adapter position p maps to index p - 1.
     */
    final ArrayList visibleItems = new ArrayList();
    /**
     * Names of comments collapsed by toggleCollapse, used as a set keyed by getName().
     */
    private final HashMap collapsedIds = new HashMap();
    /**
     * Indexed by comment depth in getView; only the first 20 slots are filled from
     * subredditColorIds, so slots 20 to 24 keep 0.
     */
    private final int[] commentColors = new int[25];
    /**
     * One listener instance per action is shared by every row that uses it; getView gives those
     * views the row's CommentViewHolder as their tag.
     */
    private final View.OnClickListener thumbnailClick = new LinkClickListener(this);
    private final View.OnClickListener voteUpClick = new ThreadUpvoteClickListener(this);
    private final View.OnClickListener voteDownClick = new ThreadDownvoteClickListener(this);
    private final View.OnClickListener replyClick = new ThreadReplyClickListener(this);
    private final View.OnClickListener bodyClick = new CommentSelectClickListener(this);
    private final View.OnClickListener headerClick = new MoreClickListener(this);
    private final View.OnClickListener collapseClick = new ScrollToItemClickListener(this);
    private final View.OnTouchListener bodyTouch = new ThreadTouchPositionListener(this);
    private final View.OnLongClickListener bodyLongClick = new LongClickPositionListener(this);
    private final View.OnLongClickListener headerLongClick = new UpvoteLongClickListener(this);
    /**
     * Glyph strings drawn in the arrow typeface that getView sets on authorText; iconShown marks
     * an open comment, iconHidden a collapsed comment or a More row.
     */
    private final CharSequence iconHidden;
    private final CharSequence iconShown;
    /**
     * Screen density, used to turn the 5dp-per-level indent into pixels.
     */
    private final float density;
    /**
     * Created on the thread that builds the adapter, so it is bound to that thread's looper.
     */
    final Handler handler;
    
    /**
     * Expects the application context to be a YaarApp; density, the shared image loader, the
     * glyphs and the depth colors are read once here.
     */
    public CommentAdapter(Context context, CommentFragment fragment) {        
        this.context = context;
        this.fragment = fragment;
        app = (YaarApp)context.getApplicationContext();
        density = context.getResources().getDisplayMetrics().density;
        imageLoader = YaarApp.getImageLoader();
        handler = new Handler();
        
        iconHidden = Html.fromHtml("&#xe801; ");
        iconShown = Html.fromHtml("&#xe800; ");            
        
        // The loop is bounded by subredditColorIds.length, which is 20, not by the 25 slots of
        // commentColors.
        for(int i = 0; i < subredditColorIds.length; i++)
            commentColors[i] = context.getResources().getColor(subredditColorIds[i]);
    }
    
    /**
     * Only reads the flags; rows already drawn keep their look until getView runs again, and
     * setLink reads altColor when it builds the header lines.
     */
    public final void loadPreferences() {
        classicMode = app.getDefaultBooleanPref("pref_classic", false);
        expandImages = app.getDefaultBooleanPref("pref_expand_img", false);
        altColor = app.getDefaultBooleanPref("pref_alt_color", false);
        flatButtons = app.getDefaultBooleanPref("pref_flat_button", false);
        longPressEnabled = app.getDefaultBooleanPref("pref_longpress", false);
    }
    
    /**
     * Comments with collapseState 2 and More items with collapseState 2 or no getCount() are left
     * out. The last comment whose isExpanded() is true becomes fragment.selectedComment.
     */
    public final void rebuildList() {
        // Clears and refills from fragment.comments in list order but does not notify; the callers
        // in this class follow it with notifyDataSetChanged.
        visibleItems.clear();
        for(Object obj : fragment.comments) {
            if(obj instanceof Comment) {
                Comment comment = (Comment)obj;
                if(comment.collapseState != 2) {
                    visibleItems.add(comment);
                    // Several comments may report isExpanded(); the last one in list order wins,
                    // and if none does, fragment.selectedComment keeps its previous value.
                    if(comment.isExpanded())
                        fragment.selectedComment = comment;
                }
            } else if(obj instanceof More) {
                More more = (More)obj;
                // A More whose getCount() is 0 has nothing to load and is skipped.
                if(more.collapseState != 2 && more.getCount() > 0)
                    visibleItems.add(obj);
            }
        }
    }
    
    /**
     * Empties the rows, notifies, and scrolls the ListView returned by getRefreshableView back to
     * the top; callers refill visibleItems afterwards.
     */
    public final void clearList() {
        visibleItems.clear();
        notifyDataSetChanged();
        fragment.listView.getRefreshableView().smoothScrollToPosition(0);
    }
    
    /**
     * Appends to visibleItems the chain of comments above comment, from the top-level one down, by
     * walking fragment.comments backwards from commentPos - 1. The recursive call runs before add,
     * so higher comments land first. A same-author comment at non-zero depth is taken as soon as
     * it is met, before the depth test, so the chain can step to an earlier comment by author
     * instead of the direct parent. Example: a target at depth 2 under another user's depth-1
     * reply finds that reply, recurses to its depth-0 comment, and adds depth 0 then depth 1.
     */
    private void addAncestors(Comment comment, int commentPos, String author) {
        int indent = comment.getDepth();
        // More items are passed over; if no comment matches before index 0, nothing is added.
        for(int i = commentPos - 1; i >= 0; i--) {
            Object obj = fragment.comments.get(i);
            if(obj instanceof Comment) {
                Comment c = (Comment)obj;                
                if(c.getDepth() != 0 && c.getAuthor().equals(author)) {
                    addAncestors(c, i, author);
                    visibleItems.add(c);
                    
                    return;
                }
                else if(c.getDepth() == indent - 1) {
                    // Recursion ends at depth 0, which is added as the top of the chain.
                    if(c.getDepth() != 0)
                        addAncestors(c, i, author);
                    visibleItems.add(c);
                    
                    return;
                }
            }
        }
    }
    
    /**
     * Case-sensitive substring match on getAuthor() or getBody(). Collapse state is ignored, so hidden comments
     * can match, and More items never appear. An empty text shows every comment.
     */
    public final void filter(String text) {
        // clearList already notifies and scrolls; the list is notified again once refilled below.
        clearList();
        
        for(Object obj : fragment.comments) {
            if(obj instanceof Comment) {
                Comment comment = (Comment)obj;
                if(comment.getAuthor().contains(text) || comment.getBody().contains(text)) {
                    visibleItems.add(comment);
                }
            }
        }
        notifyDataSetChanged();
        // Puts the header row back at the top of the list.
        fragment.listView.getRefreshableView().setSelectionFromTop(0, 0);
    }
    
    public final void collapseAll() {
        if(allExpanded) return;
        
        allExpanded = true;
        clearList();
        
        Comment comment;
        for(Object obj : fragment.comments) {
            if(obj instanceof Comment) {
                comment = (Comment)obj;
                // Only top-level comments that are fully shown are toggled; toggleCollapse marks
                // their descendants 2, which rebuildList then drops, and records each name in
                // collapsedIds.
                if(comment.getDepth() == 0 && comment.collapseState == 0)
                    toggleCollapse(comment);
            }
        }
        
        rebuildList();
        notifyDataSetChanged();
    }
    
    public final void expandAll() {
        if(!allExpanded) return;
        
        allExpanded = false;
        
        clearList();
        
        Comment comment;
        for(Object obj : fragment.comments) {
            if(obj instanceof Comment) {
                comment = (Comment)obj;
                // Any top-level comment not in state 0 is toggled open; toggleCollapse resets
                // every item nested beneath it to 0.
                if(comment.getDepth() == 0 && comment.collapseState != 0)
                    toggleCollapse(comment);
            }
        }
        
        rebuildList();
        notifyDataSetChanged();
    }
    
    /**
     * For each top-level thread containing a comment by author, shows the last such comment in
     * that thread with the comments above it. Example: A (depth 0, other), B (depth 1, author), C
     * (depth 2, other), D (depth 1, author), E (depth 0). B is found first, the inner scan moves
     * on to D and stops at E, then addAncestors from D passes C, takes B as a same-author comment
     * and from B reaches A, giving rows A, B, D.
     */
    public final void showAuthorThread(String author) {
        clearList();
        Comment comment;
        Comment topLevelComment;
        
        for(int i = 0; i < fragment.comments.size(); i++) {
            Object obj = fragment.comments.get(i);
            if(obj instanceof Comment) {
                comment = (Comment)obj;
                
                if(comment.getAuthor().equals(author)) {
                    topLevelComment = comment;
                    
                    // The inner scan runs only until the next depth-0 comment, so it never leaves
                    // the current thread; More items are skipped.
                    for(int j = i + 1; j < fragment.comments.size(); j++) {                        
                        if(fragment.comments.get(j) instanceof Comment) {
                            if(((Comment)fragment.comments.get(j)).getDepth() == 0)
                                break;
                            else if(((Comment)fragment.comments.get(j)).getAuthor().equals(author)) {
                                topLevelComment = (Comment)fragment.comments.get(j);
                                // Moving i to the chosen comment makes the outer loop resume right
                                // after it, so the same thread is not listed twice.
                                i = j;
                            }
                        }            
                    }
                    
                    // A top-level pick needs no ancestors and is added alone.
                    if(topLevelComment.getDepth() != 0)
                        addAncestors(topLevelComment, i, author);                    
                    visibleItems.add(topLevelComment);
                }
            }
        }
        
        notifyDataSetChanged();
    }
    
    public final void setLink(Link l) {
        if(link == null)
            collapsedIds.clear();
        
        // Collapse state survives reloading the same link (same getName()) so restoreCollapsed can
        // reapply it. The state is dropped for a new link or when none was set. Setting null over
        // an existing link keeps it.
        if(link != null && l != null && !l.getName().equals(link.getName()))
            collapsedIds.clear();
        
        link = l;
        
        if(link != null) {        
            // altColor is read in loadPreferences, so that must run before setLink for the choice
            // to show in l.scoreLine and l.infoLine.
            if(altColor) {
                // With altColor only the up and down counts and the NSFW tag carry their own
                // colors; the other branch also colors score, author, subreddit, domain and age.
                String topLine = l.getScore() + "pts " +
                    "(<font color=\"#cb4b16\">" + Integer.toString(l.getUps()) + "</font> | <font color=\"#6c71c4\">" + Integer.toString(l.getDowns()) + "</font>) " +
                    l.getAuthor() + (l.isOver18() ? " <font color=red face=monospace size=8>NSFW</font>" : "");                
                // scoreLine and infoLine are stored on the Link and shown by the card header in
                // getView.
                l.scoreLine = Html.fromHtml(topLine);
                
                String bottomLine = "<b>" + l.getSubreddit() + "</b> " + 
                    l.getDomain() + " " + 
                    TextFormatter.shortTimeSince(l.getCreatedUtc());
                l.infoLine = Html.fromHtml(bottomLine);
            } else {
                String topLine = "<font color=#859900>" + l.getScore() + "pts</font> " +
                    "(<font color=\"#cb4b16\">" + Integer.toString(l.getUps()) + "</font> | <font color=\"#6c71c4\">" + Integer.toString(l.getDowns()) + "</font>) " +
                    "<font color=#2aa198>" + l.getAuthor() + "</font> " +                
                    (l.isOver18() ? "<font color=red face=monospace size=8>NSFW</font>" : "");
                l.scoreLine = Html.fromHtml(topLine);
                
                String bottomLine = "<font color=#d33682>" + l.getSubreddit() + "</font> " + 
                    "<font color=#268bd2>" + l.getDomain() + "</font> " + 
                    "<font color=#b58900>" + TextFormatter.shortTimeSince(l.getCreatedUtc()) + "</font>";
                l.infoLine = Html.fromHtml(bottomLine);
            }
            
            TextFormatter.resolveLinkMedia(link);
            // The text "null" from getSelftextHtml() is treated as no body. l.selfText is built once and reused by
            // getView.
            if(!link.getSelftextHtml().equals("null") && link.selfText == null)
                link.selfText = TextFormatter.htmlToText(l.getSelftextHtml());
        }
    }
    
    /**
     * Only stores the text and sets hasFilter; no row changes until the next notifyDataSetChanged.
     */
    public final void setFilter(String prefix) {
        hasFilter = true;
        filterText = prefix;
    }
    
    public final String getFilter() {
        return (hasFilter ? filterText : "");
    }
    
    public final void clearFilter() {
        hasFilter = false;
    }
    
    @Override
    public int getCount() {
        // One row is always reserved for the header at position 0, even with no link, in which
        // case getView hides it.
        if(link == null)
            return 1;
        else
            return visibleItems.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is the header and has no item; position 3, for example, returns
        // visibleItems[2].
        if(i > 0)
            return visibleItems.get(i - 1);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return (long)i;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
    
    /**
     * Toggles the comment's vote locally, redraws, sends it through CommentVoteTask and flashes
     * the row. Up: null or false becomes true, true becomes null. Down: null or true becomes
     * false, false becomes null. Without a login it only shows a toast, and a holder whose comment
     * is null, as on header and More rows, is ignored.
     */
    final void vote(CommentViewHolder holder, boolean up) {
        if(!app.loggedIn)
            Toast.makeText(app, "Please login to vote", Toast.LENGTH_LONG).show();
        else if(holder.comment != null) {
            if(up) {
                if(holder.comment.getLikes() == null || !holder.comment.getLikes()) {
                    holder.comment.setLikes(Boolean.valueOf(true));
                } else
                    holder.comment.setLikes((Boolean) null);
            } else {
                if(holder.comment.getLikes() == null || holder.comment.getLikes())
                    holder.comment.setLikes(Boolean.valueOf(false));
                else
                    holder.comment.setLikes((Boolean) null);
            }
            notifyDataSetChanged();
            // The task is started after setLikes, with the same Comment object.
            new CommentVoteTask(this, (byte) 0).execute(new Comment[] {holder.comment});

            // Builds a two-layer drawable from the app's transparent color and an effect color
            // that differs for up and down, installs it as the row background, then calls
            // startCrossfade.
            int normalColor = app.getTransparentColor();
            int effectColor = (up ? 0xFFCB4B16 : 0xFF6C71C4);            
            ColorDrawable[] color = {new ColorDrawable(normalColor),
                new ColorDrawable(effectColor)};
            CrossfadeDrawable noobSlide = new CrossfadeDrawable(color);
            holder.root.setBackgroundDrawable(noobSlide);
            noobSlide.startCrossfade(normalColor);            
        }
    }
    
    /**
     * Returns the position of the first top-level comment at or after visibleItems[currentPos -
     * 1], as that index plus 2, or -1 if there is none or currentPos lies past the list. Example:
     * currentPos 5 checks index 4 first, and a depth-0 comment there gives 6. A currentPos of 0
     * starts at -1, which the loop clamps to 0.
     */
    public final int findNextTopLevel(int currentPos) {
        if(visibleItems.size() == 0)
            return -1;
        if(currentPos - 1 >= visibleItems.size())            
            return -1;
        for(int i = currentPos - 1; i < visibleItems.size(); i++) {
            if(i < 0)
                i = 0;
            if(visibleItems.get(i) instanceof Comment
                    && ((Comment)visibleItems.get(i)).getDepth() == 0)
                return i + 2;
        }
        
        return -1;
    }
    
    /**
     * Scans backwards from visibleItems[currentPos - 3] down to index 0 for a top-level comment
     * and returns that index plus 2, or -1 with no match. Example: currentPos 6 checks index 3,
     * then 2; a match at 2 returns 4. With currentPos 2 or less the loop body never runs.
     */
    public final int findPrevTopLevel(int currentPos) {
        if(visibleItems.size() == 0)
            return -1;
        if(currentPos - 2 >= visibleItems.size())
            return -1;
        for(int i = currentPos - 2; i - 1 >= 0; i--) {
            if(visibleItems.get(i - 1) instanceof Comment 
                    && ((Comment)visibleItems.get(i - 1)).getDepth() == 0)
                return i + 1;
        }
        
        return -1;
    }
    
    /**
     * Finds the nearest top-level comment at or before visibleItems[currentPos - 2], toggles its
     * collapse state, rebuilds the rows and notifies, returning the matched index plus 3, or -1.
     * Example: currentPos 6 checks index 4 first; a match there is toggled and 7 is returned. A
     * comment that was already collapsed is opened by the same call.
     */
    public final int collapseAbove(int currentPos) {
        if(visibleItems.size() == 0)
            return -1;           
        if(currentPos - 1 >= visibleItems.size())
            return -1;
        
        for(int i = currentPos - 1; i - 1 >= 0; i--) {
            if(visibleItems.get(i - 1) instanceof Comment
                    && ((Comment)visibleItems.get(i - 1)).getDepth() == 0) {                
                
                toggleCollapse((Comment)visibleItems.get(i - 1));
                rebuildList();
                
                notifyDataSetChanged();                
                return i + 2;
            }
        }
        
        return -1;
    }
    
    /**
     * Shows the link's getDomain() and getUrl() by default. When getThumbnail() is set and
     * getTitle() is under 80 characters, it shows getTitle() and getDomain() instead. It returns true only in that case, and callers then hide the
     * title to avoid showing it twice.
     */
    private boolean fillPreview(TextView topLine, TextView bottomLine, View container) {
        // Without a link the views are left untouched.
        if(link == null)
            return false;
        
        // All three views are made visible up front, so a recycled header that had hidden them
        // shows them again.
        container.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        
        topLine.setText(link.getDomain());
        bottomLine.setText(" " + link.getUrl());
        boolean filled = false;
        
        // Both tests must hold; a title of 80 characters or more keeps the domain and URL text.
        if(link.getThumbnail() != null && link.getTitle().length() < 80) {
            container.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            topLine.setText(link.getTitle());

            bottomLine.setVisibility(View.VISIBLE);
            bottomLine.setText(" " + link.getDomain());
            filled = true;
        }
        
        return filled;
    }
    
    /**
     * Nothing opens for a link whose isSelf() is true unless hasMedia is set.
     */
    final void openLink() {        
        // hasMedia is checked first, so a media link goes to openMedia even when it is a self
        // post.
        if(link != null) {
            if(link.hasMedia)
                app.openMedia(link, fragment.getActivity());
            else if(!link.isSelf())
                app.openUrl(link.getUrl());
        }
    }

    /**
     * Every row uses the same comment layout: position 0 inflates a header stub and hides the
     * comment part, later positions show the comment part. Since views are recycled across both
     * kinds of row, each branch resets the visibility and background it relies on.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        Comment comment = null;
        More more = null;
        
        // Position 0 leaves comment and more null, and the header branch below fills the row.
        if(i > 0) {
            Thing obj = (Thing)getItem(i);
            
            if(obj instanceof Comment)
                comment = (Comment)obj;
            else if(obj instanceof More)
                more = (More)obj;
        }
        
        final CommentViewHolder rendererHolder;
        
        // New row: child views are looked up once and kept in a CommentViewHolder stored as the
        // tag of the row, its root and the divider; fonts, sizes and shared listeners are set here
        // only, not on rebinding.
        if(view == null) {
            if(inflater == null)
                inflater = LayoutInflater.from(context);
            
            rendererHolder = new CommentViewHolder();
            
            // Inflated with attachToRoot false, as the ListView adds the row itself.
            view = inflater.inflate(R.layout.comment, viewgroup, false);
            assert view != null;            
            rendererHolder.bodyLayout = (LinearLayout)view.findViewById(R.id.indParent);
            rendererHolder.voteLayout = (LinearLayout)view.findViewById(R.id.indColor);        
            rendererHolder.avatarImage = (ImageView)view.findViewById(R.id.ivCVote);
            rendererHolder.authorText = (TextView)view.findViewById(R.id.tvOpenClose);
            rendererHolder.authorText.setTypeface(app.getArrowTypeface());
            rendererHolder.scoreText = (TextView)view.findViewById(R.id.tvCUser);
            rendererHolder.bodyText = (TextView)view.findViewById(R.id.tvComment);
            rendererHolder.timeText = (TextView)view.findViewById(R.id.tvCScore);
            rendererHolder.scoreText.setTypeface(app.getUiTypeface(), Typeface.BOLD);
            rendererHolder.bodyText.setTextColor(app.getSubtleColor());
            rendererHolder.timeText.setTypeface(app.getUiTypeface());
            rendererHolder.repliesStub = (ViewStub)view.findViewById(R.id.cvoteStub);
            rendererHolder.actionsStub = (ViewStub)view.findViewById(R.id.cheaderStub);
            rendererHolder.subjectText = (TextView)view.findViewById(R.id.tvFlair);
            rendererHolder.bodyText.setTypeface(app.getContentTypeface());
            rendererHolder.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
            rendererHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.smallFontSize);
            rendererHolder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
            rendererHolder.bodyText.setMovementMethod(LinkClickMethod.withContext(context));
            rendererHolder.bodyText.setOnClickListener(bodyClick);         
            rendererHolder.bodyText.setOnLongClickListener(bodyLongClick);
            rendererHolder.bodyText.setOnTouchListener(bodyTouch);            
            rendererHolder.divider = view.findViewById(R.id.lCommentHeader);
            rendererHolder.divider.setOnClickListener(headerClick);            
            rendererHolder.divider.setOnLongClickListener(headerLongClick);
            rendererHolder.divider.setTag(rendererHolder);
            
            view.setTag(rendererHolder);
            rendererHolder.root = view.findViewById(R.id.commentLayout);
            rendererHolder.root.setTag(rendererHolder);
        } else {
            // Recycled row: the cached holder is reused, and anything set only in the inflate
            // branch stays as it was.
            rendererHolder = (CommentViewHolder)view.getTag();
        }
        
        // With no link the single header row is hidden.
        if(link == null)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
        
        if(link != null) {
            // Reset on every bind; it is null for the header and More rows, which vote checks
            // before acting.
            rendererHolder.comment = comment;
            if(comment != null) { // comment
                rendererHolder.bodyText.setTag(rendererHolder);
                
                int depth = comment.getDepth();
                
                LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)rendererHolder.bodyLayout.getLayoutParams();                
                // Indent is 5dp per depth level, rounded to pixels: density 2.0 at depth 3 gives 5
                // * 2 * 3 + 0.5 = 30.5, cast to 30.
                int newParam = (int)(5.0F * density * depth + 0.5);
                
                assert lparam != null;
                
                // Layout params and the depth color are reapplied only when the width changes,
                // which spares a layout request for a recycled row at the same depth.
                if(lparam.width != newParam) {
                    lparam.width = newParam;
                    rendererHolder.bodyLayout.setLayoutParams(lparam);
                    // depth must stay below 25, the size of commentColors.
                    rendererHolder.voteLayout.setBackgroundColor(commentColors[depth]);
                }
                
                // Comments marked byOp get the accent color on the author name.
                if(comment.byOp)
                    rendererHolder.scoreText.setTextColor(app.accentColor);
                else
                    rendererHolder.scoreText.setTextColor(app.getBodyTextColor());
                
                rendererHolder.timeText.setVisibility(View.VISIBLE);
                rendererHolder.timeText.setText(comment.header);                
                rendererHolder.scoreText.setText(comment.getAuthor());                
                
                // The small vote icon shows only when the user has voted: the up or down image by
                // getLikes(), hidden when it is null.
                if(comment.getLikes() != null) {
                    rendererHolder.avatarImage.setVisibility(View.VISIBLE);
                    if(comment.getLikes())
                        rendererHolder.avatarImage.setImageResource(R.drawable.upvote_rf_sel);
                    else
                        rendererHolder.avatarImage.setImageResource(R.drawable.downvote_rf_sel);
                } else
                    rendererHolder.avatarImage.setVisibility(View.GONE);
                
                // State 0 draws the full comment; any other state draws the collapsed form. filter
                // ignores collapse state, so a state-2 comment can reach this branch as well.
                if(comment.collapseState == 0) {
                    rendererHolder.bodyText.setVisibility(View.VISIBLE);
                    rendererHolder.authorText.setText(iconShown);
                    // Clears any background left on the recycled row before the checks below set
                    // one.
                    view.setBackgroundDrawable(null);
                    rendererHolder.bodyText.setText(comment.body);
                    
                    // Flair is hidden when it is null, empty, or the literal text null.
                    if(comment.getAuthorFlairText() != null && (comment.getAuthorFlairText().equals("null") || comment.getAuthorFlairText().equals("")))
                        rendererHolder.subjectText.setVisibility(View.GONE);
                    else if(comment.getAuthorFlairText() != null) {                        
                        rendererHolder.subjectText.setText(comment.getAuthorFlairText());
                        rendererHolder.subjectText.setVisibility(View.VISIBLE);
                    } else
                        rendererHolder.subjectText.setVisibility(View.GONE);
                    
                    // Highlights the comment whose getId() equals the filter text.
                    if(hasFilter && filterText.equals(comment.getId()))
                        view.setBackgroundColor(app.getResources().getColor(app.darkTheme ? R.color.syellow3 : R.color.syellow2)); 
                    // These checks run in order and each setBackgroundColor replaces the last, so
                    // the new-comment tint wins over the filter match and the expanded color below
                    // wins over both.
                    if(highlightNew && (long)comment.getCreated() > lastSeenTime)
                        view.setBackgroundColor(app.getResources().getColor(app.darkTheme ? R.color.sviolet3 : R.color.sviolet2));
                    
                    // An expanded comment drops its indent to zero width, makes repliesStub
                    // visible (inflating it on first use) and wires the action buttons found in
                    // it. Width 0 makes the width check above differ on the next bind, so indent
                    // and depth color come back once the row is no longer expanded.
                    if(comment.isExpanded() && i != 0) {                        
                        view.setBackgroundColor(app.getHoloAccentColor());
                        
                        lparam.width = 0;
                        rendererHolder.bodyLayout.setLayoutParams(lparam);
                        rendererHolder.repliesStub.setVisibility(View.VISIBLE);
                        
                        rendererHolder.upvoteButton = (ImageButton)view.findViewById(R.id.ibCVoteUp);                        
                        rendererHolder.upvoteButton.setOnClickListener(voteUpClick);
                        rendererHolder.upvoteButton.setTag(rendererHolder);
                        rendererHolder.downvoteButton = (ImageButton)view.findViewById(R.id.ibCVoteDown);
                        rendererHolder.downvoteButton.setOnClickListener(voteDownClick);
                        rendererHolder.downvoteButton.setTag(rendererHolder);
                        
                        View replyButton = view.findViewById(R.id.ibCommentReply);
                        replyButton.setOnClickListener(replyClick);
                        replyButton.setTag(rendererHolder);
                        
                        View closeButton = view.findViewById(R.id.ibCommentCollapse);
                        closeButton.setOnClickListener(collapseClick);
                        closeButton.setTag(rendererHolder);
                        
                        View shareButton = view.findViewById(R.id.ibCShare);
                        shareButton.setTag(rendererHolder);
                        // Share, author and edit listeners are new objects on each bind, unlike
                        // the shared ones set at inflation.
                        shareButton.setOnClickListener(new ThreadShareClickListener(this));
                        
                        View sourceButton = view.findViewById(R.id.ibCommentUser);
                        sourceButton.setTag(rendererHolder);
                        sourceButton.setOnClickListener(new ThreadAuthorClickListener(this));
                        
                        View editButton = view.findViewById(R.id.ibCommentEdit);
                        // Compares the lowercased author with app.currentUsername; on one's own
                        // comment the edit button takes the place of the author button.
                        if(rendererHolder.comment.getAuthor().toLowerCase().equals(app.currentUsername)) {
                            editButton.setVisibility(View.VISIBLE);
                            sourceButton.setVisibility(View.GONE);
                        } else {
                            editButton.setVisibility(View.GONE);
                            sourceButton.setVisibility(View.VISIBLE);
                        }
                        editButton.setTag(rendererHolder);
                        editButton.setOnClickListener(new ThreadEditClickListener(this));
                        
                        // Button images follow getLikes(): null leaves both unselected, true
                        // selects up, false selects down, with the theme choosing the dark or
                        // light unselected image.
                        if(comment.getLikes() == null) {
                            rendererHolder.upvoteButton.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                            rendererHolder.downvoteButton.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                        } else if(comment.getLikes()) {
                            rendererHolder.upvoteButton.setImageResource(R.drawable.upvote_rf_sel);
                            rendererHolder.downvoteButton.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                        } else {
                            rendererHolder.upvoteButton.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                            rendererHolder.downvoteButton.setImageResource(R.drawable.downvote_rf_sel);
                        }
                    } else
                        rendererHolder.repliesStub.setVisibility(View.GONE);
                } else {
                    // Collapsed head: highlight background and the hidden count in the flair slot,
                    // with body and action stub hidden.
                    rendererHolder.authorText.setText(iconHidden);
                    view.setBackgroundColor(app.getHighlightColor());
                    
                    rendererHolder.subjectText.setVisibility(View.VISIBLE);
                    rendererHolder.subjectText.setText(" " + rendererHolder.comment.hiddenCount + " hidden ");                    
                    
                    rendererHolder.bodyText.setVisibility(View.GONE);
                    rendererHolder.repliesStub.setVisibility(View.GONE);
                    
                    // After collapseAll the body stays visible, so collapsed top-level comments
                    // still show their text.
                    if(allExpanded) {
                        rendererHolder.bodyText.setVisibility(View.VISIBLE);
                        rendererHolder.bodyText.setText(comment.body);
                    }
                }
            } else if(more != null) {
                // More row: same indent rule as comments, no vote icon or time, and the author
                // slot reads load more comments in the link color with the reply count beside it.
                int depth = more.getDepth();
                view.setBackgroundDrawable(null);

                LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)rendererHolder.bodyLayout.getLayoutParams();                
                int newParam = (int)(5.0F * density * depth + 0.5);

                assert lparam != null;
                if(lparam.width != newParam) {
                    lparam.width = newParam;
                    rendererHolder.bodyLayout.setLayoutParams(lparam);
                    rendererHolder.voteLayout.setBackgroundColor(commentColors[depth]);
                }

                rendererHolder.authorText.setText(iconHidden);
                rendererHolder.avatarImage.setVisibility(View.GONE);
                rendererHolder.scoreText.setText("load more comments");
                rendererHolder.timeText.setVisibility(View.GONE);
                rendererHolder.scoreText.setTextColor(app.linkColor);
                rendererHolder.subjectText.setVisibility(View.VISIBLE);
                rendererHolder.subjectText.setText(" " + more.getCount() + " replies ");
                rendererHolder.bodyText.setVisibility(View.GONE);
                rendererHolder.repliesStub.setVisibility(View.GONE);

                // The holder is stored on the divider again and holder.more is set for this row.
                rendererHolder.divider.setTag(rendererHolder);
                rendererHolder.more = more;
            }
            
            // Header row: classicMode picks the classic header layout, otherwise a card layout
            // chosen by flatButtons. The stub's layout must be set before its first setVisibility,
            // which inflates it.
            if(i == 0) {
                if(classicMode) {
                    rendererHolder.actionsStub.setLayoutResource(R.layout.comment_header);                    
                    rendererHolder.actionsStub.setVisibility(View.VISIBLE);
                    view.setBackgroundDrawable(null);
                    rendererHolder.repliesStub.setVisibility(View.GONE);
                    
                    // Header views live in the inflated stub, so they are looked up on every bind
                    // of row 0.
                    NetworkImageView thumbnailImage = (NetworkImageView)view.findViewById(R.id.ivCThumb);
                    thumbnailImage.setOnClickListener(thumbnailClick);                    
                    TextView subredditText = (TextView)view.findViewById(R.id.tvCSubReddit);
                    TextView locationText = (TextView)view.findViewById(R.id.tvCLocation);
                    TextView headingText = (TextView)view.findViewById(R.id.tvCHeading);
                    TextView footerText = (TextView)view.findViewById(R.id.tvCFooter);
                    TextView bodyText = (TextView)view.findViewById(R.id.tvCBody);
                    subredditText.setTypeface(app.getUiTypeface());
                    locationText.setTypeface(app.getUiTypeface());
                    footerText.setTypeface(app.getUiTypeface());
                    headingText.setTypeface(app.getUiTypeface());
                    bodyText.setTextColor(app.getSubtleColor());
                    headingText.setTextColor(app.getBodyTextColor());
                    bodyText.setMovementMethod(LinkClickMethod.withContext(context));
                    bodyText.setTypeface(app.getContentTypeface());
                    bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
                    headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.titleFontSize + 4);
                    subredditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
                    locationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
                    footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);

                    // A media thumbnail gets the special background and carries the Link as its
                    // tag; otherwise the tag is cleared.
                    if(link.getThumbnail() != null) {
                        thumbnailImage.setVisibility(View.VISIBLE);
                        thumbnailImage.setImageUrl(link.getThumbnail(), imageLoader);

                        if(link.hasMedia) {
                            thumbnailImage.setBackgroundResource(R.drawable.imgspecialbackground);
                            thumbnailImage.setTag(link);
                        } else {
                            thumbnailImage.setBackgroundResource(R.drawable.imgbackground);
                            thumbnailImage.setTag(null);
                        }
                    } else
                        thumbnailImage.setVisibility(View.GONE);

                    // Upper-cased with Locale.US, so the result does not depend on the device
                    // locale.
                    subredditText.setText(" /R/" + link.getSubreddit().toUpperCase(Locale.US));
                    locationText.setText("(" + link.getDomain() + ")");
                    headingText.setText(link.getTitle());

                    // altColor gives a plain footer; otherwise author, score and age are each
                    // colored.
                    if(altColor) {
                        footerText.setText(link.getAuthor() + "  " + link.getScore() + "pts  " + TextFormatter.longTimeSince(link.getCreatedUtc()));
                    } else {
                        Spanned footer = Html.fromHtml("<font color=#d33682>" + link.getAuthor()
                            + "</font>  <font color=#859900>" + link.getScore()
                            + "pts </font>  <font color=#2aa198>" + TextFormatter.longTimeSince(link.getCreatedUtc()) + "</font>");                    
                        footerText.setText(footer);
                    }

                    // Uses the selfText built by setLink; a missing body or the literal text null
                    // hides the view.
                    if(link.selfText != null && !link.selfText.toString().equals("null")) {
                        bodyText.setVisibility(View.VISIBLE);
                        bodyText.setText(link.selfText);
                    } else
                        bodyText.setVisibility(View.GONE);

                    // The comment part of the row is hidden so only the header shows.
                    rendererHolder.root.setVisibility(View.GONE);
                    // The single-comment notice shows while a filter is set.
                    if(hasFilter) {
                        view.findViewById(R.id.tvCSingleComment).setVisibility(View.VISIBLE);
                    } else
                        view.findViewById(R.id.tvCSingleComment).setVisibility(View.GONE);
                } else {
                    rendererHolder.actionsStub.setLayoutResource(flatButtons ? R.layout.comment_header_cards_flat : R.layout.comment_header_cards);
                    view.setBackgroundDrawable(null);
                    rendererHolder.actionsStub.setVisibility(View.VISIBLE);
                    rendererHolder.repliesStub.setVisibility(View.GONE);

                    rendererHolder.root.setVisibility(View.GONE);

                    TextView title = (TextView)view.findViewById(R.id.tvHeading);
                    title.setTypeface(app.getUiTypeface());
                    TextView smallText = (TextView)view.findViewById(R.id.tvCommentCnt);
                    smallText.setTypeface(app.getUiTypeface(), Typeface.BOLD);
                    NetworkImageView primaryImage = (NetworkImageView)view.findViewById(R.id.ivThumb);
                    NetworkImageView secondaryImage = (NetworkImageView)view.findViewById(R.id.ivThumb2);
                    View darkenLayout = view.findViewById(R.id.vThumbDark);
                    TextView subtitleText = (TextView)view.findViewById(R.id.tvThumb);
                    TextView secondarySubtitle = (TextView)view.findViewById(R.id.tvThumb2);
                    TextView previewText = (TextView)view.findViewById(R.id.tvSecondary);
                    TextView previewSubText = (TextView)view.findViewById(R.id.tvPrimary);
                    TextView description = (TextView)view.findViewById(R.id.tvLBody);
                    ImageButton openLink = (ImageButton)view.findViewById(R.id.ivButton);
                    // Header listeners are created anew on every bind of row 0.
                    openLink.setOnClickListener(new HeaderMediaClickListener(this));
                    ImageButton upvoteButton = (ImageButton)view.findViewById(R.id.ibVoteUp);
                    upvoteButton.setOnClickListener(new HeaderUpvoteClickListener(this));
                    ImageButton downvoteButton = (ImageButton)view.findViewById(R.id.ibVoteDown);
                    downvoteButton.setOnClickListener(new HeaderDownvoteClickListener(this));
                    ImageButton saveButton = (ImageButton)view.findViewById(R.id.ibSave);
                    saveButton.setOnClickListener(new HeaderSaveClickListener(this));
                    ImageButton editButton = (ImageButton)view.findViewById(R.id.ibEditPost);
                    // Editing is offered only for self posts whose lowercased author equals
                    // app.currentUsername.
                    if(link != null && link.isSelf() && link.getAuthor().toLowerCase().equals(app.currentUsername))
                        editButton.setVisibility(View.VISIBLE);
                    else
                        editButton.setVisibility(View.GONE);
                    editButton.setOnClickListener(new HeaderEditClickListener(this));
                    View shareLink = view.findViewById(R.id.ibShare);
                    shareLink.setOnClickListener(new HeaderShareClickListener(this));

                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.titleFontSize);
                    previewSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
                    previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);
                    description.setTextSize(TypedValue.COMPLEX_UNIT_SP, app.contentFontSize);

                    Link l = link;
                    title.setText(l.getTitle());
                    title.setVisibility(View.VISIBLE);
                    // Comment count padded with spaces; previewText and previewSubText show the
                    // lines setLink built.
                    smallText.setText("  " + Integer.toString(l.getNumComments()) + " ");                    
                    previewText.setText(l.infoLine);
                    previewSubText.setText(l.scoreLine);
                    
                    // Same literal null check as setLink; selfText is built here if it is still
                    // missing.
                    if(!l.getSelftextHtml().equals("null")) {
                        if(l.selfText == null)
                            l.selfText = TextFormatter.htmlToText(l.getSelftextHtml());
                        
                        description.setVisibility(View.VISIBLE);
                        description.setTypeface(app.getContentTypeface());
                        description.setText(l.selfText);
                        description.setMovementMethod(LinkClickMethod.withContext(context));
                        description.setTextColor(app.getSubtleColor());
                    } else
                        description.setVisibility(View.GONE);

                    // Preview parts start hidden on each bind and are shown below only where used.
                    subtitleText.setVisibility(View.GONE);
                    secondarySubtitle.setVisibility(View.GONE);
                    darkenLayout.setVisibility(View.GONE);
                    secondaryImage.setVisibility(View.GONE);

                    boolean imageShown = false;

                    // The image area shows if either URL exists; in the dark theme its overlay
                    // gets a dark background.
                    if(l.getThumbnail() != null || l.getImageUrl() != null) {
                        primaryImage.setVisibility(View.VISIBLE);

                        if(app.darkTheme)
                            darkenLayout.setBackgroundColor(app.getResources().getColor(R.color.backgroundSuperDark));

                        // With expandImages, getImageUrl() is preferred and getThumbnail() fills both
                        // images. Without it, only getThumbnail() is used, so a link with only
                        // getImageUrl() shows no image.
                        if(expandImages) {
                            // With expandImages the image counts as shown in every branch below.
                            imageShown = true;
                            // Media links with an image URL go through the rewrite below before
                            // loading.
                            if(l.hasMedia && l.getImageUrl() != null) {
                                if(l.getImageUrl().contains("imgur")) {
                                    // request the large imgur variant by inserting "l" before the extension
                                    String src = l.getImageUrl();
                                    // lastIndexOf finds the last dot, so a URL ending in abc.jpg
                                    // becomes abcl.jpg.
                                    int index = src.lastIndexOf('.');                                
                                    src = src.substring(0, index) + "l" + src.substring(index);
                                    primaryImage.setImageUrl(src, imageLoader);
                                } else
                                    primaryImage.setImageUrl(l.getImageUrl(), imageLoader);
                            } else if(l.getImageUrl() != null)
                                primaryImage.setImageUrl(l.getImageUrl(), imageLoader);
                            else {
                                // Only a thumbnail: it fills both image views, and the text
                                // preview is laid over them.
                                primaryImage.setImageUrl(l.getThumbnail(), imageLoader);                            

                                secondaryImage.setImageUrl(l.getThumbnail(), imageLoader);                            
                                secondaryImage.setVisibility(View.VISIBLE);
                                secondaryImage.setBackgroundResource(R.drawable.imgbackground);

                                // When fillPreview puts the title in the overlay, the card title
                                // is hidden.
                                if(fillPreview(subtitleText, secondarySubtitle, darkenLayout))
                                    title.setVisibility(View.GONE);
                            }
                        } else {
                            // Without expandImages only the thumbnail counts, using the same
                            // thumbnail-and-preview layout.
                            if(l.getThumbnail() != null) {
                                imageShown = true;
                                primaryImage.setImageUrl(l.getThumbnail(), imageLoader);                            

                                secondaryImage.setImageUrl(l.getThumbnail(), imageLoader);                            
                                secondaryImage.setVisibility(View.VISIBLE);
                                secondaryImage.setBackgroundResource(R.drawable.imgbackground);

                                if(fillPreview(subtitleText, secondarySubtitle, darkenLayout))
                                    title.setVisibility(View.GONE);
                            }
                        }
                    }

                    // With no image, non-self links still get the text preview, on a neutral
                    // background in the dark theme.
                    if(!imageShown) {
                        primaryImage.setVisibility(View.GONE);

                        if(!l.isSelf()) {
                            if(app.darkTheme)
                                darkenLayout.setBackgroundColor(app.getResources().getColor(R.color.neutral3));

                            // The result is ignored here, so the title stays visible when no image
                            // is shown.
                            fillPreview(subtitleText, secondarySubtitle, darkenLayout);
                        }
                    }
                    
                    primaryImage.setOnClickListener(new HeaderImageClickListener(this));
                    darkenLayout.setOnClickListener(new HeaderOverlayClickListener(this));
                    title.setOnClickListener(new HeaderTitleClickListener(this));

                    // Link vote buttons follow the same null, true and false rule as the comment
                    // buttons.
                    if(l.getLikes() == null) {
                        upvoteButton.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                        downvoteButton.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                    } else if(l.getLikes()) {                    
                        upvoteButton.setImageResource(R.drawable.upvote_rf_sel);
                        downvoteButton.setImageResource(app.darkTheme ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
                    } else {                    
                        upvoteButton.setImageResource(app.darkTheme ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                        downvoteButton.setImageResource(R.drawable.downvote_rf_sel);
                    }

                    title.setTextColor(app.getBodyTextColor());

                    // Defaults to the globe icon. For l.hasMedia links it is replaced by video when getVideoUrl()
                    // is set, else picture when getImageUrl() is set, else text when a body exists.
                    openLink.setImageResource(app.darkTheme ? R.drawable.globe_rf_dark : R.drawable.globe_rf_light); // default

                    if(l.hasMedia) {
                        if(l.getVideoUrl() != null)
                            openLink.setImageResource(app.darkTheme ? R.drawable.video_rf_dark : R.drawable.video_rf_light);
                        else if(l.getImageUrl() != null)
                            openLink.setImageResource(app.darkTheme ? R.drawable.picture_rf_dark : R.drawable.picture_rf_light);
                        else if(!l.getSelftextHtml().equals("null"))
                            openLink.setImageResource(R.drawable.text);
                    } 

                    // Selected save icon when isSaved(), else the theme's unselected icon.
                    saveButton.setImageResource(l.isSaved() ? R.drawable.save_rf_sel : (app.darkTheme ? R.drawable.save_rf_dark : R.drawable.save_rf_light));
                    
                    if(hasFilter) {
                        view.findViewById(R.id.tvCSingleComment).setVisibility(View.VISIBLE);
                    } else
                        view.findViewById(R.id.tvCSingleComment).setVisibility(View.GONE);
                }
            } else {
                // Comment and More rows hide the header stub and show the comment part, undoing
                // what a recycled header row set.
                rendererHolder.actionsStub.setVisibility(View.GONE);
                rendererHolder.root.setVisibility(View.VISIBLE);
            }
        }
        
        return view;
    }
    
    /**
     * Reapplies collapse to each shown comment whose getName() is in collapsedIds, as after
     * setLink keeps the same link. Only item state changes; rows update after rebuildList and a
     * notify.
     */
    public final void restoreCollapsed() {
        int sz = fragment.comments.size();
        for(int i = 0; i < sz; i++) {
            if(fragment.comments.get(i) instanceof Comment) {
                Comment comment = (Comment)fragment.comments.get(i);
                // A comment already set to 2 by an earlier toggle in this loop is skipped, so a
                // collapsed parent takes precedence over its collapsed children.
                if(comment.collapseState == 0 && collapsedIds.containsKey(comment.getName()))
                    toggleCollapse(comment);                
            }
        }
    }
    
    /**
     * Collapsing sets c to 1 on this comment and 2 on every following item nested deeper, stopping
     * at the first item at the same or a shallower depth. d becomes the hidden count plus one. A
     * nested comment counts 1 and a More counts its getCount(). For example, 3 replies and one More
     * with getCount() of 5 give hiddenCount = 9, shown as " 9 hidden ".
     */
    void toggleCollapse(Comment comment) {
        if(comment.collapseState == 0) { // collapse
            // collapsedIds is used as a set keyed by getName(). The "" value is never read.
            collapsedIds.put(comment.getName(), "");            
            comment.collapseState = 1;
            
            // indexOf locates the comment in fragment.comments; the walk starts at the item right
            // after it.
            int i = fragment.comments.indexOf(comment) + 1;
            int hidden = 0;
            
            while(i < fragment.comments.size()) {
                Object obj = fragment.comments.get(i);
                
                if(obj instanceof Comment) {
                    // The first item no deeper than this comment ends the walk; everything before
                    // it is treated as part of this subtree.
                    if(((Comment)obj).getDepth() <= comment.getDepth())
                        break;
                    ((Comment)obj).collapseState = 2;
                    hidden++;
                } else if(obj instanceof More) {
                    if(((More)obj).getDepth() <= comment.getDepth())
                        break;
                    ((More)obj).collapseState = 2;
                    hidden += ((More)obj).getCount();
                }
                i++;
            }
            comment.hiddenCount = hidden + 1;
        } else { // expand
            int i = fragment.comments.indexOf(comment);
            // Expanding resets every nested item to 0, including comments that were collapsed on
            // their own, whose names stay in collapsedIds.
            comment.collapseState = 0;
            
            collapsedIds.remove(comment.getName());            
                        
            for(i = i + 1; i < fragment.comments.size(); i++) {
                Object obj = fragment.comments.get(i);
                if(obj instanceof Comment) {
                    if(((Comment)obj).getDepth() <= comment.getDepth())
                        break;
                    ((Comment)obj).collapseState = 0;                    
                } else if(obj instanceof More) {
                    if(((More)obj).getDepth() <= comment.getDepth())
                        break;
                    ((More)obj).collapseState = 0;
                }
            }
        }
    }
    

}
