/*
 * Shows a user's posts in a pull-to-refresh list backed by a ThingAdapter, with its look and
 * behavior taken from app preferences in onCreateView. Pull gestures and reloadSubreddit drive
 * loads that read the shared LinkData paging state. reloadPosts cancels a still-running earlier
 * UserPostLoadTask before starting a new one. The adapter reports item changes back through
 * setItems, and the items, paging, sort and selection survive recreation through the saved-state
 * bundle.
 */
package com.lorvevo.yaarreddit.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.adapters.ThingAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrotra.library.LinkData;

import java.util.ArrayList;
import java.util.List;

public class UserPostFragment extends Fragment implements ListUpdateCallback {

	PullToRefreshListView listView = null;
	ThingAdapter adapter = null;
	public LinkData linkData = null;
	UserPostLoadTask loadTask = null;
	/**
	 * Holds the current items as last handed over by the adapter. They are saved into the state
	 * bundle, which requires an ArrayList or null.
	 */
	public List things = null;
	YaarApp app;
	Handler handler;
	/**
	 * Position of the checked item in the sort menu; it is saved and restored with the state.
	 */
	int sortMethod = 0;
	public static final String[] sortOptions = {"new", "hot", "top", "controversial"};
	boolean autoClearPosts = false;
	private boolean cardUi = false;
	private boolean compactHeader = false;
	private boolean compactCardUi = false;
	private boolean messageForceCompact = true;
	private boolean hideNsfw = false;
	boolean animations = true;
	private TextView heading;

	// Cancels a load that is still running and starts a new one for the current link data.
	static void reloadPosts(UserPostFragment fragment) {
		// Only a task in the RUNNING state is cancelled, and cancel(true) may also interrupt its
		// background thread.
		if(fragment.loadTask != null && fragment.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			fragment.loadTask.cancel(true);
		}
		fragment.loadTask = new UserPostLoadTask(fragment);
		fragment.loadTask.execute(new LinkData[]{fragment.linkData});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.frag_userposts, container, false);
		app = (YaarApp)getActivity().getApplicationContext();
		adapter = new ThingAdapter(getActivity(), this, 2);

		heading = (TextView) view.findViewById(R.id.tvUserHeading);
		heading.setTypeface(app.getUiTypeface());

		listView = (PullToRefreshListView) view.findViewById(R.id.lvUserThread);
		listView.setAdapter(adapter);

		// Display flags resolve in order: compact cards survive only when cards are on, then
		// messageForceCompact (default true) forces both on. With card UI off, compact cards on
		// and force compact on, cardUi and compactCardUi both end up true.
		cardUi = app.getDefaultBooleanPref("pref_card_ui", false);

		compactCardUi = app.getDefaultBooleanPref("pref_compactcard_ui", false);
		if(compactCardUi) {
			compactHeader = false;
		}
		if(!cardUi) {
			compactCardUi = false;
		}

		messageForceCompact = app.getDefaultBooleanPref("pref_message_force_compact", true);

		if(messageForceCompact) {
			cardUi = true;
			compactCardUi = true;
			adapter.enableCardMode();
		}

		hideNsfw = app.getDefaultBooleanPref("pref_hide_nsfw", false);

		autoClearPosts = app.getDefaultBooleanPref("pref_auto_clear_posts", false);

		animations = app.getDefaultBooleanPref("pref_animations", false);

		handler = new Handler();

		// Plain lists get a 1-pixel themed divider. Cards get a transparent 20-pixel gap (10 when
		// compact), 20-pixel side padding, and unclipped children.
		if(!cardUi) {
			listView.getRefreshableView().setDivider(new ColorDrawable(app.getDividerColor()));
			listView.getRefreshableView().setDividerHeight(1);
			listView.setBackgroundColor(app.backgroundColor);
		} else {
			listView.getRefreshableView().setDivider(new ColorDrawable(app.getTransparentColor()));
			listView.getRefreshableView().setDividerHeight(20);
			listView.getRefreshableView().setClipChildren(false);
			listView.getRefreshableView().setPadding(20, 0, 20, 0);
			listView.setBackgroundColor(app.getHighlightColor());

			if(compactCardUi) {
				listView.getRefreshableView().setDividerHeight(10);
			}
		}
		// BOTH enables pulling from either end of the list.
		listView.setMode(Mode.BOTH);
		if(animations && !compactHeader) {
			YaarApp.disableLayoutTransitions(listView.getRefreshableView());
		}

