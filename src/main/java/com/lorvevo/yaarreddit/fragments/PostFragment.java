/*
 * Shows a feed of posts in a pull-to-refresh list backed by ThingAdapter, with linkData describing
 * which feed, search, sort and page to fetch. loadSubreddit, openSubreddit, searchFor, loadSearch
 * and reloadPosts each empty the adapter and itemCache through clearAndSetItems, adjust linkData
 * and start a refresh from the top. startLoadingPosts then runs a PostLoadTask on the current
 * linkData. Display flags are read from preferences in onCreateView and re-read by
 * syncPreferences. The post list, selection, scroll position, linkData and sortMethod survive
 * recreation through onSaveInstanceState and onCreateView.
 */
package com.lorvevo.yaarreddit.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.NewPostActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.adapters.ThingAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrotra.library.LinkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostFragment extends Fragment implements ListUpdateCallback {
    PullToRefreshListView listView = null;
    ThingAdapter adapter = null;
    private TextView heading;
    public LinkData linkData = null;

    PostLoadTask loadTask = null;
    public List things = null;
    HashMap itemCache = new HashMap<>();

    YaarApp app;

    Handler handler;
    boolean autoClearPosts = false;
    private boolean compactCards = false;

    // Cancels a running load before starting a new one.
    static void startLoadingPosts(PostFragment fragment) {
        if (fragment.loadTask != null && fragment.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            fragment.loadTask.cancel(true);
        }
        // A fresh task is needed each time because an AsyncTask can be executed only once; it
        // loads whatever linkData holds at this moment, so callers must set linkData first.
        fragment.loadTask = new PostLoadTask(fragment);
        fragment.loadTask.execute(new LinkData[]{fragment.linkData});
    }

    static void showSortMenu(PostFragment fragment, View anchor) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), anchor);
        popup.getMenuInflater().inflate(R.menu.post_sort, popup.getMenu());
        // sortMethod holds a menu item id from post_sort, so the current sort is shown checked.
        popup.getMenu().findItem(fragment.sortMethod).setChecked(true);
        popup.setOnMenuItemClickListener(new PostSortMenuListener(fragment));
        popup.show();
    }

    static void showOverflowMenu(PostFragment fragment, View anchor) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), anchor);
        popup.getMenuInflater().inflate(R.menu.post_overflow, popup.getMenu());
        MenuItem subscriptionItem = popup.getMenu().findItem(R.id.pSubscription);
        // The subscription entry stays hidden unless the user is logged in and a specific
        // subreddit is open; when shown, its title reflects the current subscription state.
        subscriptionItem.setVisible(false);
        // The slide-right entry is offered only when the activity has no menu frame.
        if (!((YaarActivity) fragment.getActivity()).isMenuFramePresent()) {
            popup.getMenu().findItem(R.id.pSlideRight).setVisible(true);
        }
        String subreddit = fragment.linkData.subreddit;
        if (fragment.app.loggedIn && subreddit.length() > 0) {
            subscriptionItem.setVisible(true);
            subscriptionItem.setTitle(fragment.app.isSubscribed(subreddit) ? "Unsubscribe" : "Subscribe");
        }
        popup.setOnMenuItemClickListener(new PostOptionsMenuListener(fragment, subscriptionItem));
        popup.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        View rootView = layoutInflater.inflate(R.layout.frag_posts, container, false);
        app = (YaarApp) getActivity().getApplicationContext();
        adapter = new ThingAdapter(getActivity(),this,1);
        heading = (TextView) rootView.findViewById(R.id.tvHeading);
        heading.setTypeface(app.getUiTypeface());
        View post = rootView.findViewById(R.id.ivPost);
        post.setOnClickListener(new NewPostClickListener(this));

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lvThread);

        listView.setAdapter(adapter);
        // compactCards starts equal to cardUi and is turned off when the compact-card preference
        // is set, and the compact-card flag itself only survives with cards on. For example, cards
        // on with compact cards off gives compactCards true, which skips the transition handling
        // below; cards on with compact cards on gives compactCards false and 10-pixel gaps.
        cardUi = compactCards = app.getDefaultBooleanPref("pref_card_ui", false);
        compactCardUi = app.getDefaultBooleanPref("pref_compactcard_ui", false);
        if (compactCardUi) {
            compactCards = false;
        }

        if (!cardUi) {
            compactCardUi = false;
        }
        hideNsfw = app.getDefaultBooleanPref("pref_hide_nsfw", false);
        autoClearPosts = app.getDefaultBooleanPref("pref_auto_clear_posts", false);
        animations = app.getDefaultBooleanPref("pref_animations", false);
        handler = new Handler();

        // List mode uses one-pixel coloured dividers; card mode uses transparent 20-pixel gaps,
        // side padding and unclipped children.
        if (!cardUi) {
            listView.getRefreshableView().setDivider(new ColorDrawable(app.getDividerColor()));
            listView.getRefreshableView().setDividerHeight(1);
            listView.setBackgroundColor(app.backgroundColor);
        } else {
            listView.getRefreshableView().setDivider(new ColorDrawable(app.getTransparentColor()));
            listView.getRefreshableView().setDividerHeight(20);
            listView.getRefreshableView().setClipChildren(false);
            listView.getRefreshableView().setPadding(20,0,20,0);
            listView.setBackgroundColor(app.getHighlightColor());
            if (compactCardUi) listView.getRefreshableView().setDividerHeight(10);
        }
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        if (animations && !compactCards) YaarApp.disableLayoutTransitions(listView.getRefreshableView());
        listView.getLoadingLayoutProxy().setTextTypeface(app.getUiTypeface());
        listView.setOnRefreshListener(new PostRefreshListener(this));

        if (savedInstanceState != null) {
            // Missing keys read as 0 for the scroll position and sortMethod and as -1 for the
            // selection indexes; things is null if the state was saved before any load.
            int firstVisible = savedInstanceState.getInt("linkfirstvisible");
            things = savedInstanceState.getParcelableArrayList("things");
            listView.getRefreshableView().setSelectionFromTop(firstVisible,0);
            linkData = savedInstanceState.getParcelable("linkdata");
            sortMethod = savedInstanceState.getInt("sortMethod");
            // A saved linkData with an empty feed is reset before the heading is set from it.
            if (linkData.feed.length() == 0) linkData.reset();
            adapter.setItems(things);
            adapter.setSelectedIndex(savedInstanceState.getInt("linkLastSel", -1));
            adapter.setSelectedThing(savedInstanceState.getInt("linkLastExp", -1));
            adapter.notifyDataSetChanged();
        } else {
            linkData = new LinkData();
        }

        heading.setText(linkData.feed.toLowerCase());

        View sort = rootView.findViewById(R.id.ivSort);
        sort.setOnClickListener(new PostSortClickListener(this));
        View overflow = rootView.findViewById(R.id.ivPOverflow);
        overflow.setOnClickListener(new PostOverflowClickListener(this));
        return rootView;
    }

    /**
     * Re-reads the display preferences and returns true when anything that affects the list's look
     * changed; autoClearPosts is refreshed but never counts as a change. Each flag is toggled only
     * when it differs from its preference, and cardUi is updated before the compact-card check so
     * that check sees the new value.
     */
    public final boolean syncPreferences() {
        boolean prefsChanged = false;

        // A preference change on the adapter side drops the existing row views so they are
        // rebuilt.
        if (adapter.refreshPreferences()) {
            listView.removeAllViews();
            adapter.notifyDataSetChanged();
            prefsChanged = true;
        }

        if (cardUi != app.getDefaultBooleanPref("pref_card_ui",false)) {
            cardUi = !cardUi;
            compactCards = cardUi;
            prefsChanged = true;
        }
        // With cards off, the compact-card flag is forced back to false and no change is reported.
        // For example, with cards off and the compact-card preference on, the flag flips to true
        // and straight back on every call, and the result stays false.
        if (compactCardUi != app.getDefaultBooleanPref("pref_compactcard_ui",false)) {
            compactCardUi = !compactCardUi;
            if (compactCardUi) compactCards=false;
            if (!cardUi) compactCardUi=false;
            else prefsChanged = true;
        }
        if (hideNsfw != app.getDefaultBooleanPref("pref_hide_nsfw",false)) {
            hideNsfw = !hideNsfw;

            prefsChanged = true;
        }
        if (animations != app.getDefaultBooleanPref("pref_animations",false)) {
            animations = !animations;
            prefsChanged = true;
        }
        autoClearPosts = app.getDefaultBooleanPref("pref_auto_clear_posts",false);
        return prefsChanged;
    }

    /**
     * Empties itemCache in the same step as replacing the adapter's items; the load methods pass
     * null here to empty the list before refreshing.
     */
    public void clearAndSetItems(List items) {
        itemCache.clear();
        adapter.replaceItems(items);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelableArrayList("things", (ArrayList) things);
        savedInstanceState.putInt("linkLastSel", adapter.getSelectedIndex());
        savedInstanceState.putInt("linkLastExp", adapter.indexOfSelectedThing());
        savedInstanceState.putInt("linkfirstvisible", listView.getRefreshableView().getFirstVisiblePosition());
        savedInstanceState.putParcelable("linkdata", linkData);
        savedInstanceState.putInt("sortMethod", sortMethod);
        super.onSaveInstanceState(savedInstanceState);
    }

    private boolean cardUi = false;
    private boolean compactCardUi = false;
    boolean hideNsfw = false;
    boolean animations = true;


     /**
      * Menu item id of the chosen sort, defaulting to Hot; it is saved with the instance state and
      * used to check the matching entry in the sort popup.
      */
     int sortMethod = R.id.psortHot;



     /**
      * linkData is reset before the new fields are set, so only multiPath, feed and type are
      * chosen here and everything else keeps whatever reset leaves.
      */
     public final void loadSubreddit(String subreddit, String multiPath) {
        ((YaarActivity) getActivity()).toggleSlidingMenu();
        clearAndSetItems(null);
        adapter.notifyDataSetChanged();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linkData.reset();

        linkData.multiPath = multiPath;
        linkData.feed = subreddit;
        linkData.type = 3;
        heading.setText(subreddit.toLowerCase());
        listView.setRefreshing(true);
    }
     /**
      * Keeps feed, type and subreddit, changing only sort and timeRange and clearing after so the
      * load starts from the first page.
      */
     public final void loadSearch(String query, String time) {
        linkData.sort = query;
        linkData.timeRange = time;
        ((YaarActivity) getActivity()).toggleSlidingMenu();
        clearAndSetItems(null);
        adapter.notifyDataSetChanged();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linkData.after="";
        listView.setRefreshing(true);
    }

    /**
     * Reloads the same feed from its first page: only after is cleared, and everything else in
     * linkData stays.
     */
    public final void reloadPosts() {
        clearAndSetItems(null);
        adapter.notifyDataSetChanged();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linkData.after="";
        listView.setRefreshing(true);
    }

     /**
      * Builds a search feed: the heading shows the query in quotes, NSFW results are turned off,
      * and restrictSr limits the search to the current subreddit when requested. linkData is not
      * reset, so subreddit and other fields carry over from the previous feed.
      */
     public final void searchFor(String query, boolean thisSubredditOnly) {
        ((YaarActivity) getActivity()).toggleSlidingMenu();
        clearAndSetItems(null);
        adapter.notifyDataSetChanged();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linkData.after="";
        linkData.showNsfw=false;
        linkData.feed = "\""+query+"\"";
        linkData.type = 4;
        linkData.searchQuery=query;
        linkData.restrictSr=thisSubredditOnly;
        heading.setText(linkData.feed.toLowerCase());
        listView.setRefreshing(true);
    }


    /**
     * Records the loaded list; in list mode a null list gets zero-height dividers and a loaded one
     * gets one-pixel dividers, while card mode keeps its gaps.
     */
    @Override
    public final void setItems(List items) {
        things = items;
        if (!cardUi) {
            if (things == null) {
                listView.getRefreshableView().setDividerHeight(0);
            } else {
                listView.getRefreshableView().setDividerHeight(1);
            }
        }
    }


     public final void applyListAnimations() {
        if (animations && !compactCards) YaarApp.enableAppearTransition(listView.getRefreshableView());
    }

    @Override
    public final void refresh() {

        // A non-empty after means another page exists, so the list switches to pulling from the
        // end to fetch it; otherwise the mode is left as it was.
        if (linkData.after.length() > 0) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setRefreshing(false);
        }
    }
     public final void scrollDown() {
        int firstVisible = listView.getRefreshableView().getFirstVisiblePosition();
        listView.getRefreshableView().setSelectionFromTop(firstVisible + 1,0);
    }
     public final void scrollUp() {
        int firstVisible = listView.getRefreshableView().getFirstVisiblePosition();
        listView.getRefreshableView().setSelectionFromTop(firstVisible - 1,0);
    }

     public final String getSubreddit() {
        return linkData.subreddit;
    }

     /**
      * A null subreddit leaves linkData as reset, so the heading shows the reset feed. The image
      * cache is emptied before the new feed loads.
      */
     public final void openSubreddit(String subreddit) {
        ((YaarActivity) getActivity()).toggleSlidingMenu();
        clearAndSetItems(null);
        adapter.notifyDataSetChanged();
        linkData.reset();
        if (subreddit != null) {
            linkData.feed = subreddit;
            linkData.subreddit = subreddit;
            linkData.type = 2;
        }
        heading.setText(linkData.feed.toLowerCase());
        YaarApp.imageCache.evictAll();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }
     public final void openNewPost() {
        Intent intent = new Intent(getActivity(),NewPostActivity.class);
        // Passes the current subreddit under "sr", even when it is empty.
        intent.putExtra("sr",linkData.subreddit);
        startActivity(intent);
    }

}
