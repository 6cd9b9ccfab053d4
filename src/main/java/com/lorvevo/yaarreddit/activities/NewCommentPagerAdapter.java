/*
 * Three-page pager for the comment composer. Its pages are views already in the activity's layout,
 * looked up by id rather than inflated. mode sets the titles: 0 gives Post, Comment, Preview; 1
 * gives Comment, Reply, Preview; any other value gives Original, Edit, Preview.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevo.yaarreddit.R;

final class NewCommentPagerAdapter extends PagerAdapter {
    final NewCommentActivity owner;
    public Activity activity;
    int mode = 0;
    
    public NewCommentPagerAdapter(NewCommentActivity owner, Activity activity, int mode) {
        this.owner = owner;
        this.activity = activity;
        this.mode = mode;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int resourceId = 0;
        switch(position) {
            case 0:
                resourceId = R.id.page_onec;
                break;
            case 1:
                resourceId = R.id.page_twoc;
                break;
            case 2:
                resourceId = R.id.page_threec;
                break;
        }
        // The found view is returned as the page key without being added to the container, since
        // it already sits in the activity's layout.
        return activity.findViewById(resourceId);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == ((View)object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String title = null;
        switch(position) {
            case 0:
                title = 
                    (mode == 0) ? 
                    "Post" : 
                    (mode == 1) ? 
                    "Comment" : 
                    "Original";
                break;
            case 1:
                title = 
                    (mode == 0) ? 
                    "Comment" : 
                    (mode == 1) ? 
                    "Reply" : 
                    "Edit";
                break;
            case 2:
                title = "Preview";
                break;
        }
        return title;
    }
}
