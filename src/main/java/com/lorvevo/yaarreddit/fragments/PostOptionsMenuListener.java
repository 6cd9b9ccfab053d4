/*
 * Handles the post list's popup menu, turning each chosen item into an action on the post fragment
 * or on its host activity.
 */
package com.lorvevo.yaarreddit.fragments;

import android.content.Intent;
import android.view.MenuItem;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.activities.MontageActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.LinkData;

final class PostOptionsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final PostFragment fragment;
    final MenuItem item;

    PostOptionsMenuListener(PostFragment postfragment, MenuItem menuitem)
    {
        fragment = postfragment;
        item = menuitem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        default:
            break;
        // Clears the list and resets paging, then limits the mode to PULL_FROM_START so that
        // setRefreshing(true) shows the refresh at the top.
        case R.id.pRefresh:
            fragment.clearAndSetItems(null);
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.setMode(Mode.PULL_FROM_START);
            fragment.linkData.after = "";
            fragment.linkData.showNsfw = false;
            fragment.listView.setRefreshing(true);
            break;

        case R.id.pMontage:
        	Intent intent = new Intent(fragment.getActivity(), MontageActivity.class);
        	LinkData linkData = fragment.linkData;
        	// MontageActivity receives the fragment's current LinkData as the "LinkData" extra.
        	intent.putExtra("LinkData", linkData);
        	fragment.startActivity(intent);
        	break;

        // These cases assume the host activity is a YaarActivity; any other host throws
        // ClassCastException.
        case R.id.pSearch:
    		((YaarActivity)fragment.getActivity()).showSearchDialog();
            break;

        case R.id.pGotoSubreddit:
            ((YaarActivity)fragment.getActivity()).showSubredditSearchDialog();
            break;

        case R.id.pSlideRight:
            ((YaarActivity)fragment.getActivity()).showContent();
            break;

        case R.id.pSubscription:
            // Subscribe versus unsubscribe is chosen by the title of the item passed to the
            // constructor, not the clicked item. A title of exactly "Subscribe" passes true.
            fragment.app.showSubscribeDialog(fragment.getSubreddit(), item.getTitle().equals("Subscribe"), fragment.getActivity());
            break;
        }
        // Every click, including unknown ids, is reported as handled.
        return true;
    }
}
