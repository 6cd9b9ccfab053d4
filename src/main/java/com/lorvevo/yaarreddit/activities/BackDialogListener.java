/*
 * Dialog button handler whose click takes no action; it only holds the activity it was built with.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class BackDialogListener implements DialogInterface.OnClickListener
{
  final YaarActivity activity;

  BackDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {

  }
}
