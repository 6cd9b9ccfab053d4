/*
 * Loads one page of links off the UI thread and merges it into the post fragment's list. The
 * background step fetches a listing with the fragment's LinkData. onPostExecute filters that
 * listing down to new Link items, replaces or appends them, and stores the next-page token back
 * into the LinkData. The fragment's itemCache is shared across loads and decides which links count
 * as already seen.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;

import com.lorvevo.yaarreddit.YaarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.LinkData;
import com.syrotra.library.api.ApiException;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;

import java.util.Iterator;
import java.util.List;

final class PostLoadTask extends AsyncTask {
    final PostFragment fragment;


    PostLoadTask(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    /**
     * Only the first LinkData is used. An ApiException is printed and a cancelled fetch is
     * discarded; both give null.
     */
    private Listing loadLinks(LinkData... alinkdata)
    {
        LinkData linkdata = alinkdata[0];
        Listing listing = null;
        try
        {
            Listing _tmp = fragment.app.session.getLinkListing(linkdata);
            if(isCancelled())
            {
                _tmp = null;
            } else
            {
                listing = _tmp;
            }
        }
        catch(ApiException apiexception)
        {
            apiexception.printStackTrace();
        }
        return listing;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return loadLinks((LinkData[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Listing listing = (Listing)obj;
        // Cancelled or failed loads leave the items as they are and only end the refresh.
        if(isCancelled())
        {
            fragment.listView.onRefreshComplete();
        	fragment.listView.setMode(Mode.BOTH);
        } else
        if(listing == null)
        {
            fragment.listView.onRefreshComplete();
        	fragment.listView.setMode(Mode.BOTH);
        } else
        {
            List list = listing.getItems();
            // Non-Link things are removed first, because the later passes cast every item to Link.
            Iterator iterator = list.iterator();
            while( iterator.hasNext()) 
            {
                if(!(iterator.next() instanceof Link)) 
                {
                    iterator.remove();
                }
            }
            Iterator nsfwIterator;
            // With hideNsfw on, NSFW links are removed before they reach the cache, so they are
            // not recorded as seen.
            if(fragment.hideNsfw)
            {
                nsfwIterator = list.iterator();
                do
                {
                    if(!nsfwIterator.hasNext())
                    {
                        break;
                    }
                    if(((Link)nsfwIterator.next()).isNsfw())
                    {
                        nsfwIterator.remove();
                    }
                } while(true);
            }
            // Drops links that were already loaded before.
            Iterator seenIterator = list.iterator();
            do
            {
                if(!seenIterator.hasNext())
                {
                    break;
                }
                String fullname = ((Link)seenIterator.next()).getFullname();
                // Only the presence of the fullname counts; the stored 1 is never read here.
                // Repeats inside one page are also dropped: for a page A, B, A with an empty
                // cache, A and B are kept and the second A is removed.
                if(fragment.itemCache.containsKey(fullname))
                {
                    seenIterator.remove();
                } else
                {
                    fragment.itemCache.put(fullname, Integer.valueOf(1));
                }
            } while(true);
            // A first page (showNsfw false) or autoClearPosts replaces the list through
            // clearAndSetItems; later pages are appended.
            if(!fragment.linkData.showNsfw || fragment.autoClearPosts)
            {
                fragment.clearAndSetItems(list);
            } else
            {
                fragment.adapter.appendItems(list);
            }
            if(isCancelled())
            {
                fragment.listView.onRefreshComplete();
            	fragment.listView.setMode(Mode.BOTH);
            } else
            {
                // The text "null" as after means there is no further page. after is emptied and
                // showNsfw cleared, so the next load replaces the list instead of appending to it.
                if(!listing.getAfter().equals("null"))
                {
                    fragment.linkData.after = listing.getAfter();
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
        			PostLoadRunnable animations = new PostLoadRunnable(this);
        			// Animations start one second after the update, through the fragment's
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
        // With autoClearPosts the list is emptied before the fetch starts.
        if(fragment.autoClearPosts)
        {
            fragment.clearAndSetItems(null);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
