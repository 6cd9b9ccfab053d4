/*
 * Removes a subreddit from the pipe-separated "casualreddits" preference and reloads the list. A
 * token is kept only if it is non-empty and differs from the given name, ignoring case, so every
 * matching copy is dropped. The remaining tokens are rejoined, each followed by "|".
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

final class RemoveSubredditDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  final String subreddit;

  RemoveSubredditDialogListener(YaarActivity activity, String subreddit)
  {
    this.activity = activity;
    this.subreddit = subreddit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String subredditPref = activity.app.readPref("casualreddits", "Android|RedditFlow");
    StringTokenizer st = new StringTokenizer(subredditPref, "|");
    String newPref = "";
    ArrayList subreddits = new ArrayList();
    while (st.hasMoreElements()) 
    {
      String temp = (String)st.nextElement();
      if ((temp.length() > 0) && (!temp.toLowerCase().equals(subreddit.toLowerCase())))
      {
        subreddits.add(temp);
      }
    }
    Iterator iterator = subreddits.iterator();
    String temp;
    while (iterator.hasNext())
    {
      temp = (String)iterator.next();
      // For "Android|pics|PICS" and the name "pics", the result is "Android|". If no token is
      // kept, an empty string is stored.
      newPref = newPref + temp + "|";
    }

    activity.app.writePref("casualreddits", newPref);
    activity.loadSubreddits();
  }
}
