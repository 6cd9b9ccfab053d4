/*
 * Turns the dialog's text, with all whitespace removed, into either a domain listing or a
 * subreddit. Input containing a dot, such as "example.com", opens the listing at
 * "/domain/example.com", while "pics" loads that subreddit. An empty input does nothing.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

final class DomainSearchDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  final AutoCompleteTextView input;

  DomainSearchDialogListener(YaarActivity activity, AutoCompleteTextView input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
    if (this.input.getText().length() > 0) 
    {
      String url = this.input.getText().toString().replaceAll("\\s", "");
      if (url.contains(".")) 
      {
        this.activity.openListing(url, "/domain/" + url);
      } 
      else
      {
        this.activity.loadSubreddit(url);
      }
    }
  }
}
