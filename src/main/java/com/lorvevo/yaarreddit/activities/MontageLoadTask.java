/*
 * Fetches one page of links for the montage on a worker thread and merges it into the grid on the
 * UI thread. onPostExecute keeps only links and drops over-18 ones when hideNsfw is set. It then
 * resolves each link's media and drops links without a media URL. Finally it replaces or appends
 * the grid items and stores the paging cursor in the activity's linkData. linkData.showNsfw is set
 * whenever another page exists, and it decides whether the next result is appended rather than
 * replacing the grid.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;
import android.view.View;

import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.LinkData;
import com.syrotra.library.api.ApiException;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;

import java.util.Iterator;
import java.util.List;

final class MontageLoadTask extends AsyncTask<LinkData, Integer, Listing> {
    final MontageActivity activity;
    
    MontageLoadTask(MontageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Listing doInBackground(LinkData... datas) {
        return fetchListing(datas);
    }

    private Listing fetchListing(LinkData... datas) {
        Listing listing = null;
        LinkData data = datas[0];
        
        try {
            // Blocking network call using only the first LinkData. An ApiException leaves listing
            // null, and a cancel during the call discards the result.
            listing = activity.app.session.getLinkListing(data);
            
            if(isCancelled()) { 
                listing = null;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        
        return listing;
    }
    
    @Override
    protected void onPostExecute(Listing result) {
        // The progress bar is hidden even when the task was cancelled or the result is null.
        activity.progressBar.setVisibility(View.GONE);
        
        if(!isCancelled() && result != null) {
            List things = result.getChildren();
            
            // Removes non-Link children in place, so the later loops can cast every item to Link.
            for (final Iterator iterator = things.iterator(); iterator.hasNext();) {
                if ((iterator.next() instanceof Link) == false) {
                    iterator.remove();
                }
            }
                    
            if(activity.hideNsfw) {
                for (final Iterator iterator = things.iterator(); iterator.hasNext();) {
                    final Link link = (Link) iterator.next();
                    if (link.isOver18()) {
                        iterator.remove();
                    }
                }
            }
            
            
            // Each link's media is resolved first. Any link whose media URL is still null
            // afterwards is removed.
            for (final Iterator iterator = things.iterator(); iterator.hasNext();) {
                final Link link = (Link) iterator.next();
                TextFormatter.resolveLinkMedia(link);
                
                if (link.getMediaUrl() == null) {
                    iterator.remove();
                }
            }
            
            
            // While showNsfw is false the items replace the grid. After a load that found another
            // page, they are appended instead.
            if(activity.linkData.showNsfw == false) {
                activity.gridAdapter.replaceItems(things);
            }else{
                activity.gridAdapter.addItems(things);
            }
            
            if(!isCancelled()) {
                // Compares with the text null. Any other value means another page exists, so it is
                // saved for the next request and that result will be appended. Otherwise after is
                // cleared and the next load replaces the grid.
                if (!result.getAfter().equals("null")) {
                    activity.linkData.after = result.getAfter();
                    activity.linkData.showNsfw = true;
                } else {
                    activity.linkData.after = "";
                    activity.linkData.showNsfw = false;
                }
                
                if(!isCancelled()) {
                    // The grid and the pager are both told to redraw from the updated data.
                    activity.gridAdapter.notifyDataSetChanged();
                    activity.pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
