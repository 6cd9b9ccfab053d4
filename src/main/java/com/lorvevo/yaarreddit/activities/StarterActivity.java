/*
 * Routes an incoming URL to the matching activity: comment URLs go to CommentActivity, subreddit
 * and user multi paths go to YaarActivity, and user URLs go to UserActivity. The TextFormatter
 * patterns are tested in that order, and the first whole-string match wins. The activity finishes
 * itself in every case, including when no pattern matches or the intent has no data.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorvevo.yaarreddit.utils.TextFormatter;

public class StarterActivity  extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		String url;
		try
		{
			// An intent without data throws here, and the activity just finishes without starting
			// anything.
			url = getIntent().getData().toString();            
		} catch (Exception e) {
			finish();
			return;
		}

		// The order of the checks matters. A URL is sent to the first pattern it fully matches, so
		// a URL matching several patterns goes to the earliest one.
		if (TextFormatter.commentsUrl.matcher(url).matches())
		{
	        Intent intent = new Intent(this, CommentActivity.class);
	        intent.setData(Uri.parse(url));
	        startActivity(intent);
			finish();
		}
		else if (TextFormatter.subredditUrl.matcher(url).matches())
		{
	        Intent intent = new Intent(this, YaarActivity.class);
	        intent.setData(Uri.parse(url));
	        startActivity(intent);
			finish();
		}
		else if (TextFormatter.userMultiPath.matcher(url).matches())
		{
	        // Multi paths open the same activity as subreddit URLs, with the URL passed as data.
	        Intent intent = new Intent(this, YaarActivity.class);
	        intent.setData(Uri.parse(url));
	        startActivity(intent);
			finish();
	    }
		else if (TextFormatter.userUrl.matcher(url).matches())
		{
		        Intent intent = new Intent(this, UserActivity.class);
		        intent.setData(Uri.parse(url));
		        startActivity(intent);
				finish();
		}
		else
			finish();
    }
}
