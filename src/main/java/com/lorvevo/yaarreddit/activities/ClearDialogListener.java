/*
 * Dialog button handler whose onClick is empty, so pressing it triggers no action of its own.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class ClearDialogListener
  implements DialogInterface.OnClickListener
{
  final YaarActivity activity;

  ClearDialogListener(YaarActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
  }
}
