/*
 * Shows the comment thread of one post in a pull-to-refresh list, driven by a flat list, comments,
 * of Comment and More entries, each with its own nesting depth. setLink, loadSubredditComments,
 * loadCommentsFromUrl and deep-link intents fill commentData with a path, params and sort, then
 * put the list into its refreshing state; loadComments starts a LoadCommentsTask or a
 * RefreshCommentsTask depending on the revisiting flag. setComments flattens a reply tree into
 * comments depth-first, insertMoreComments splices an expanded More in place, and formatComment
 * builds each comment's display strings. After each change to comments the adapter is rebuilt or
 * notified, and the post's vote and save buttons are redrawn from link by updateVoteButtons.
 */
package com.lorvevo.yaarreddit.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.CommentActivity;
import com.lorvevo.yaarreddit.activities.NewCommentActivity;
import com.lorvevo.yaarreddit.activities.UserHost;
import com.lorvevo.yaarreddit.adapters.CommentAdapter;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrotra.library.CommentData;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.More;
import com.syrotra.library.things.Thing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Holds the shared state for the screen: link and author for the post, commentData for the next
 * request, and comments for the adapter. The adapter reads comments and is rebuilt after it
 * changes.
 */
public class CommentFragment extends Fragment {


	ProgressDialog progressDialog;
	public PullToRefreshListView listView = null;
	YaarApp app;

	UserHost commentHost;
	CommentAdapter adapter;
	Link link = null;
	/**
	 * Set by addComments to the last loaded comment whose isExpanded() is true.
	 */
	public Comment selectedComment = null;
	View footer = null;
	/**
	 * Request description sent to the load tasks; its path, params, sort and limit are set in this
	 * class before each load.
	 */
	CommentData commentData = null;
	
	private ImageButton upvoteButton;
	private ImageButton downvoteButton;
	private ImageButton saveButton;
	
	private boolean altColors = false;
	private boolean showVotes = true;
	int commentLimit = 25;
	boolean showFooter = true;
	/**
	 * Current nesting level during the recursive addComments walk; setComments resets it to 0
	 * before each walk.
	 */
	private int depth = 0;

	/**
	 * Does nothing until app is set, so onCreateView assigns app before calling this. It also
	 * requires adapter to exist. Integer.parseInt throws NumberFormatException if pref_comments or
	 * pref_commentSort holds a non-numeric string.
	 */
	public final void loadPreferences() {
	    if(app != null) {
	        commentLimit = Integer.parseInt( app.getDefaultPref("pref_comments", "25"));
	        altColors = app.getDefaultBooleanPref("pref_alt_color", false);
	        showVotes = app.getDefaultBooleanPref("pref_updownvotes", true);
	        showFooter = app.getDefaultBooleanPref("pref_footer", true);
	        animations = app.getDefaultBooleanPref("pref_animations", false);
	        sortMethod = Integer.parseInt( app.getDefaultPref("pref_commentSort", "0"));
	        fastScroll = app.getDefaultBooleanPref("pref_fastscroll", true);
	        classicView = app.getDefaultBooleanPref("pref_classic", false);
	        adapter.loadPreferences();
	    }
	}

	// Called from the sort button listener
	static void showSortMenu(CommentFragment fragment, View view) {
		PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
		popup.getMenuInflater().inflate(R.menu.comment_sort, popup.getMenu());
		// sortMethod is used as a position in the menu, the same integer that setLink uses to
		// index sortNames.
		popup.getMenu().getItem(fragment.sortMethod).setChecked(true);
		popup.setOnMenuItemClickListener(new CommentSortListener(fragment));
		popup.show();
	}

	// Cancels any running load and starts the task matching the current mode
	static void loadComments(CommentFragment fragment, CommentData data) {
		// Only a RUNNING task is cancelled, with interruption allowed; a finished or pending task
		// is simply replaced below.
		if(fragment.commentsTask.getStatus().equals(AsyncTask.Status.RUNNING))
			fragment.commentsTask.cancel(true);
		if(fragment.moreTask.getStatus().equals(AsyncTask.Status.RUNNING))
			fragment.moreTask.cancel(true);
		// An AsyncTask instance can execute only once, so each call builds a fresh task. A revisit
		// uses RefreshCommentsTask, stored in moreTask, and a first visit uses LoadCommentsTask.
		if(fragment.revisiting) {
			fragment.moreTask = new RefreshCommentsTask(fragment);
			fragment.moreTask.execute(data);
		} else {
			fragment.commentsTask = new LoadCommentsTask(fragment);
			fragment.commentsTask.execute(data);
		}
	}

