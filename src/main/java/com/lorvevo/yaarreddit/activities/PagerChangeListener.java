/*
 * Keeps the sliding menu's touch behaviour and the fragments' buttons in step with the visible
 * pager page. Each page change refreshes the link and comment buttons, then picks the touch mode
 * above the content.
 */
package com.lorvevo.yaarreddit.activities;

import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final YaarActivity activity;

    PagerChangeListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageSelected(int i) {
        activity.linkFragment.updateButtons();
        activity.commentFragment.updateVoteButtons();
        // An expanded last link gets full-screen touch, whatever the page.
        if (activity.lastLink != null && activity.lastLink.isExpanded()) {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            switch (i) {
                case 0:
                    // The first page turns hardware layering off. Text mode allows a swipe
                    // anywhere, while other content opens the menu only from the edge.
                    activity.getSlidingMenu().setUseHardware(false);
                    if (activity.linkFragment.isTextMode()) {
                        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                        break;
                    } else {
                        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                        break;
                    }
                // Every other page turns hardware layering on and opens the menu only from the
                // edge.
                default:
                    activity.getSlidingMenu().setUseHardware(true);
                    activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    break;
            }
        }
    }
}
