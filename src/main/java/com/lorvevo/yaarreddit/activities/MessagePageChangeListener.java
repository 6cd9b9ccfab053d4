/*
 * Keeps the message screen in step with its pager. On each page change it refreshes the message
 * fragment's buttons and the comment fragment's vote buttons. It then sets how the sliding menu
 * accepts touches. A self link, or page 0 in text mode, lets the menu be dragged from anywhere;
 * every other case allows dragging only from the margin.
 */
package com.lorvevo.yaarreddit.activities;

import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class MessagePageChangeListener implements ViewPager.OnPageChangeListener {
    final MessageActivity activity;
    
    MessagePageChangeListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        
        activity.messageFragment.updateButtons();
        activity.commentFragment.updateVoteButtons();

        // A self link takes precedence over the per-page choice below, whatever page is shown.
        if(activity.currentLink != null && activity.currentLink.isSelf()) {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else{
            switch (position) {
                case 0:
                    // Page 0 turns the menu's hardware drawing off, and every other page turns it
                    // on.
                    activity.getSlidingMenu().setUseHardware(false);

                    if(activity.messageFragment.isTextMode()) {
                        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    } else {
                        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    }
                    break;      
                default:
                    activity.getSlidingMenu().setUseHardware(true);
                    activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    break;
            }
        }
    }
}