	// Called from the overflow button listener
	static void showOverflowMenu(CommentFragment fragment, View view) {
		PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
		popup.getMenuInflater().inflate(R.menu.comment_overflow, popup.getMenu());
		popup.setOnMenuItemClickListener(new CommentMenuListener(fragment));
		popup.show();
	}

	/**
	 * Makes the next loadComments use RefreshCommentsTask; the return value is always true.
	 */
	static boolean markRevisiting(CommentFragment fragment) {
		fragment.revisiting = true;
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.frag_comments, container, false);
		assert v != null;
		listView = (PullToRefreshListView) v.findViewById(R.id.lvComment);

		// An existing adapter is kept when the view is rebuilt, so collapse state and filter
		// survive that.
		if(adapter == null)
			adapter = new CommentAdapter(v.getContext(), this);
		
		listView.setAdapter(adapter);
		String viewTitle = "";
		String highlight = "";
		int backstackInit = 0;

		// Keys here mirror those written by onSaveInstanceState; restored comments are shown below
		// without a new load.
		if(savedInstanceState != null) {
			author = savedInstanceState.getString("author");
			comments = savedInstanceState.getParcelableArrayList("comments");
			viewTitle = savedInstanceState.getString("tvreddit");
			commentData = savedInstanceState.getParcelable("commentData");
			sortMethod = savedInstanceState.getInt("sortMethod");
			link = savedInstanceState.getParcelable("loadedLink");
			highlight = savedInstanceState.getString("highlight");
		}else {

			commentData = new CommentData();
			// For a CommentActivity opened from a URI, the URI path becomes the request path and
			// the query becomes params. A non-null path sets backstackInit, which starts a refresh
			// at the end of this method.
			if(getActivity() instanceof CommentActivity && getActivity().getIntent().getData() != null)
			{
				String url = getActivity().getIntent().getData().toString();
				String path = getActivity().getIntent().getData().getPath();
				if(path != null) {
					commentData.path = path;
					backstackInit = 1;
				}
				if(getActivity().getIntent().getData().getQuery() != null)
					commentData.params = getActivity().getIntent().getData().getQuery();

				Matcher m = TextFormatter.commentsUrl.matcher(url);
				// groupCount() >= 4 guarantees that group(4) exists in the pattern before it is
				// read.
				if (m.matches() && m.groupCount() >= 4) {
					highlight = m.group(4);
				}
			}
		}

		
		


