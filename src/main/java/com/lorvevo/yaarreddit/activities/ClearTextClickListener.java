/*
 * Empties the activity's search field on tap; any text watchers attached to that field then run
 * with the empty text.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final YaarActivity activity;

    ClearTextClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(View view) {
        activity.searchField.setText("");
    }
}
