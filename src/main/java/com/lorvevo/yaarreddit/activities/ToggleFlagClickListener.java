/*
 * Flips the sort sidebar by passing the opposite of the activity's showSort flag, so each tap
 * alternates between showing and hiding it.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ToggleFlagClickListener implements View.OnClickListener {
    final YaarActivity activity;

    ToggleFlagClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(View view) {
        activity.toggleSortSidebar(!activity.showSort);
    }
}
