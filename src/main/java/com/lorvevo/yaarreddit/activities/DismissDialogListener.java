/*
 * Dialog button handler for a dismiss choice; its click does nothing beyond holding the activity
 * reference it received.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
  final YaarActivity activity;
  
  DismissDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    
  }
}
