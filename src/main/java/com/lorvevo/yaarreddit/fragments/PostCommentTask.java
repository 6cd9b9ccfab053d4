/*
 * Sends edited text for a thing through the editusertext API on a background thread and applies
 * the result on the UI thread. submitComment keeps the raw response in a field. onPostExecute uses
 * it to tell a reply with an error body apart from no reply at all. A returned id starting with
 * t1_ updates that comment in place; any other id triggers a full refresh.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.json.JSONObject;

final class PostCommentTask extends AsyncTask<String, Void, JSONObject>
{
	final CommentFragment fragment;

	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work completes.
	 */
	private JSONObject response;

	PostCommentTask(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		return this.submitComment(params);
	}

	@Override
	protected void onPostExecute(JSONObject newComment)
	{
		//Hide spinner
		if(this.fragment.progressDialog != null)
		{
			this.fragment.progressDialog.dismiss();
		}

		if(newComment != null)
		{
			//Update comment text
			try
			{
				// Only ids with the t1_ prefix are updated in place; every other returned id
				// reloads the whole list instead.
				if(newComment.getString("id").startsWith("t1_"))
				{
					this.fragment.updateComment(newComment.getString("id"), newComment.getString("contentText"), newComment.getString("contentHTML"));
				}
				else
				{
					//Refresh comments
					this.fragment.listView.setMode(Mode.PULL_FROM_START);
					this.fragment.listView.setRefreshing(true);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A response without a parsed comment is reported only if its text contains "errors";
			// otherwise no message is shown.
			if(this.response != null)
			{
				String json = this.response.toString();
				//Parse error
				if(json.contains("errors"))
				{
					Toast.makeText(this.fragment.getActivity(), "Failed to post comment : " + this.fragment.app.getErrorMessage(json), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this.fragment.getActivity(), "Failed to post comment", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private JSONObject submitComment(String... params)
	{
		//Send to web api
		this.response = this.fragment.app.session.sendApiRequest("editusertext", "api_type", "json", "thing_id", params[0], "text", params[1], "uh", this.fragment.app.loginResult.getModhash());
		JSONObject newComment = null;
		try
		{
			// A missing key or an empty things array throws here and leaves newComment null, which
			// onPostExecute treats as a failure.
			newComment = this.response.getJSONObject("json").getJSONObject("data").getJSONArray("things").getJSONObject(0).getJSONObject("data");
		}
		catch(Exception e)
		{
		}

		return newComment;
	}

}
