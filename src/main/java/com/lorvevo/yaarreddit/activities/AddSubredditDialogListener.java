/*
 * Appends the typed subreddit, with all whitespace removed, to the pipe-separated "casualreddits"
 * preference and reloads the activity's subreddit list. For example, a stored "Android|RedditFlow"
 * plus the input "my sub" becomes "Android|RedditFlow|mysub". An empty input still adds a trailing
 * "|", and duplicates are not checked.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddSubredditDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  final EditText text;

  AddSubredditDialogListener(YaarActivity activity, EditText et)
  {
    this.activity = activity;
    text = et;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String defaultSub = "Android|RedditFlow|reddit.com";
    String subreddits = activity.app.readPref("casualreddits", defaultSub) + "|";

    if (text.getText().length() > 0)
      subreddits += text.getText().toString().replaceAll("\\s", "");

    activity.app.writePref("casualreddits", subreddits);
    activity.loadSubreddits();
  }
}
