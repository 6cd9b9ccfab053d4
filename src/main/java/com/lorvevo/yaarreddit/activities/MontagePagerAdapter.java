/*
 * Builds one ImageViewerFragment per item in the montage activity's things list. When the last
 * page is built it asks the activity to refresh, so paging to the end loads more.
 */
package com.lorvevo.yaarreddit.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvevo.yaarreddit.fragments.ImageViewerFragment;
import com.syrotra.library.things.Link;

final class MontagePagerAdapter extends FragmentStatePagerAdapter {
    final MontageActivity owner;
    MontageActivity activity;
    
    public MontagePagerAdapter(MontageActivity activity, FragmentManager fm) {
        super(fm);
        this.owner = activity;
    }
    
    /**
     * Must be called before the pager asks for pages, because getItem and getCount read things
     * through this field.
     */
    public final void setActivity(MontageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        if(position == activity.things.size() - 1){
            activity.refresh();
        }
        
        return ImageViewerFragment.newInstance(
            (Link) activity.things.get(position)
        );
    }

    @Override
    public final int getCount() {
        return (activity.things == null) ? 0 : activity.things.size();
    }
}
