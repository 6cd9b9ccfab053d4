package com.lorvevo.yaarreddit.activities;

import android.app.Activity;

import com.syrotra.library.things.Link;

/**
 * Implemented by the activities that host CommentFragment and StoryFragment (YaarActivity, UserActivity,
 * MessageActivity, and CommentActivity for a comment page alone); getActivity gives callers the host as an
 * Activity.
 */
public interface UserHost
{
  void openCommentsFor(Link link, long lastSeenTime,boolean openComments);
  void openCommentsUrl(String subreddit, String url,String filter);
  Link getLink();
  void showPostList();
  void onMenuStateChanged(boolean open);
  void closeActivity();
  Activity getActivity();
}
