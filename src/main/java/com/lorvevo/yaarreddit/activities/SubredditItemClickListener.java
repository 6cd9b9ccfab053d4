/*
 * When an entry is picked from the autocomplete list, loads the subreddit named in the text field
 * with all whitespace removed, then dismisses the dialog if one was given. An empty field does
 * nothing and leaves the dialog open.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

final class SubredditItemClickListener
  implements AdapterView.OnItemClickListener
{
  final YaarActivity activity;
  final AutoCompleteTextView input;
  final AlertDialog dialog;

  SubredditItemClickListener(YaarActivity activity, AutoCompleteTextView et, AlertDialog dialog)
  {
    this.activity = activity;
    this.input = et;
    this.dialog = dialog;
  }

  @Override
  public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
  {
    if (this.input.getText().length() > 0) 
    {
      String subreddit = this.input.getText().toString().replaceAll("\\s", "");
      this.activity.loadSubreddit(subreddit);
      if (this.dialog != null) 
    	  this.dialog.dismiss(); 
    }
  }
}
