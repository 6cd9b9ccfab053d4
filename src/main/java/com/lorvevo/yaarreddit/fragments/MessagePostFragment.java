/*
 * Shows the messages of one folder in a pull-to-refresh list backed by MessageAdapter, with
 * linkData describing which folder and page to fetch. showMessageFolder rewrites linkData, empties
 * the adapter and starts a refresh from the top. startLoadingMessages runs a MessageLoadTask on
 * the current linkData, and refresh switches the list to pulling from the end while another page
 * is pending. setMessages records the loaded list and adjusts the dividers. The list, selection,
 * expanded item, scroll position and linkData are saved in onSaveInstanceState and restored in
 * onCreateView.
 */
package com.lorvevo.yaarreddit.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.MessageActivity;
import com.lorvevo.yaarreddit.adapters.MessageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrotra.library.LinkData;

import java.util.ArrayList;
import java.util.List;

public class MessagePostFragment extends Fragment implements ListUpdateCallback {
    private boolean forceCompact = true;
    PullToRefreshListView listView = null;
    MessageAdapter adapter = null;
    TextView heading;
    public LinkData linkData = null;

    MessageLoadTask loadTask = null;
    public List messages = null;

    YaarApp app;

    Handler handler;
    boolean autoClearPosts = false;
    private boolean compactCards = false;

    // Cancels a running load before starting a new one.
    static void startLoadingMessages(MessagePostFragment fragment) {
        if (fragment.loadTask != null && fragment.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            fragment.loadTask.cancel(true);
        }
        // A fresh task is created each time because an AsyncTask instance can be executed only
        // once; it reads linkData as it is at this moment, so callers must set linkData first.
        fragment.loadTask = new MessageLoadTask(fragment);
        fragment.loadTask.execute(new LinkData[]{fragment.linkData});
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View rootView = layoutInflater.inflate(R.layout.frag_messageposts, viewGroup, false);

        app = (YaarApp) getActivity().getApplicationContext();
        adapter = new MessageAdapter(getActivity(),this);

        heading = (TextView) rootView.findViewById(R.id.tvMessageHeading);
        heading.setTypeface(app.getUiTypeface());

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lvMessageThread);

        listView.setAdapter(adapter);
        // Card settings are resolved in order: the compact-card preference only counts with cards
        // on, and then pref_message_force_compact, true by default, forces both on. With all three
        // preferences at their defaults, cardUi and compactCardsForced both end up true, which
        // gives 10-pixel transparent gaps.
        cardUi = app.getDefaultBooleanPref("pref_card_ui", false);
        compactCardsForced = app.getDefaultBooleanPref("pref_compactcard_ui", false);
        if (compactCardsForced) {
            compactCards = false;
        }

        if (!cardUi) {
            compactCardsForced = false;
        }
        forceCompact = app.getDefaultBooleanPref("pref_message_force_compact", true);
        if (forceCompact) {
            cardUi = true;
            compactCardsForced = true;
        }
        hideNsfw = app.getDefaultBooleanPref("pref_hide_nsfw", false);
        autoClearPosts = app.getDefaultBooleanPref("pref_auto_clear_posts", false);
        animations = app.getDefaultBooleanPref("pref_animations", false);
        handler = new Handler();

        // List mode uses one-pixel coloured dividers; card mode uses transparent gaps, side
        // padding and unclipped children, with a 20-pixel gap reduced to 10 for compact cards.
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
            if (compactCardsForced) listView.getRefreshableView().setDividerHeight(10);
        }

        // compactCards is only ever set false in this class, so this depends on animations alone.
        if (animations && !compactCards) YaarApp.disableLayoutTransitions(listView.getRefreshableView());
        listView.getLoadingLayoutProxy().setTextTypeface(app.getUiTypeface());
        listView.setOnRefreshListener(new MessageRefreshListener(this));

        if (bundle != null) {
            // Missing keys read as 0 for the scroll position and -1 for the selection and expanded
            // item; messages is null if the state was saved before any load.
            int firstVisible = bundle.getInt("linkfirstvisible");
            messages = bundle.getParcelableArrayList("messages");
            listView.getRefreshableView().setSelectionFromTop(firstVisible,0);

            linkData = bundle.getParcelable("linkdata");
            // A saved linkData with an empty feed is reset before its feed becomes the heading.
            if (linkData.feed.length() == 0) linkData.reset();
            heading.setText(linkData.feed);

            if (messages != null) {
                adapter.setMessages(messages);
                adapter.setSelectedPosition(bundle.getInt("linkLastSel", -1));
                adapter.selectItem(bundle.getInt("linkLastExp", -1));

            }
            adapter.notifyDataSetChanged();
        } else {
            linkData = new LinkData();
        }

        heading.setText(linkData.feed);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelableArrayList("messages", (ArrayList) messages);
        bundle.putInt("linkLastSel", adapter.getSelectedPosition());
        bundle.putInt("linkLastExp", adapter.getSelectedIndex());
        bundle.putInt("linkfirstvisible", listView.getRefreshableView().getFirstVisiblePosition());
        bundle.putParcelable("linkdata", linkData);
        super.onSaveInstanceState(bundle);
    }

    private boolean cardUi = false;
    private boolean compactCardsForced = false;
    private boolean hideNsfw = false;
    boolean animations = true;



     public final void showMessageFolder(String name, String multiPath) {
        ((MessageActivity) getActivity()).toggleMenu();
        linkData.reset();
        linkData.multiPath = multiPath;
        linkData.feed = name;
        linkData.type = 3;
        if (name.equals("Unread")) linkData.extraParams="&mark=true"; //Mark read

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Clearing the adapter before the refresh keeps the previous folder's messages from
        // showing under the new heading.
        adapter.replaceMessages(null);
        adapter.notifyDataSetChanged();
         heading.setText(name);

        // The "Messages" folder is listed collapsed; every other folder is listed expanded.
        if (name.equals("Messages")) adapter.setExpanded(false);
        else adapter.setExpanded(true);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing(true);
    }


    public final void applyListAnimations() {
        if (animations && !compactCards) YaarApp.enableAppearTransition(listView.getRefreshableView());
    }

    /**
     * Required by ListUpdateCallback but does nothing here; this fragment receives its list
     * through setMessages.
     */
    @Override
    public final void setItems(List items) {
    }
    public final void setMessages(List messages) {
        this.messages = messages;
        // In list mode a null list gets zero-height dividers and a loaded list gets one-pixel
        // ones; card mode keeps the gaps set in onCreateView.
        if (!cardUi) {
            if (this.messages == null) {
                listView.getRefreshableView().setDividerHeight(0);
            } else {
                listView.getRefreshableView().setDividerHeight(1);
            }
        }
    }

    @Override
    public final void refresh() {

        // A non-empty after means another page is available, so the list switches to pulling from
        // the end to fetch it; with no further page the mode is left unchanged.
        if (linkData.after.length() > 0) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setRefreshing(false);
        }
    }
}