		view.findViewById(R.id.ivUserSort).setOnClickListener(new UserPostSortClickListener(this));
		listView.getLoadingLayoutProxy().setTextTypeface(app.getUiTypeface());
		listView.setOnRefreshListener(new UserPostRefreshListener(this));

		// On recreation the saved items, scroll position, paging data, sort and selection are
		// restored. A saved LinkData whose feed is empty is reset.
		if(savedInstanceState != null) {
			int firstVisible = savedInstanceState.getInt("linkfirstvisible");

			things = savedInstanceState.getParcelableArrayList("things");

			listView.getRefreshableView().setSelectionFromTop(firstVisible, 0);

			linkData = savedInstanceState.getParcelable("linkdata");
			sortMethod = savedInstanceState.getInt("sortMethod");
			if(linkData.feed.length() == 0) {
				linkData.reset();
			}

			adapter.setItems(things);
			adapter.setSelectedIndex(savedInstanceState.getInt("linkLastSel", -1));
			adapter.setSelectedThing(savedInstanceState.getInt("linkLastExp", -1));
			adapter.notifyDataSetChanged();
		} else {
			linkData = new LinkData();
		}

		heading.setText(linkData.feed.toLowerCase());

		return view;
	}


	/**
	 * sortMethod is used as a menu position, so it must be below the number of items in the
	 * userthings_sort menu.
	 */
	public final void showSortMenu(View view) {
		android.support.v7.widget.PopupMenu sortMenu = new android.support.v7.widget.PopupMenu(getActivity(), view);
		Menu menu = sortMenu.getMenu();
		MenuInflater menuInflater = sortMenu.getMenuInflater();
		menuInflater.inflate(R.menu.userthings_sort, menu);
		MenuItem sortItem = menu.getItem(sortMethod);
		sortItem.setChecked(true);
		sortMenu.setOnMenuItemClickListener(new UserPostSortListener(this));
		sortMenu.show();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// things is cast to ArrayList, so any other List type fails here.
		savedInstanceState.putParcelableArrayList("things", (ArrayList<? extends Parcelable>) things);
		savedInstanceState.putInt("linkLastSel", adapter.getSelectedIndex());
		savedInstanceState.putInt("linkLastExp", adapter.indexOfSelectedThing());
		int firstVisible = listView.getRefreshableView().getFirstVisiblePosition();
		savedInstanceState.putInt("linkfirstvisible", firstVisible);
		savedInstanceState.putParcelable("linkdata", linkData);
		savedInstanceState.putInt("sortMethod", sortMethod);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Switches to a new feed; the host must be a UserActivity. Paging is reset, the sort goes back
	 * to the first option, the list is emptied and the refresh indicator is shown from the top.
	 */
	public final void reloadSubreddit(String newFeed, String multiPath) {
		((UserActivity) getActivity()).toggleUserMenu();
		sortMethod = 0;
		linkData.reset();
		linkData.multiPath = multiPath;
		linkData.feed = newFeed;
		linkData.type = 3;
		adapter.replaceItems(null);
		adapter.notifyDataSetChanged();
		heading.setText(newFeed.toLowerCase());
		listView.setMode(Mode.PULL_FROM_START);
		listView.setRefreshing(true);
	}

	/**
	 * Re-enables the appear transition under the same condition used when layout transitions are
	 * disabled in onCreateView.
	 */
	public final void restoreListAnimations() {
		if(animations && !compactHeader) {
			YaarApp.enableAppearTransition(listView.getRefreshableView());
		}
	}

	/**
	 * Called by the adapter when its items change. In plain mode the divider is hidden for a null
	 * list and set to 1 pixel otherwise; card mode keeps its gap.
	 */
	@Override
	public final void setItems(List things) {
		this.things = things;
		if(!cardUi) {
			if(this.things == null) {
				listView.getRefreshableView().setDividerHeight(0);
			} else {
				listView.getRefreshableView().setDividerHeight(1);
			}
		}
	}

	/**
	 * Acts only when a next-page token exists: it switches to PULL_FROM_END and sets the list
	 * refreshing at its end. With an empty after, nothing happens.
	 */
	@Override
	public final void refresh() {
		if(linkData.after.length() > 0) {
			listView.setMode(Mode.PULL_FROM_END);
			listView.setRefreshing(false);
		}
	}
}