		// app must be assigned before loadPreferences, which skips everything while app is null.
		app = (YaarApp)getActivity().getApplicationContext();
		loadPreferences();
		listView.getRefreshableView().setFastScrollEnabled(fastScroll);
		// Applied to either the restored or the new commentData, so the current preference always
		// decides the page size.
		commentData.limit = commentLimit;
		listView.getRefreshableView().setDivider(new ColorDrawable(app.getDividerColor()));
		listView.getRefreshableView().setDividerHeight(1);
		// Both ends pull at first; resetListMode and setLink narrow this to PULL_FROM_START.
		listView.setMode(Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.getLoadingLayoutProxy().setTextTypeface(app.getUiTypeface());
		// With animations on, transitions start disabled; animateOut and animateIn switch the
		// appear transition on and off later.
		if(animations){
		    YaarApp.disableLayoutTransitions(listView.getRefreshableView());
		    YaarApp.disableAppearTransition(listView.getRefreshableView());
		}

		headerText = (TextView)v.findViewById(R.id.tvCommentReddit);
		headerText.setTypeface(app.getUiTypeface());
		upvoteButton = (ImageButton)v.findViewById(R.id.ibCBVoteUp);
        downvoteButton = (ImageButton)v.findViewById(R.id.ibCBVoteDown);
        saveButton = (ImageButton)v.findViewById(R.id.ibCBSave);
		// The context the view was inflated with must implement UserHost, or this cast throws
		// ClassCastException.
		commentHost = (UserHost)v.getContext();
		footer = v.findViewById(R.id.lCommentFooter);

		listView.setOnRefreshListener(new CommentRefreshListener(CommentFragment.this));
		// A link from the host replaces one restored from saved state.
		if(commentHost.getLink() != null) 
			link = commentHost.getLink();

		if(link != null) {
			adapter.setLink(link);
			updateVoteButtons();
		}

		// Only a highlight longer than 4 characters becomes the adapter filter; the empty default
		// leaves the list unfiltered.
		if(highlight.length() > 4)
			adapter.setFilter(highlight);

		if(comments != null) {
			refreshList();
			adapter.notifyDataSetChanged();
		}
		
		v.findViewById(R.id.ibCLeft).setOnClickListener(new CommentCloseClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBComment).setOnClickListener(new ReplyToPostClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBSave).setOnClickListener(new SavePostClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBVoteUp).setOnClickListener(new PostVoteUpClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBVoteDown).setOnClickListener(new PostVoteDownClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBCommentdown).setOnClickListener(new PreviousCommentClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBCommentup).setOnClickListener(new NextCommentClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBCommentclose).setOnClickListener(new ScrollToParentClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBSort).setOnClickListener(new CommentSortClickListener(CommentFragment.this));
        v.findViewById(R.id.ibCBOverflow).setOnClickListener(new CommentOptionsClickListener(CommentFragment.this));
        headerText.setOnClickListener(new SubredditHeaderClickListener(CommentFragment.this));
        
        // Only a restored title is shown here; otherwise the header stays as inflated until
        // setLink or a URL loader fills it.
        if(viewTitle.length() > 0) {
			headerText.setText(viewTitle);
			headerText.setBackgroundResource(R.drawable.imgbutton);
		}
		
		if(backstackInit != 0)
			resetListMode();

		return v;
	}
	
	
	/**
	 * Indexed by sortMethod, so sort preferences must be 0 to 5; for example the revisit default
	 * "2" selects "new".
	 */
	static final String sortNames[] = {"confidence", "top", "new", "hot", "controversial", "old"};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null && data.getExtras().containsKey("comment")) {
			Comment newComment = data.getParcelableExtra("comment");
			String parentThing = newComment.getParentId();
			newComment.setDepth(0);
			formatComment(newComment);
			// A reply whose parent id starts with "t3_" belongs to the post itself, so it goes to
			// the top at depth 0.
			if(parentThing.startsWith("t3_")) {
				comments.add(0, newComment);
			}else {
				// Otherwise the reply goes right after its parent comment, one above that
				// comment's depth. If no parent is found, the reply is not added.
				int i;
				int count = comments.size();
				for (i = 0; i < count; i++) {
					Thing t = (Thing) comments.get(i);
					if(t instanceof Comment) {
						Comment thisComment = (Comment)t;
						if(thisComment.getName().equals(parentThing)) {
							newComment.setDepth(thisComment.getDepth() + 1);
							comments.add(i + 1, newComment);
							break;
						}
					}
				}
			}
			// rebuildList lets the adapter see the entry just inserted into comments.
			adapter.rebuildList();
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Jumps to the row index that adapter.findNextTopLevel returns for the first visible row. A
	 * result of 0 or less leaves the scroll position unchanged.
	 */
	public final void scrollToPrevious() {
		int top = listView.getRefreshableView().getFirstVisiblePosition();
		int target = adapter.findNextTopLevel(top);
		if(target > 0)
			listView.getRefreshableView().setSelectionFromTop(target, 0);
	}

	/**
	 * Same as scrollToPrevious but uses adapter.findPrevTopLevel; a result of 0 or less is
	 * ignored.
	 */
	public final void scrollToNext() {
		int top = listView.getRefreshableView().getFirstVisiblePosition();
		int target = adapter.findPrevTopLevel(top);
		if(target > 0)
		    listView.getRefreshableView().setSelectionFromTop(target, 0);
	}
	
	/**
	 * Without a link nothing is sent, but the buttons are still redrawn.
	 */
	public final void voteLink(boolean up) {
		if(link != null)
			app.vote(link, up);
		updateVoteButtons();
	}
	
	public final void toggleSave() {
		if(link != null)
			app.toggleSave(link);
		updateVoteButtons();
	}

	/**
	 * Skipped while the activity is finishing, since a dialog cannot be shown on a window that is
	 * going away. The text field starts with u, and AmaDialogListener receives that field.
	 */
	public final void showAmaDialog(String u) {
	    if(!getActivity().isFinishing()) {
	        EditText amaText = new EditText(getActivity()) ;
	        amaText.setText(u);
	        new AlertDialog.Builder(getActivity()).setTitle("AMA Mode")
	        .setMessage("Will show comments most appropriate for this user.  Please load all comments before continuing if necessary.")
	        .setView(amaText)
	        .setPositiveButton("Ok", new AmaDialogListener(this, amaText))
	        .setNegativeButton("Cancel", new AmaCancelDialogListener(this))
	        .show(); 
	    }
	}

	/**
	 * Expands every entry first, so the rows rebuilt from comments include all of them.
	 */
	public final void reloadComments() {
		adapter.expandAll();
		adapter.clearList();
		adapter.rebuildList();
		adapter.notifyDataSetChanged();
	}
	
	public final void collapseComments() {
		adapter.collapseAll();
	}

	public final void showSearchDialog()
	{
		// Same finishing check as showAmaDialog; the soft keyboard is forced open so typing can
		// start at once.
		if(!getActivity().isFinishing()) {
		    EditText searchText = new EditText(getActivity()) ;
		    searchText.setText("") ;
		    AlertDialog d = new AlertDialog.Builder(getActivity()).setTitle("Enter search term")
		    .setView(searchText)
		    .setPositiveButton("Ok", new SearchDialogListener(this, searchText))
		    .setNegativeButton("Cancel", new SearchCancelDialogListener(this)).create();
		    d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		    d.show();
		}
	}

	/**
	 * With no link, the buttons keep whatever state they had. classicView decides whether the
	 * post's vote and save buttons are visible.
	 */
	public final void updateVoteButtons() {
	    // The dark drawables, used for the unselected arrow when holoStyle is on.
	    int voteUp = R.drawable.upvote_rf_dark;
        int voteDown = R.drawable.downvote_rf_dark;
	    if(link != null) {
	        if(classicView) 
	        {
	            saveButton.setVisibility(View.VISIBLE);
	            upvoteButton.setVisibility(View.VISIBLE);
	            downvoteButton.setVisibility(View.VISIBLE);
	        }else {
	            saveButton.setVisibility(View.GONE);
	            upvoteButton.setVisibility(View.GONE);
	            downvoteButton.setVisibility(View.GONE);
	        }
	        if(link.isSaved())
                saveButton.setImageResource(R.drawable.save_rf_sel);
            else saveButton.setImageResource(app.holoStyle ? R.drawable.save_rf_dark : R.drawable.save_rf_light);
            // getLikes() has three states: null shows both icons plain, true marks up, false marks down.
            if(link.getLikes() == null) { 
                upvoteButton.setImageResource(app.holoStyle ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light);
                downvoteButton.setImageResource(app.holoStyle ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light);
            }
            else if(link.getLikes()) {
                upvoteButton.setImageResource(R.drawable.upvote_rf_sel);
                downvoteButton.setImageResource(app.holoStyle ? voteDown : R.drawable.downvote_rf_light);
            }
            else {
                upvoteButton.setImageResource(app.holoStyle ? voteUp : R.drawable.upvote_rf_light);
                downvoteButton.setImageResource(R.drawable.downvote_rf_sel);
            }
	        // Rows are redrawn as well, so the adapter, which holds the same link, shows its new
	        // vote or save state.
	        adapter.notifyDataSetChanged();
		}
	}

	boolean animations = false;
	/**
	 * Clearing revisiting makes the next loadComments use LoadCommentsTask. The list is then
	 * limited to pulling from the top and put into its refreshing state.
	 */
	void resetListMode() {
		revisiting = false;
		listView.setMode(Mode.PULL_FROM_START);
		listView.setRefreshing();
		listView.getRefreshableView().setDividerHeight(0);
	}

	public final void clearComments() {
		adapter.setLink((Link)null);
		adapter.clearList();
	}
	
	/**
	 * Drops everything up to and including the first underscore of url, so "t3_abc" with subreddit
	 * "pics" and filter "xyz" gives path "/r/pics/comments/abc/dummy/xyz/". context=10 is sent as
	 * the query.
	 */
	public final void loadSubredditComments(String subreddit, String url, String filter)
	{
		clearComments();
		int prefixEnd = url.indexOf("_");
		if(prefixEnd >= 0)
			url = url.substring(prefixEnd + 1);
		link = null;
		commentData.reset();
		commentData.path = "/r/" + subreddit + "/comments/" + url + "/dummy/" + filter + "/";
		commentData.params = "context=10";
		headerText.setText(subreddit);
		headerText.setBackgroundResource(R.drawable.imgbutton);
		adapter.setFilter(filter);
		resetListMode();
	}

	/**
	 * url must contain a '?'. Everything before the last one becomes the path and everything after
	 * it the params, so "/r/x/comments/ab?context=3" gives "/r/x/comments/ab" and "context=3".
	 */
	public final void loadCommentsFromUrl(String title, String url, String filter)
	{
		clearComments();
		link = null;
		commentData.reset();
		commentData.path = url.substring(0, url.lastIndexOf('?'));
		commentData.params = url.substring(url.lastIndexOf('?') + 1);
		headerText.setText(title);
		headerText.setBackgroundResource(R.drawable.imgbutton);
		adapter.setFilter(filter);
		resetListMode();
	}

	private boolean loading = false;
	
	boolean revisiting = false;
	private long lastUpdate = 0;
	/**
	 * Works only when a different Link object is passed; the same reference just redraws the
	 * buttons. An updateTime above 0 marks a revisit: it switches to the revisit sort, turns on
	 * highlighting of comments newer than that time, and makes loads use RefreshCommentsTask. A
	 * null link clears the list and author.
	 */
	public final void setLink(Link link, long updateTime, boolean overrideTitle) {
		if(this.link != link)
		{
			if(link != null) {
				revisiting = false;
				commentData.path = link.getPermalink();

				// The normal sort is read first and is replaced only on a revisit, so a
				// non-revisit always gets pref_commentSort.
				sortMethod = Integer.parseInt( app.getDefaultPref("pref_commentSort", "0"));
				if(updateTime > 0) {
					sortMethod = Integer.parseInt( app.getDefaultPref("pref_revistcommentSort", "2"));
					adapter.highlightNew = true;
					adapter.lastSeenTime = updateTime;
					revisiting = true;
				} else {
					adapter.highlightNew = false;
				}

				commentData.sort = sortNames[sortMethod];
			}
			this.link = link;
			adapter.setLink(link);
			adapter.clearList();
			// author is compared with each comment's author to set byOp during loads.
			author = link == null ? null : link.getAuthor();
			listView.setMode(Mode.PULL_FROM_START);
			listView.setRefreshing();

			if(overrideTitle && link != null) {
				headerText.setText(link.getSubreddit());
				headerText.setBackgroundResource(R.drawable.imgbutton);
			}else {
				headerText.setText("");
				headerText.setBackgroundResource(0);
			}
		}

		updateVoteButtons();
	}

	/**
	 * points is getUps() minus getDowns() followed by "pts ", for example 12 and 3 give "9pts ".
	 * header is the styled header line built from it.
	 */
	private void formatComment(Comment comment) {
		comment.body = TextFormatter.htmlToText(comment.getBodyHtml());
		comment.points = Integer.toString(comment.getUps() - comment.getDowns());
		comment.points += "pts ";
		if(altColors == true)
			comment.header = Html.fromHtml("&nbsp;" + comment.points + (showVotes == true ? "(<font color=\"#cb4b16\">" + comment.getUps() + "</font> | <font color=\"#6c71c4\">" + comment.getDowns() + "</font>) " : " " ) + 
					"" + TextFormatter.shortTimeSince(comment.getCreated()) + "" );
		else 
			comment.header = Html.fromHtml("&nbsp;<font color=#859900>" + comment.points + "</font> " + (showVotes == true ? "(<font color=\"#cb4b16\">" + comment.getUps() + "</font> | <font color=\"#6c71c4\">" + comment.getDowns() + "</font>)" : "") + 
					" <font color=#2aa198>" + TextFormatter.shortTimeSince(comment.getCreated()) + "</font>" );
	}

	/**
	 * Pre-order walk: each Comment is appended, then its replies at depth plus one; a More gets
	 * the current depth; other Thing types are skipped. For example, top comment A with reply B
	 * whose replies hold More M gives [A at 0, B at 1, M at 2]. An exception stops the walk and
	 * leaves comments partly filled.
	 */
	private void addComments(List<? extends Thing> list) {

		if(list == null) return;
		try {
			int size = list.size();
			
			Thing t;
			for (int i = 0; i < size; i++) {
				t = list.get(i);
				if(t instanceof Comment) {
					Comment comment = (Comment) t;
					comment.setDepth(depth);
					formatComment(comment);
					// byOp is true for comments whose getAuthor() equals the stored author.
					comment.byOp = comment.getAuthor().equals(author);
					// If several comments report isExpanded(), the last one visited becomes
					// selectedComment.
					if(comment.isExpanded())
						selectedComment = comment;
					comments.add(comment);
					if(comment.getReplies() != null) {
						// The increment and decrement bracket the recursion, so siblings after a
						// reply subtree return to their own depth.
						depth++;
						addComments(comment.getReplies().getChildren());
						depth--;
					}
				}else if(t instanceof More) {
					More more = (More) t;
					more.setDepth(depth);
					comments.add(more);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshList() {
		// Collapsed state is reapplied before the rows are rebuilt from the new comments.
		adapter.restoreCollapsed();
		adapter.rebuildList();
	}

	/**
	 * Replaces the whole flattened list; depth must start at 0 so top-level comments are not
	 * indented.
	 */
	final void setComments(List list) {
		comments.clear();
		depth = 0;
		addComments(list);
		
		refreshList();
	}

	public final void animateOut()
	{
	    if(animations) YaarApp.enableAppearTransition(listView.getRefreshableView());
	}

	public final void animateIn()
	{
	    if(animations) YaarApp.disableAppearTransition(listView.getRefreshableView());
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys match the reads in onCreateView; the adapter filter is stored as "highlight".
		savedInstanceState.putString("author", author);
		savedInstanceState.putParcelableArrayList("comments", comments);
		savedInstanceState.putString("tvreddit", headerText.getText().toString());
		savedInstanceState.putParcelable("commentData", commentData);
		savedInstanceState.putInt("sortMethod", sortMethod);
		savedInstanceState.putParcelable("loadedLink", link);
		savedInstanceState.putString("highlight", adapter.getFilter());
		super.onSaveInstanceState(savedInstanceState);

	}
	
	/**
	 * Needs a logged-in user. The reply screen gets the list position as "context", and the new
	 * comment comes back through onActivityResult with request code 0.
	 */
	public final void replyTo(Thing t, int position)
    {
        if(!app.loggedIn){
            Toast.makeText(getActivity(), "Please login to comment", Toast.LENGTH_LONG).show();
        }else 
        {
            Intent in = new Intent(commentHost.getActivity(), NewCommentActivity.class);
            in.putExtra("context", position);
            in.putExtra("link", link);
            in.putExtra("thing", t);
            startActivityForResult(in, 0);
        }
    }
	
	/**
	 * A new task is built for each call, since an AsyncTask runs only once.
	 */
	public final void loadMore(More more){
        new LoadMoreChildrenTask(this).execute(more);
	}
	
	int sortMethod = 0;
	TextView headerText;
	/**
	 * Flattened thread in display order, mixing Comment and More entries; the adapter and insert
	 * methods find entries by getName().
	 */
	public ArrayList comments = new ArrayList();
	private boolean fastScroll = true;
	private boolean classicView = false;
	/**
	 * Both tasks start as unexecuted instances so loadComments can check their status on its first
	 * call.
	 */
	LoadCommentsTask commentsTask = new LoadCommentsTask(this);
	RefreshCommentsTask moreTask = new RefreshCommentsTask(this);
	private String author;
	
	/**
	 * Only the first comment whose name equals id is updated and reformatted; the adapter is
	 * notified even when none matches.
	 */
	final void updateComment(String id, String text, String rawhtml)
	{
	    for (Object t : comments) {
            if (t instanceof Comment) {
                if (((Comment) t).getName().equals(id)) {
                    ((Comment) t).setBodyHtml(rawhtml);
                    ((Comment) t).setBody(text);
                    formatComment((Comment) t);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Splices an expanded More into comments: list holds the new entries, moreId is the
	 * placeholder to replace, and parentId is the comment above it. Depths are worked out relative
	 * to the old More's depth. For example, a More at index 7 with depth 2 and list [C1 under
	 * parent, C2 under C1, M under C2] gives C1 2, C2 3 and M 4, inserted at 7, 8 and 9 before the
	 * old More is removed.
	 */
	final void insertMoreComments(String parentId, String moreId, ArrayList list)
	{
	    List expandedTree = list;
        try {

            Comment parent = null;
            More old = null;

            int start = 0;
            Iterator it = comments.iterator();
            // The walk stops at moreId, so the parent is found only if it comes before the More in
            // comments.
            while(it.hasNext()) {
                Object t = it.next();
                if (((Thing) t).getName().equals(parentId)) {
                    parent = (Comment) t;
                    if(parent != null) {
                        // The parent's replies are replaced by only the Comment entries of the new
                        // list.
                        Listing listing = new Listing();
                        ArrayList<Comment> leftovers = new ArrayList<Comment>();
                        for (Object t2 : expandedTree) {
                            if(t2 instanceof Comment)
                                leftovers.add((Comment)t2);
                        }
                        listing.setChildren(leftovers);
                        parent.setReplies(listing);
                    }
                }
                if (((Thing) t).getName().equals(moreId)) {
                    start = comments.indexOf(t);
                    old = (More) t;
                    break;
                }
                
                
            } 

            if(old != null)
            {
                Comment targetChild;
                More targetMore;

                // First pass: entries whose parent reference matches the parent get the old More's
                // depth; all others get 0 and are resolved below.
                for (Object t2 : expandedTree) {
                    if (t2 instanceof Comment) {
                        targetChild = (Comment)t2;
                        targetChild.byOp = targetChild.getAuthor().equals(author);
                        formatComment(targetChild);

                        if(parent != null && targetChild.getParentId().equals(parent.getName())) {
                            targetChild.setDepth(((More)old).getDepth());
                        }else {
                            targetChild.setDepth(0);
                        }
                    }
                    else {
                        targetMore = (More)t2;
                        if(parent != null && targetMore.getParentId().equals(parent.getName())) {
                            targetMore.setDepth(((More)old).getDepth());
                        }else {
                            targetMore.setDepth(0);
                        }
                    }
                }
                // Second pass: an entry still at 0 takes one more than the depth of the entry in the
                // tree it points to. This relies on parents coming before their children in the
                // list, so the parent's value is already set when it is read.
                for (Object t2 : expandedTree) {
                    if (t2 instanceof Comment) {
                        targetChild = (Comment)t2;
                        if(targetChild.getDepth() == 0) {
                            for (Object leftChild : expandedTree) {
                                if (targetChild.getParentId().equals(((Thing) leftChild).getName())) {
                                    targetChild.setDepth(((Comment)leftChild).getDepth() + 1);
                                    break;
                                }
                            }
                        }
                    } else {
                        targetMore = (More)t2;
                        if(targetMore.getDepth() == 0) {
                            for (Object lm : expandedTree) {
                                if (targetMore.getParentId().equals(((Thing) lm).getName())) {
                                    targetMore.setDepth(((Comment)lm).getDepth() + 1);
                                    break;
                                }
                            }
                        }
                    }
                }     
                
                // Entries are inserted in list order, starting where the old More sat. When a
                // parent was found, a More whose depth is still 0 is left out.
                for (Object mc : expandedTree) 
                {
                    if(parent == null || !(mc instanceof More) || ((More)mc).getDepth() != 0)
                        comments.add(start++, mc);
                }
                // The placeholder is removed after the insertions; it is located by object, not by
                // index, so the shifted index does not matter.
                comments.remove(old);
                
            }

            adapter.rebuildList();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Even when v is true, the pref_footer preference can keep the footer hidden.
	 */
	public final void setFooterVisible(boolean v)
	{
		if(v)
			footer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		else footer.setVisibility(View.GONE);
	}
	
	/**
	 * Needs a logged-in user. A name starting with "t3_" titles the dialog for a post, anything
	 * else for a comment. The body is unescaped before editing, and a tap outside the dialog does
	 * not close it, so typed text is not lost by a stray touch.
	 */
	public final void editText(String name, String body, Activity a)
    {
        
        if(!app.loggedIn){
            Toast.makeText(getActivity(), "Please login to comment", Toast.LENGTH_LONG).show();
        }else 
        {
            final String title = name.startsWith("t3_") ? "Edit Post" : "Edit Comment";
            EditText editText = new EditText(a);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(4);
            editText.setText(TextFormatter.unescapeHtml(body));
                AlertDialog d = new AlertDialog.Builder(a).setTitle(title)
                .setView(editText)
                .setPositiveButton("Ok", new EditCommentDialogListener(this, editText, name))
                .setNegativeButton("Cancel", new EditCancelDialogListener(this)).create();
                d.setCanceledOnTouchOutside(false);
                d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                d.show();
        }
    }


}
