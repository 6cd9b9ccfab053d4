/*
 * Submits a post in the background through the app session's API request and reports the outcome
 * with a toast. onPreExecute keeps the soft keyboard hidden, doInBackground sends the request, and
 * onPostExecute dismisses the activity's progress dialog. On success it finishes the activity; on
 * an error or a null result it shows a message and leaves the activity open.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONObject;

 final class PostSubmitTask extends AsyncTask<String, Object, Object>
{
  final NewPostActivity activity;
  PostSubmitTask(NewPostActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final void onPreExecute()
  {
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override
  protected final Object doInBackground(String[] params)
  {
    // The first parameter goes to sendApiRequest on its own, and the rest become the settings
    // array. For example, {p0, "a", "b"} gives the settings {"a", "b"}.
    String settings[] = new String[params.length - 1];
    System.arraycopy(params, 1, settings, 0, params.length - 1);
    return activity.app.session.sendApiRequest(params[0], settings);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    JSONObject json = (JSONObject) result;
    activity.progressDialog.dismiss();
    if(json!=null)
    {
    	String res = json.toString();
    	System.out.println(json.toString());
    	String errorFlag = ".error.";
    	if(res.contains(errorFlag))
    	{
    		// The error code is the text after ".error." up to the next dot. For example,
    		// "x.error.BAD_URL.field" yields "BAD_URL", which is swapped for its errorMessages
    		// text when the map has it.
    		int a = res.indexOf(errorFlag);
    		int b = res.indexOf('.', a+errorFlag.length()+1);
    		String error = res.substring(a+errorFlag.length(),b);
    		if(NewPostActivity.errorMessages.containsKey(error))
    		{
    			Toast.makeText(activity.app, "Failed to submit post. "+NewPostActivity.errorMessages.get(error), Toast.LENGTH_LONG).show();
    		}
    		else
    		{
    			Toast.makeText(activity.app, "Failed to submit post. "+error, Toast.LENGTH_LONG).show();
    		}
    	}
    	else
    	{
    		Toast.makeText(activity.app, "Post submitted", Toast.LENGTH_SHORT).show();
    		activity.finish();
    	}
    }
    else
    {
    	Toast.makeText(activity.app, "Failed to submit post", Toast.LENGTH_LONG).show();
    }
  }
}
