package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;

import com.lorvevo.yaarreddit.YaarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.LinkData;
import com.syrotra.library.things.Listing;

import java.util.List;

/**
 * Loads one page of user posts in the background and merges it into the fragment's adapter on the
 * UI thread.
 */
final class UserPostLoadTask extends AsyncTask<LinkData, Void, Listing>
{
	final UserPostFragment fragment;

	UserPostLoadTask(UserPostFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected Listing doInBackground(LinkData... settings)
	{
		return this.loadListing(settings);
	}

	@Override
	protected void onPostExecute(Listing listing)
	{
		// A cancelled task only resets the list controls and leaves the adapter and paging state
		// untouched.
		if(this.isCancelled())
		{
			this.fragment.listView.onRefreshComplete();
			this.fragment.listView.setMode(Mode.BOTH);

			return;
		}
		if(listing == null)
		{
			//Disable Progress spinner
			this.fragment.listView.onRefreshComplete();
			this.fragment.listView.setMode(Mode.BOTH);
		}
		else
		{
			//Populate list
			List newPosts = listing.getChildren();

			//Append to the existing posts if more pages are available and posts are not cleared on load, otherwise replace them
			if(!this.fragment.linkData.showNsfw || this.fragment.autoClearPosts)
			{
				// showNsfw is true only after a load returned an after value other than "null", and
				// autoClearPosts always forces a replace.
				this.fragment.adapter.replaceItems(newPosts);
			}
			else
			{
				this.fragment.adapter.appendItems(newPosts);
			}
			//Check if task was canceled, return if true
			if(this.isCancelled())
			{
				this.fragment.listView.onRefreshComplete();
				this.fragment.listView.setMode(Mode.BOTH);

				return;
			}
			//Save 'after' info
			if(!listing.getAfter().equals("null"))
			{
				// An after value of the text "null" marks no further page: after becomes empty and
				// showNsfw false, so the next load replaces.
				this.fragment.linkData.after = listing.getAfter();
				this.fragment.linkData.showNsfw = true;
			}
			else
			{
				this.fragment.linkData.after = "";
				this.fragment.linkData.showNsfw = false;

			}
			//Check if task was canceled, return if true
			if(this.isCancelled())
			{
				this.fragment.listView.onRefreshComplete();
				this.fragment.listView.setMode(Mode.BOTH);

				return;
			}
			//Update adapter
			this.fragment.adapter.notifyDataSetChanged();

			//Disable load spinner and enable pull to refresh
			this.fragment.listView.onRefreshComplete();
			this.fragment.listView.setMode(Mode.BOTH);


			//Restore list animations after 1 second
			DelayedRefreshRunnable r = new DelayedRefreshRunnable(this);
			// Posted through the fragment's handler so animations come back 1000 ms after the rows
			// were refilled, not during it.
			this.fragment.handler.postDelayed(r, 1000);
		}
	}

	@Override
	protected void onPreExecute()
	{
		//Remove animations
		if(this.fragment.animations)
		{
			// Appear transitions are turned off before rows change so a whole page does not
			// animate in; DelayedRefreshRunnable restores them.
			YaarApp.disableAppearTransition(this.fragment.listView.getRefreshableView());
		}
		//Check if clear posts is true in settings
		if(this.fragment.autoClearPosts)
		{
			//Clear post
			this.fragment.things = null;
			// This clears the posts before the request starts, not when results arrive.
			this.fragment.adapter.notifyDataSetChanged();
		}
	}

	private Listing loadListing(LinkData... settings)
	{
		//Get query data
		Listing listing = null;
		// Only the first LinkData is used; execute must be given at least one.
		LinkData safeSettings = settings[0];
		try
		{
			//Load data from api
			listing = this.fragment.app.session.getLinkListing(safeSettings);
			//Discard result if task was canceled
			if (this.isCancelled())
			{
				// A result arriving after cancel is discarded, so onPostExecute gets null.
				listing = null;
			}
		}
		catch(com.syrotra.library.api.ApiException e)
		{
			// A library failure returns null, which onPostExecute handles by only resetting the
			// list.
			e.printStackTrace();
		}

		return listing;
	}
}
