/*
 * Dialog click handler with an empty body, for a dialog choice that needs no action beyond the
 * dialog's own default handling.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;

    EmptyClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
