/*
 * Dialog button handler whose onClick is empty, so an OK press triggers no action of its own.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  
  OkDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {

  }
}
