package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;

import com.syrotra.library.things.More;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the hidden children of a More entry through morechildren.json and inserts them into the
 * comment tree.
 */
final class LoadMoreChildrenTask extends AsyncTask<More, Void, JSONArray>
{
	private More more;
	final CommentFragment fragment;

	LoadMoreChildrenTask(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected JSONArray doInBackground(More... params)
	{
		return this.loadMoreChildren(params);
	}

	@Override
	protected void onPostExecute(JSONArray result)
	{
		//Load JSON and parse to our model
		if(result != null)
		{
			//Create an array to hold the things we found
			ArrayList things = new ArrayList<>();
			//Create factory
			com.syrotra.library.things.factories.ThingFactory thingFactory = new com.syrotra.library.things.factories.ThingFactory();
			//Loop through json array
			for(int i = 0; i < result.length(); i++)
			{
				//Read object at index i
				JSONObject thingJSON;
				try
				{
					// A child that fails to parse is skipped and the others are still inserted.
					thingJSON = result.getJSONObject(i);
					//Parse json
					Object foundThing = com.syrotra.library.things.factories.ThingFactory.create(thingJSON);
					//Add to array
					things.add(foundThing);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				catch(com.syrotra.library.things.errors.ThingParseException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// this.more was stored by loadMoreChildren in the background step and is read back
			// here.
			this.fragment.insertMoreComments(this.more.getParentId(), this.more.getName(), things);
		}
	}

	/**
	 * The children text comes from e().toString(), e.g. "[x1, x2]" becomes "x1,x2"; fragment.link
	 * must already be loaded.
	 */
	private JSONArray loadMoreChildren(More... params)
	{
		//Get more obj
		this.more = params[0];
		//Format ids
		String ids = this.more.getChildren().toString().replace("[", "").replace("]", "").replace(", ", ",");
		//Send to web api
		final JSONObject json = this.fragment.app.session.sendApiRequest("morechildren.json", "api_type", "json", "id", this.more.getId(),
				"link_id", this.fragment.link.getName(), "children", ids);
		JSONArray things = null;
		try
		{
			// A missing or malformed response returns null, and then nothing is inserted.
			things = json.getJSONObject("json").getJSONObject("data").getJSONArray("things");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return things;
	}
}
