/*
 * Submit button handler that calls NewCommentActivity.postComment with the activity and its thing
 * field.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

    final class NewCommentSubmitListener implements View.OnClickListener {
        final NewCommentActivity activity;
        
        NewCommentSubmitListener(NewCommentActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public final void onClick(View v) {
            NewCommentActivity.postComment(activity, activity.thing);
        }
    }
