package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final YaarActivity activity;

    ActionClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(View view) {
        activity.showUiModeDialog();
    }
}
