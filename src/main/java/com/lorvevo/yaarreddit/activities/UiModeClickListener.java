/*
 * Click handler that forwards every click to the activity's showUiModeDialog, ignoring which view
 * was clicked.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class UiModeClickListener implements View.OnClickListener {
    final YaarActivity activity;

    UiModeClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(View view) {
        activity.showUiModeDialog();
    }
}
