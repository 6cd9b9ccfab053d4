/*
 * Hosts the message screen: a folder list fragment plus a two-page pager whose page 0 shows a
 * story and page 1 shows comments, wrapped in sliding menus. Whether the layout has a
 * messagemenu_frame view decides if menus slide over the content or sit in place, and onCreate,
 * key handling, save/restore and the UserHost callbacks all branch on that same test. onCreate
 * picks the layout from preferences, restores or creates the two pager fragments and loads a
 * message folder. openCommentsFor and openCommentsUrl switch pages and load content, and state is
 * saved as fragments, menu flags and the current link.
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
import com.lorvevo.yaarreddit.fragments.MessagePostFragment;
import com.lorvevo.yaarreddit.fragments.StoryFragment;
import com.syrotra.library.things.Link;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class MessageActivity extends SlidingFragmentActivity implements UserHost {

    YaarApp app;

	private MessagePostFragment postFragment=null;
	StoryFragment messageFragment=null;
	CommentFragment commentFragment=null;

	private FragmentListPagerAdapter pagerAdapter;

	ViewPager pager;
	
	/**
	 * showMenu starts true, so a fresh launch in sliding mode opens the behind menu. It is only
	 * updated again in onSaveInstanceState.
	 */
	private boolean showMenu=true;
	private boolean showMessageInfo=false;
	/**
	 * Read once in onCreate, so changing the preference takes effect only when the activity is
	 * next created.
	 */
	private boolean volumeKeys=false;
	
	/**
	 * Set by openCommentsFor, returned by getLink and saved under "lastLink" so it survives
	 * recreation.
	 */
	public Link currentLink=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		app=(YaarApp) getApplicationContext();    	
		app.applyTheme();
    	if (app!=null)
    	{
    		app.setCurrentActivity(this);
    	}
    	
    	// Window features must be requested before setContentView adds content, so the fullscreen
    	// check has to run before the layout is chosen.
    	if (app.getDefaultBooleanPref("pref_fullscreen",false))
    	{
    		requestWindowFeature(Window.FEATURE_NO_TITLE);  
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    		                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	
    	// The single-column layout is used only when the preference is on and the device is in
    	// portrait. Landscape always gets the regular layout.
    	if(app.getDefaultBooleanPref("pref_forcesinglecolumn", false) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setContentView(R.layout.activity_message_singlecolumn);
		}
    	else
		{
			setContentView(R.layout.activity_message);
		}
		
		volumeKeys = app.getDefaultBooleanPref("pref_volumekeys", false);

		getWindow().setBackgroundDrawable(null);
		
		pager = (ViewPager) findViewById(R.id.messagepager);
		
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		
        // Whether the layout contains messagemenu_frame decides which menu mode is used.
        // hasNoMenuFrame, onSaveInstanceState, onResume and showPostList repeat the same test, so
        // every layout must keep this id consistent.
        if (findViewById(R.id.messagemenu_frame) == null)
        {        	
            setBehindContentView(R.layout.messageslidelayout);
            // customize the SlidingMenu
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            // An offset of 0 lets the behind view take the whole width when it is open.
            getSlidingMenu().setBehindOffset(0);
        
        } else {
        	// In this case the frame layout shows the menu in place, so the behind view is an
        	// empty placeholder and sliding is switched off.
        	setBehindContentView(new View(this));
            // customize the SlidingMenu
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
		
        // Later code uses slideBackMenu when it was found and falls back to messageMenu otherwise.
        slideBackMenu = (SlidingMenu) findViewById(R.id.messageslideback);
        messageMenu = (SlidingMenu) findViewById(R.id.messagemenu_frame);
        
        // Starts with the content in front. The showMenu check below reopens the behind menu when
        // needed.
        showContent();
        
        // The post fragment comes from the layout, so it already exists when loadPost uses it in
        // the branches below.
        postFragment=(MessagePostFragment) getSupportFragmentManager().findFragmentById(R.id.messagepostfrag);
        if (app.getDefaultBooleanPref("pref_coloredflow",false) )
        {
        	ImageButton ib=(ImageButton) findViewById(R.id.ivMessageLeftSide);
        	ib.setImageResource(R.drawable.ic_launcher);
        }
		
		// Fragments are fetched by the class-name keys written in onSaveInstanceState. A key that
		// was not saved leaves the field null, and the null checks below then create a new
		// fragment. Missing flags default to true.
		if (savedInstanceState!=null)
		{
			commentFragment = (CommentFragment) getSupportFragmentManager().getFragment(savedInstanceState, CommentFragment.class.getName());
			messageFragment = (StoryFragment) getSupportFragmentManager().getFragment(savedInstanceState, StoryFragment.class.getName());
			showMessageInfo = savedInstanceState.getBoolean("showmessageinfo",true);
			showMenu=savedInstanceState.getBoolean("showmenu",true);
			currentLink = savedInstanceState.getParcelable("lastLink");
		}
		else if (getIntent().getData()!=null)
		{	
			// The intent data path becomes the folder and the "heading" extra the title. The title
			// may be null if the extra is absent.
			String path = getIntent().getData().getPath();
			String title = getIntent().getStringExtra("heading");
			
			loadPost(title, path);
		}
		else
		{
			loadPost("Unread","/message/unread/");
		}
    	
		if (commentFragment==null)
		{
			commentFragment = new CommentFragment();
		}
		
		if (messageFragment == null)
		{
			messageFragment = new StoryFragment();
		}
		// The order of addFragment sets the page indices: the story fragment is page 0 and the
		// comment fragment page 1. dispatchKeyEvent, onSaveInstanceState and both openComments
		// methods rely on these indices.
		pagerAdapter.addFragment(messageFragment);
        
        pagerAdapter.addFragment(commentFragment);
		
		// A limit of 1 keeps the other of the two pages alive while one is shown.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);
		
		if (showMenu)
		{
			getSlidingMenu().showMenu(false);
		}
		
		// The hardware layer of the sliding menu is switched off while the pager is on page 0.
		// Later page changes go to MessagePageChangeListener.
		if (pager.getCurrentItem()==0)
			getSlidingMenu().setUseHardware(false);
		
		pager.setOnPageChangeListener(new MessagePageChangeListener(this));
		
		if (showMessageInfo)
		{
			if (slideBackMenu!=null)
				slideBackMenu.showMenu();
			else
				messageMenu.showMenu();
		}
		
		// The stored value defaults to "yes", so the help dialog appears until that preference
		// holds something else.
		if (app.readPref("messagehelp", "yes").equals("yes"))
		{
			app.showDontShowAgainDialog("Messages help", "Click on message heading for comment/post replies to see the context of the given comment.  " +
					"Click on comment content to show the options bar", "messagehelp", this);
		}
	}
	
	
	/**
	 * Volume keys scroll the comments only when the preference is on, page 1 is current, and the
	 * behind menu is not covering the content. Both the down and up events are consumed, so the
	 * system volume does not change, but only ACTION_DOWN scrolls. One press of volume up
	 * therefore scrolls once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
	    if (!volumeKeys)
	    {
	    	return super.dispatchKeyEvent(event);	    	
	    }
	    
	    if (hasNoMenuFrame() && getSlidingMenu().isMenuShowing())
		{
			return super.dispatchKeyEvent(event);
		}
	    else if (pager.getCurrentItem()!=1)
	    {
	    	return super.dispatchKeyEvent(event);
	    }

	    int keyCode = event.getKeyCode();
	    int action = event.getAction();

	    switch (keyCode) {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	    	if (action == KeyEvent.ACTION_DOWN)
	    		commentFragment.scrollToNext();
	        return true;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	    	if (action == KeyEvent.ACTION_DOWN)
	    		commentFragment.scrollToPrevious();
	        return true;
	    default:
	        return super.dispatchKeyEvent(event);
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// putFragment throws if a fragment is not attached to the manager. The exception is
		// swallowed so the rest of the state is still saved, and on restore the missing key leads
		// onCreate to build a new fragment.
		if (pagerAdapter!=null)
		{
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
		
		// Only sliding mode records whether the menu is open. The field is updated too, so
		// onResume matches the state at the last save. In frame mode "showmenu" is always saved as
		// false.
		if (findViewById(R.id.messagemenu_frame) == null)
		{
			showMenu=getSlidingMenu().isMenuShowing();
			outState.putBoolean("showmenu", getSlidingMenu().isMenuShowing());
		}
		else
		{
			outState.putBoolean("showmenu", false);			
		}
		// Saves whichever info menu exists, using the same fallback as onCreate.
		if (slideBackMenu!=null)
		{
			outState.putBoolean("showmessageinfo", slideBackMenu.isMenuShowing());
		}
		else
		{
			outState.putBoolean("showmessageinfo", messageMenu.isMenuShowing());			
		}
		
		outState.putParcelable("lastLink",currentLink);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Reopens the behind menu only in sliding mode, either on the first resume or when it was
		// open at the last save.
		if (findViewById(R.id.messagemenu_frame) == null)
		{
			if (showMenu)
				getSlidingMenu().showMenu(false);
		}

		if (showMessageInfo)
		{
			if (slideBackMenu!=null)
				slideBackMenu.showMenu();
			else
				messageMenu.showMenu();
		}
	}

	private boolean hasNoMenuFrame() {
		return findViewById(R.id.messagemenu_frame) == null;
	}

	@Override
	public final Link getLink() {
		return currentLink;
	}

	@Override
	public final void closeActivity() {
		finish();
	}

	@Override
	public final Activity getActivity() {
		return this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// The menu key opens slideBackMenu in sliding mode and messageMenu in frame mode.
		case KeyEvent.KEYCODE_MENU: {
			
			if (hasNoMenuFrame())
				slideBackMenu.showMenu();
			else
				messageMenu.showMenu();
			
			result = true;
			break;
			}

		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			// Repeated back events from a held key go to the default handling. Only the first
			// press walks the steps below.
			if (event.getRepeatCount() != 0) {
				result = super.onKeyUp(keyCode, event);
				break;
			}
			
			// In sliding mode, back first opens the behind menu if it is hidden. If it is showing
			// and the info menu is open, back closes the info menu. Otherwise it finishes. So from
			// the content view it takes two presses to leave, three if the info menu was open.
			if (hasNoMenuFrame())
			{		
				if (!getSlidingMenu().isMenuShowing())
				{
					getSlidingMenu().showMenu();
				}
				else if (slideBackMenu.isMenuShowing())
				{
					slideBackMenu.showContent();				
				}
				else
				{
					finish();
				}
			}
			else if (messageMenu.isMenuShowing())
			{
				messageMenu.showContent();				
			}
			else
			{
				finish();
			}

			result = true;
			break;
		}

		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}


	@Override
	public final void onMenuStateChanged(boolean isOpen) {
	}


	public final void toggleMenu() {
		// Looks the menu up on each call with the same fallback order as onCreate, so it toggles
		// slideBackMenu when present and messageMenu otherwise.
		SlidingMenu menu = (SlidingMenu) findViewById(R.id.messageslideback);
		
		if (menu==null)
			menu = (SlidingMenu) findViewById(R.id.messagemenu_frame);
		menu.toggle();
	}


	private SlidingMenu slideBackMenu;
	private SlidingMenu messageMenu;
	
	@Override
	public final void showPostList() {

		// Only sliding mode has a hidden list to reveal. In frame mode the list is already on
		// screen, so nothing happens.
		if (findViewById(R.id.messagemenu_frame) == null)
		{
			getSlidingMenu().showMenu();				
		}
	}



	
	@Override
	public final void openCommentsFor(Link link, long lastSeenTime, boolean forceComment) {
		currentLink = link;
		
		// such links are shown on the comments page only, without a story page
		boolean commentsOnly = link.isSelf() || (link.hasMedia && link.getMedia()!=null);
		
		CommentFragment comments = (CommentFragment) pagerAdapter.getItem(1);
		// Old comments are cleared before any page switch, so the comment page never shows the
		// previous link while the new one loads.
		comments.clearComments();
		
		if (commentsOnly)
		{
			pager.setCurrentItem(1);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		else
		{
			// With forceComment the comments page is shown, but the story is still loaded on page
			// 0. Margin touch mode keeps swipes inside the content for the pager rather than the
			// menu.
			if (forceComment)
			{
				pager.setCurrentItem(1);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			else
			{
				pager.setCurrentItem(0);
			}
	    	
			StoryFragment story = (StoryFragment) pagerAdapter.getItem(0);
			// The blank page is loaded before showStory so the previous story does not stay
			// visible while the new URL loads.
			story.loadBlankPage();
			
			story.showStory(link, link.getUrl(), true);
		}
		
		comments.setLink(link, lastSeenTime, true);
		
		// In sliding mode the menu is closed so the newly opened comments are visible.
		if (findViewById(R.id.messagemenu_frame) == null)
		{
			getSlidingMenu().showContent();				
		}
	}

	@Override
	public final void openCommentsUrl(String title, String commentsUrl, String filter) {		
		// Unlike openCommentsFor, this always uses the comments page, does not touch the story
		// page and does not change currentLink.
		CommentFragment comments = (CommentFragment) pagerAdapter.getItem(1);
		comments.clearComments();
		
		pager.setCurrentItem(1);		
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		comments.loadCommentsFromUrl(title, commentsUrl, filter);
		
		if (findViewById(R.id.messagemenu_frame) == null)
		{
			getSlidingMenu().showContent();				
		}
	}
	
	public final void loadPost(String title,String folder)
	{
		// Delegates to the folder list fragment, which was found in onCreate before any call here.
		postFragment.showMessageFolder(title, folder);
	}
}
