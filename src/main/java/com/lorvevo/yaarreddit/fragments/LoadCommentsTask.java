package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.syrotra.library.CommentData;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;

/**
 * Loads the link and its comment tree with d taken from commentLimit, then updates the comment
 * list.
 */
final class LoadCommentsTask extends AsyncTask<CommentData, Void, Listing>
{
	final CommentFragment fragment;
	Link link;

	LoadCommentsTask(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected Listing doInBackground(CommentData... params)
	{
		return this.loadComments(params);
	}

	@Override
	protected void onPostExecute(Listing listing)
	{
		//Disable loader and update comments
		if(listing != null)
		{
			// A commentLimit of 0 offers only pull-to-refresh; any other value also allows pulling
			// from the end, labelled to load all comments.
			if(this.fragment.commentLimit==0)
			{
				this.fragment.listView.setPullLabel("Pull to refresh comments");
				//Set mode and refresh comments
				this.fragment.listView.setMode(Mode.PULL_FROM_START);
			}
			else{
				this.fragment.listView.onRefreshComplete();
				//Set mode and refresh comments
				this.fragment.listView.setMode(Mode.BOTH);
				this.fragment.listView.setPullLabel("Pull to load all comments");
			}

			//Show footer text if needed
			this.fragment.footer.setVisibility(this.fragment.showFooter ? View.VISIBLE : View.GONE);
			//Show dividers
			this.fragment.listView.getRefreshableView().setDividerHeight(1);
			//Pass the link to the adapter
			this.fragment.link = this.link;
			this.fragment.adapter.setLink(this.fragment.link);
			//Add comments
			this.fragment.setComments(listing.getChildren());
			//Update data
			this.fragment.adapter.notifyDataSetChanged();
			//Update vote buttons
			this.fragment.updateVoteButtons();
			//Ensure list mode is correct
			CommentFragment.markRevisiting(this.fragment);
		}

		// The refresh indicator is stopped in every case, including a failed load where listing is
		// null.
		this.fragment.listView.onRefreshComplete();
	}

	@Override
	protected void onPreExecute()
	{
		//Remove animations
		if(this.fragment.animations)
		{
			YaarApp.disableAppearTransition(this.fragment.listView.getRefreshableView());
		}
	}

	private Listing loadComments(CommentData... params)
	{
		Listing comments = null;
		try
		{
			//Check login
			if(!this.fragment.app.loggedIn)
			{
				this.fragment.app.autoLogin();
			}
			//Set limit on query
			params[0].limit = this.fragment.commentLimit;
			//Load comments
			Listing[] commentTree = this.fragment.app.session.getComments(params[0]);
			//Check that result isn't null
			if(commentTree != null)
			{
				//Load link info
				Listing linkInfo = commentTree[0];
				// commentTree[0] must hold the link as its first item and commentTree[1] the
				// comments.
				this.link = (Link) linkInfo.getChildren().get(0);
				//Load comments
				comments = commentTree[1];
			}
		}
		catch(com.syrotra.library.api.ApiException e)
		{
			e.printStackTrace();
			// A library failure returns null, so onPostExecute only stops the indicator.
			comments = null;
		}

		return comments;
	}
}
