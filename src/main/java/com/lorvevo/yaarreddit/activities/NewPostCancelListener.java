/*
 * Cancel button handler that closes the new-post screen by finishing its activity without
 * submitting.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class NewPostCancelListener implements View.OnClickListener {
    final NewPostActivity activity;
    
    NewPostCancelListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
