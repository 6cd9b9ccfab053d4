/*
 * Keeps the buttons on both pages and the sliding menu's touch handling in step with the page
 * selected in UserActivity's pager.
 */
package com.lorvevo.yaarreddit.activities;

import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class UserPageChangeListener implements ViewPager.OnPageChangeListener
{
  final UserActivity activity;
  
  UserPageChangeListener(UserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(int arg0)
  {
    
  }

  @Override
  public final void onPageScrolled(int arg0, float arg1, int arg2)
  {
    
  }

  @Override
  public final void onPageSelected(int currentpager)
  {
    // Both fragments refresh on every page change, whichever page was picked.
    activity.userInfoFragment.updateButtons();
    activity.commentFragment.updateVoteButtons();
    // When link.isSelf() is true, touch mode 1 applies on every page and the hardware flag is left as
    // it was.
    if (activity.link != null && activity.link.isSelf())
    {
      activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    else
    {
      // For other links, page 0 turns hardware off and allows swiping from anywhere only in text
      // mode, otherwise only from the margin. Any other page turns hardware on and allows swiping
      // only from the margin.
      switch (currentpager)
      {
        case (0):
        {
          activity.getSlidingMenu().setUseHardware(false);
          if (activity.userInfoFragment.isTextMode())
          {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
          }
          else
          {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
          }
          break;
        }
        default:
        {
          activity.getSlidingMenu().setUseHardware(true);
          activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
      }
    }
  }
}
