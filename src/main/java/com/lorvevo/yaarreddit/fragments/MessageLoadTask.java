/*
 * Loads one page of messages off the UI thread and merges it into the message fragment's list.
 * onPreExecute prepares the list, and doInBackground fetches through the app session using the
 * paging state in the fragment's LinkData. onPostExecute then replaces or appends the items,
 * updates that paging state for the next pull, and ends the refresh. Every exit from onPostExecute
 * completes the refresh and restores Mode.BOTH, so the list can be pulled again either way.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;

import com.lorvevo.yaarreddit.YaarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.LinkData;
import com.syrotra.library.api.ApiException;
import com.syrotra.library.things.Message;
import com.syrotra.library.things.MsgListing;

import java.util.Iterator;
import java.util.List;

final class MessageLoadTask extends AsyncTask {
    final MessagePostFragment fragment;


    MessageLoadTask(MessagePostFragment messagepostfragment)
    {
        fragment = messagepostfragment;
    }

    /**
     * Runs on the background thread and uses only the first LinkData, so the task must be executed
     * with at least one. An ApiException is printed and yields null.
     */
    private MsgListing loadMessages(LinkData... alinkdata)
    {
		if(fragment.app.loggedIn == false) {
			fragment.app.autoLogin();
		}
        LinkData linkdata = alinkdata[0];
        MsgListing msglisting = null;
        try
        {
            MsgListing _tmp = fragment.app.session.getMessages(linkdata);
            // A fetch that completes after cancellation is discarded, so null is returned.
            if(isCancelled())
            {
                _tmp = null;
            } else
            {
                msglisting = _tmp;
            }
        }
        catch(ApiException apiexception)
        {
            apiexception.printStackTrace();
        }
		return msglisting;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return loadMessages((LinkData[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        MsgListing msglisting = (MsgListing)obj;
        // Cancelled and failed loads change no items; they only close the refresh indicator.
        if(isCancelled())
        {
            fragment.listView.onRefreshComplete();
            fragment.listView.setMode(Mode.BOTH);
        } else
        if(msglisting == null)
        {
            fragment.listView.onRefreshComplete();
            fragment.listView.setMode(Mode.BOTH);
        } else
        {
            List list = msglisting.getItems();
            // showNsfw is false on a first page because pull-down resets it, so that page replaces
            // the list. With autoClearPosts every page replaces it; otherwise the page is
            // appended.
            if(!fragment.linkData.showNsfw || fragment.autoClearPosts)
            {
                fragment.adapter.replaceMessages(list);
            } else
            {
                fragment.adapter.appendMessages(list);
            }
			// Loading the Unread view clears the app's unread flag and marks each message just
			// loaded as read by its name.
			if(fragment.heading.getText().equals("Unread") == true) {
				fragment.app.hasUnreadMail = false;
				Iterator iterator = list.iterator();
				do {
					if(!iterator.hasNext()) {
						break;
					}
					Message message = (Message)iterator.next();
					fragment.app.markMessageRead(message.getName());
				} while(true);
			}
            if(isCancelled())
            {
                fragment.listView.onRefreshComplete();
				fragment.listView.setMode(Mode.BOTH);
			} else {
                // An after value of the text "null" ends paging. after is cleared and showNsfw set
                // false, so the next load is treated as a first page and replaces the list.
                if(msglisting.getAfter().equals("null") == false)
                {
                    fragment.linkData.after = msglisting.getAfter();
                    fragment.linkData.showNsfw = true;
                } else
                {
                    fragment.linkData.after = "";
                    fragment.linkData.showNsfw = false;
                }
                if(isCancelled())
                {
                    fragment.listView.onRefreshComplete();
                    fragment.listView.setMode(Mode.BOTH);
                } else
                {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.onRefreshComplete();
        			fragment.listView.setMode(Mode.BOTH);
					MessageLoadRunnable animations = new MessageLoadRunnable(this);
        			// Animations run one second after the list update, through the fragment's
        			// handler.
        			fragment.handler.postDelayed(animations, 1000); 
                }
            }
        }
    }

    @Override
    protected final void onPreExecute()
    {
        if(fragment.animations)
        {
            YaarApp.disableAppearTransition(fragment.listView.getRefreshableView());
        }
        // With autoClearPosts the old messages are dropped before the fetch, so the list stays
        // empty while it runs.
        if(fragment.autoClearPosts)
        {
            fragment.messages = null;
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
