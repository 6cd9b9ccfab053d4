package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.CommentData;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;

/**
 * Reloads the link and comments with params[0].limit forced to 0, then leaves the list in
 * pull-from-start mode.
 */
final class RefreshCommentsTask extends AsyncTask<CommentData, Void, Listing>
{
	final CommentFragment fragment;
	Link link;

	RefreshCommentsTask(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected Listing doInBackground(CommentData... params)
	{
		return this.refreshComments(params);
	}

	@Override
	protected void onPostExecute(Listing listing)
	{
		//Disable loader and update comments
		this.fragment.listView.onRefreshComplete();
		// Unlike LoadCommentsTask, the controls are reset even when listing is null, leaving the
		// comments unchanged.
		this.fragment.listView.setPullLabel("Pull to refresh comments");

		//Set mode and refresh comments
		this.fragment.listView.setMode(Mode.PULL_FROM_START);

		//Show footer text if needed
		this.fragment.footer.setVisibility(this.fragment.showFooter ? View.VISIBLE : View.GONE);
		//Show dividers
		this.fragment.listView.getRefreshableView().setDividerHeight(1);
		//Add comments
		if(listing != null)
		{
			//Pass the link to the adapter
			this.fragment.link = this.link;
			this.fragment.adapter.setLink(this.fragment.link);
			this.fragment.setComments(listing.getChildren());
		}
		//Update data
		this.fragment.adapter.notifyDataSetChanged();
		//Update vote buttons
		this.fragment.updateVoteButtons();
	}

	private Listing refreshComments(CommentData... params)
	{
		// A null CommentData skips the request and returns null.
		Listing comments = null;
		//Check that there is data to work with
		if(params[0] != null)
		{
			try
			{
				//Check login
				if(!this.fragment.app.loggedIn)
				{
					this.fragment.app.autoLogin();
				}
				//Set comment limit
				params[0].limit = 0;
				// This writes into the caller's CommentData; LoadCommentsTask sets d again from
				// commentLimit on each load.
				Listing[] commentTree = this.fragment.app.session.getComments(params[0]);
				if(commentTree != null)
				{
					//Load link info
					Listing linkInfo = commentTree[0];
					this.link = (Link) linkInfo.getChildren().get(0);
					//Load comments
					comments = commentTree[1];
				}
			}
			catch(com.syrotra.library.api.ApiException e)
			{
				e.printStackTrace();
				comments = null;
			}
			//Check for cancel
			if(this.isCancelled())
			{
				// A cancelled refresh keeps the comments and the link.
				comments = null;
			}
		}

		return comments;
	}
}
