/*
 * Dialog click handler that first closes the current dialog and then asks the activity to show its
 * login dialog.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class DismissRefreshListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;

    DismissRefreshListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.showLoginDialog();
    }
}
