/*
 * Dialog click handler that finishes the owning activity, instead of only dismissing the dialog.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;

    FinishClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
