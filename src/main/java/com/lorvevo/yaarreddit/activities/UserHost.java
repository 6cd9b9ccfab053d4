package com.lorvevo.yaarreddit.activities;

import android.app.Activity;

import com.syrotra.library.things.Link;

/**
 * Implemented by UserActivity; getActivity gives callers the host as an Activity.
 */
public interface UserHost
{
  void openCommentsFor(Link linkTag, long position,boolean openComments);
  void openCommentsUrl(String url, String id,String context);
  Link getLink();
  void hideMenu();
  void onMenuStateChanged(boolean val);
  void closeActivity();
  Activity getActivity();
}
