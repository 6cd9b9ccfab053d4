/*
 * Pages through four views that already exist in the activity's layout instead of creating them.
 * instantiateItem looks up page_one to page_four by position, and getPageTitle names them Post
 * Link, Post Text, Preview Post and Post Image.
 */
package com.lorvevo.yaarreddit.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevo.yaarreddit.R;

public final class PostPagerAdapter extends PagerAdapter {

	public Activity activity;
	public PostPagerAdapter(Activity a){
		this.activity = a;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		switch (position) {
        case 0:
        	return this.activity.findViewById(R.id.page_one);
        case 1:
            return this.activity.findViewById(R.id.page_two);

        case 2:
            return this.activity.findViewById(R.id.page_three);

        case 3:
            return this.activity.findViewById(R.id.page_four);
        default:
        	
        	break;
        }
		// other positions have no page id
		return this.activity.findViewById(0);
    }

    /**
     * Does nothing, so each page view stays in the activity layout when the pager releases it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check matches because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
        case 0:
        	return "Post Link";
        case 1:
            return "Post Text";

        case 2:
            return "Preview Post";

        case 3:
            return "Post Image";
        default:
        	break;
        }
        return null;
    }
}
