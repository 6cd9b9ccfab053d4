/*
 * Reads the username and password fields from the dialog's view and starts a LoginTask only when
 * both are non-empty. The username is trimmed, but the password is passed exactly as typed, so any
 * spaces in it are kept.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorvevo.yaarreddit.R;

 final class LoginDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  final View view;

  LoginDialogListener(YaarActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
    assert (null != view);
    EditText tf = (EditText)view.findViewById(R.id.etUsername);
    EditText pf = (EditText)view.findViewById(R.id.etPassword);
    if ((tf.getText().length() > 0) && (pf.getText().length() > 0))
    {
      new LoginTask(activity).execute(new String[] { tf.getText().toString().trim(), pf.getText().toString() });
    }
  }
}
