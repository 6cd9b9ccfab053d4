/*
 * Submit button handler that hands the whole posting step to the activity's submitPost method.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class NewPostSubmitListener implements View.OnClickListener{
    final NewPostActivity activity;
        
    NewPostSubmitListener(NewPostActivity activity) {
        this.activity = activity;
    }
        
    @Override
    public final void onClick(View v) {
        activity.submitPost();            
    }
}
