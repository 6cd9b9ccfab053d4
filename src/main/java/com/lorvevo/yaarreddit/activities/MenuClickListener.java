/*
 * Handles the menu button. Unread mail takes priority and opens messages; otherwise it toggles the
 * sliding back panel when one exists, or else the menu frame.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final YaarActivity activity;

    MenuClickListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(View view) {
        if (activity.app.hasUnreadMail) {
            activity.openMessages();
        } else if (activity.slideBack != null) {
            activity.slideBack.toggle();
        } else {
            activity.menuFrame.toggle();
        }
    }
}
