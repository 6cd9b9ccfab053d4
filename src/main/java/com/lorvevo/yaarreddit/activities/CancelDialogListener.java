/*
 * Dialog button handler for a cancel choice; its click does nothing beyond holding the activity
 * reference it received.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  
  CancelDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    
  }
}
