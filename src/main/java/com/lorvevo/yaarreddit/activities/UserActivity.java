/*
 * Shows a user's posts in a fragment next to a two-page pager: a story page at index 0 and a
 * comment page at index 1, arranged in sliding menus. Whether the layout contains usermenu_frame
 * decides the single-column behaviour. Without it, a view behind the content slides out; with it,
 * sliding is turned off. Fragments and menu flags pass through the saved-instance bundle, and
 * hosted fragments call back through the UserHost methods to open links or comments. The key
 * handlers route the volume, menu and back keys according to which page and which menu are
 * showing.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.FragmentListPagerAdapter;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.lorvevo.yaarreddit.fragments.StoryFragment;
import com.lorvevo.yaarreddit.fragments.UserPostFragment;
import com.syrotra.library.things.Link;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class UserActivity extends SlidingFragmentActivity implements UserHost 
{
	/**
	 * Assigned from the layout in onCreate before loadUserPosts can run, since that method depends
	 * on it.
	 */
	private UserPostFragment postFragment = null;
	/**
	 * Page 0 of the pager; UserPageChangeListener reads this field and commentFragment directly to
	 * refresh their buttons.
	 */
	StoryFragment userInfoFragment = null;

	CommentFragment commentFragment = null;
	private FragmentListPagerAdapter pagerAdapter;
	ViewPager pager;
	private SlidingMenu userSlideBack;
	private SlidingMenu userMenu;
	/**
	 * Defaults for a fresh start. A restored bundle overwrites both, and onSaveInstanceState keeps
	 * showMenu current.
	 */
	private boolean showMenu = true;
	private boolean showUserInfo = false;
	public Link link = null;
	YaarApp app;
	private boolean volumeKeysEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		app = (YaarApp) this.getApplicationContext();
		// The theme is applied before any layout is inflated below.
		app.applyTheme();
		if (app != null)
			app.setCurrentActivity(this);
		

		// requestWindowFeature must come before setContentView, or the platform throws.
		if (app.getDefaultBooleanPref("pref_fullscreen", false)) 
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The single-column layout is used only when the preference is on and the screen is in
		// portrait; landscape always gets the regular layout.
		if (app.getDefaultBooleanPref("pref_forcesinglecolumn", false) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			setContentView(R.layout.activity_user_singlecolumn);
		} 
		else 
		{
			setContentView(R.layout.activity_user);
		}

		volumeKeysEnabled = app.getDefaultBooleanPref("pref_volumekeys", false);
		getWindow().setBackgroundDrawable(null);

		pager = (ViewPager) findViewById(R.id.userpager);
		pagerAdapter = new FragmentListPagerAdapter(
				getSupportFragmentManager());

		// No usermenu_frame means single column: the slide layout goes behind the content and can
		// be swiped open from anywhere on the screen. Otherwise the menu frame is part of the
		// content, so a placeholder view goes behind it and sliding is switched off.
		if (findViewById(R.id.usermenu_frame) == null) 
		{
			setBehindContentView(R.layout.userslidelayout);

			// customize the SlidingMenu
			getSlidingMenu().setSlidingEnabled(true);

			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSlidingMenu().setBehindOffset(0);
		} 
		else 
		{
			// add a dummy view
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		
		// Later code uses userSlideBack when it is non-null and falls back to userMenu otherwise.
		userSlideBack = (SlidingMenu) findViewById(R.id.userslideback);
		userMenu = (SlidingMenu) findViewById(R.id.usermenu_frame);

		showContent();

		postFragment = (UserPostFragment) getSupportFragmentManager()
				.findFragmentById(R.id.userpostfrag);

		if (app.getDefaultBooleanPref("pref_coloredflow", false)) {
			((ImageButton) findViewById(R.id.ivUserLeftSide))
					.setImageResource(R.drawable.ic_launcher);
		}

		// When restoring, the fragments come back under the class-name keys written in
		// onSaveInstanceState, and a missing showuserinfo or showmenu flag counts as true.
		if (savedInstanceState != null) 
		{
			commentFragment = (CommentFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							CommentFragment.class.getName());
			userInfoFragment = (StoryFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							StoryFragment.class.getName());
			showUserInfo = savedInstanceState.getBoolean("showuserinfo", true);
			showMenu = savedInstanceState.getBoolean("showmenu", true);
			link = savedInstanceState.getParcelable("lastLink");
		} 
		else if (getIntent().getData() != null) 
		{
			String path = getIntent().getData().getPath();
			if (path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			String user = path.substring(path.lastIndexOf('/') + 1);

			loadUserPosts("Overview", "/user/" + user + "/overview/");
		}

		// Fragments are created only when none were restored. Adding the story page and then the
		// comment page fixes indexes 0 and 1, which every getItem cast in this class relies on.
		if (commentFragment == null) 
		{
			commentFragment = new CommentFragment();
		}
		if (userInfoFragment == null) 
		{
			userInfoFragment = new StoryFragment();
		}

		pagerAdapter.addFragment(userInfoFragment);
		pagerAdapter.addFragment(commentFragment);

		// With two pages, an offscreen limit of 1 keeps both fragments alive while either one is
		// shown.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);

		if (showMenu)
			getSlidingMenu().showMenu(false);
		// Matches the hardware setting that UserPageChangeListener applies when page 0 is
		// selected.
		if (pager.getCurrentItem() == 0) 
		{
			getSlidingMenu().setUseHardware(false);
		}
		pager.setOnPageChangeListener(new UserPageChangeListener(this));

		if (showUserInfo) 
		{
			if (userSlideBack != null) 
				userSlideBack.showMenu();
			else 
				userMenu.showMenu();
		}

		// The help dialog shows on every creation until the "userhelp" preference holds something
		// other than "yes".
		if (app.readPref("userhelp", "yes").equals("yes")) 
		{
			app.showDontShowAgainDialog("User help","Click on comment heading to see the context of the given comment.  Click on comment content to show the options bar","userhelp",this);			
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		if (pagerAdapter != null) 
		{
			// Any exception from putFragment is ignored, so a page that cannot be saved does not
			// stop the other page or the flags below from being saved.
			try 
			{
				getSupportFragmentManager().putFragment(outState, StoryFragment.class.getName(), pagerAdapter.getItem(0));
			} 
			catch (Exception e) 
			{
			}
			try 
			{
				getSupportFragmentManager().putFragment(outState, CommentFragment.class.getName(), pagerAdapter.getItem(1));              
			} 
			catch (Exception e) 
			{
			}
		}

		// Only the single-column layout records whether the menu shows; the two-pane layout always restores with
		// showmenu false.
		if (findViewById(R.id.usermenu_frame) == null) 
		{
			showMenu = getSlidingMenu().isMenuShowing();
			outState.putBoolean("showmenu", getSlidingMenu().isMenuShowing());
		} 
		else 
		{
			outState.putBoolean("showmenu", false);
		}
		// Saves the open state of whichever user menu exists, using the same null check as the
		// restore path.
		if (userSlideBack != null) 
		{
			outState.putBoolean("showuserinfo", userSlideBack.isMenuShowing());
		} 
		else 
		{
			outState.putBoolean("showuserinfo", userMenu.isMenuShowing());
		}

		outState.putParcelable("lastLink", link);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Re-applies the recorded menu state each time the activity returns to the foreground.
		if (findViewById(R.id.usermenu_frame) == null) {
			if (showMenu)
				getSlidingMenu().showMenu(false);
		}
		if (showUserInfo) {
			if (userSlideBack != null) {
				userSlideBack.showMenu();
			} else {
				userMenu.showMenu();
			}
		}
	}

	private boolean isSingleColumn() {
		return findViewById(R.id.usermenu_frame) == null;
	}

	@Override
	public final Link getLink()
	{
		return link;
	}

	@Override
	public final void closeActivity() 
	{
		finish();
	}

	@Override
	public final Activity getActivity() 
	{
		return this;
	}
	
	/**
	 * Handle volume keys
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) 
	{
		// Volume keys are taken over only when enabled, on the comment page, and not in single
		// column while the menu shows.
		if (!volumeKeysEnabled) 
		{
			return super.dispatchKeyEvent(event);
		}

		if (isSingleColumn() && getSlidingMenu().isMenuShowing()) 
		{
			return super.dispatchKeyEvent(event);
		} 
		else 
		{
			if (pager.getCurrentItem() != 1) 
			{
				// pass through for story view
				return super.dispatchKeyEvent(event);
			}

			// Both the down and up events of the volume keys are consumed, so neither reaches the
			// normal volume handling. Only the down event scrolls: volume up goes to the next
			// comment and volume down to the previous one.
			int action = event.getAction();
			int keyCode = event.getKeyCode();
			
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (action == KeyEvent.ACTION_DOWN) 
					{
						commentFragment.scrollToNext();
					}
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (action == KeyEvent.ACTION_DOWN) 
					{
						commentFragment.scrollToPrevious();
					}
					return true;
				default:
					return super.dispatchKeyEvent(event);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		// The menu key opens the user menu: userSlideBack in single column, where usermenu_frame
		// is absent, and userMenu otherwise.
		case KeyEvent.KEYCODE_MENU:
			if (isSingleColumn()) 
				userSlideBack.showMenu();
			else 			
				userMenu.showMenu();
			return true;
		default:
		{
			return super.onKeyDown(keyCode, event);
		}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Back moves out one level per press. In single column it first opens the sliding menu,
		// then closes an open userSlideBack, and only then finishes; in two-pane it closes
		// userMenu or finishes. Repeated (held) back events fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			if (isSingleColumn()) 
			{
				if (!getSlidingMenu().isMenuShowing()) 
				{
					getSlidingMenu().showMenu();
				} 
				else if (userSlideBack.isMenuShowing()) 
				{
					userSlideBack.showContent();
				} 
				else 
				{
					finish();
				}
			} 
			else 
			{
				if (userMenu.isMenuShowing()) 
				{
					userMenu.showContent();
				} 
				else 
				{
					finish();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onMenuStateChanged(boolean open) 
	{

	}

	public final void toggleUserMenu() 
	{
		// Looks both menus up again by id instead of using the fields, and toggles userslideback
		// when present or usermenu_frame otherwise.
		SlidingMenu slidingMenu = (SlidingMenu) findViewById(R.id.userslideback);
		if (slidingMenu == null)
			slidingMenu = (SlidingMenu) findViewById(R.id.usermenu_frame);
		slidingMenu.toggle();
		
	}

	@Override
	public final void showPostList()
	{
		// Only the single-column layout has a sliding menu to open; in two-pane this does nothing.
		if (findViewById(R.id.usermenu_frame) == null) 
			getSlidingMenu().showMenu();
	}
	
	@Override
	public final void openCommentsFor(Link link, long lastSeenTime,boolean openComments) 
	{
		this.link = link;

		// Self posts and links with media go straight to the comment page with full-screen
		// swiping. Other links open the comment page with margin swiping when openComments is set,
		// or else the story page. In either of those cases the story page is blanked and then
		// loaded with the link's URL.
		boolean openSelfComments = link.isSelf()
				|| (link.hasMedia && link.getMedia() != null);
		
		CommentFragment cf = (CommentFragment) pagerAdapter.getItem(1);
		// Comments are cleared before the page switch and refilled by setLink at the end, so the
		// previous link's comments never show for the new one.
		cf.clearComments();
		
		if (openSelfComments) 
		{
			pager.setCurrentItem(1);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);			
		} 
		else 
		{
			if (openComments) 
			{
				// open comment page2
				pager.setCurrentItem(1);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} 
			else 
			{
				// open information page1
				pager.setCurrentItem(0);
			}
			// update info storyfragment
			StoryFragment userStoryFrag = (StoryFragment) pagerAdapter.getItem(0);
			userStoryFrag.loadBlankPage();
			userStoryFrag.showStory(link, link.getUrl(), true);
		}

		cf.setLink(link, lastSeenTime,true);
		// In single column the sliding menu is closed so the chosen page becomes visible.
		if (findViewById(R.id.usermenu_frame) == null) {
			getSlidingMenu().showContent();
		}
	}
	
	@Override
	public final void openCommentsUrl(String subreddit, String id,String context) 
	{
		// Always opens the comment page with full-screen swiping, then loads the comments for the
		// given subreddit, id and context.
		CommentFragment cfrag = ((CommentFragment) pagerAdapter.getItem(1));
		cfrag.clearComments();
		pager.setCurrentItem(1);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		cfrag.loadSubredditComments(subreddit, id, context);
		if (findViewById(R.id.usermenu_frame) == null) {
			getSlidingMenu().showContent();
		}
	}
	
	public final void loadUserPosts(String feed,String multiPath) 
	{
		// Hands a feed label and path to the post fragment, for example "Overview" with
		// "/user/foo/overview/".
		postFragment.reloadSubreddit(feed,multiPath);
	}
}
