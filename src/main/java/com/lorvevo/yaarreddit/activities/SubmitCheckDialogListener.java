/*
 * Passes the dialog's title text, together with the checkbox state, to the post fragment's search.
 * Each space becomes "+", so "my title" becomes "my+title", while other whitespace is left as
 * typed. An empty input starts no search.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

 final class SubmitCheckDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  final EditText input;
  final CheckBox checkbox;

  SubmitCheckDialogListener(YaarActivity activity, EditText input, CheckBox checkbox)
  {
    this.activity = activity;
    this.input = input;
    this.checkbox = checkbox;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.input.getText().length() > 0)
    {
      String title = this.input.getText().toString().replaceAll(" ", "+");
      this.activity.postFragment.searchFor(title, this.checkbox.isChecked());
    }
  }
}
