/*
 * Dialog click handler that closes the dialog and does nothing else, so app and activity state
 * stay as they were.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;

    DismissClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
