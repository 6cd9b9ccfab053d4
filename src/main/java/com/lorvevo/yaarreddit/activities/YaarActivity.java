/*
 * Runs the app's main screen: a sliding menu holds the subreddit sidebar and the sort/sidebar
 * panel, and a ViewPager holds a story page at index 0 and a comments page at index 1. onCreate
 * reads preferences from the shared YaarApp object and picks a layout, then wires the buttons. It
 * then either restores saved state or decides what to open from the launch intent or the
 * default-subreddit preference. Navigation calls such as loadSubreddit, openListing and
 * openCommentsFor go through postFragment and the pager's two fragments. onResume and onPause
 * re-read preferences and reschedule the MailService alarm. Much of the state lives on YaarApp
 * (displayedItems, loginResult, currentUsername, yaarActivityCount) and is copied into the
 * saved-instance Bundle.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.FragmentListPagerAdapter;
import com.lorvevo.yaarreddit.adapters.SidebarAdapter;
import com.lorvevo.yaarreddit.adapters.SortFilterAdapter;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.lorvevo.yaarreddit.fragments.PostFragment;
import com.lorvevo.yaarreddit.fragments.StoryFragment;
import com.lorvevo.yaarreddit.utils.MailService;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Subreddit;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Enumeration;

/**
 * Acts as the UserHost that fragments call back into. Many members branch on whether
 * R.id.menu_frame exists in the inflated layout: if it is absent, the activity's own sliding menu
 * carries the side panel; if it is present, the panel is embedded and that menu is disabled.
 */
public class YaarActivity extends SlidingFragmentActivity implements
		UserHost {
	/**
	 * Whichever of slideBack or menuFrame the inflated layout contains gets the right-hand flair
	 * menu. Several methods try slideBack first and fall back to menuFrame.
	 */
	SlidingMenu slideBack;
	SlidingMenu menuFrame;
	private TextView sortTitle;
	YaarApp app;
	WebView flairWebView;
	SidebarAdapter subredditAdapter;
	private FragmentListPagerAdapter pagerAdapter;
	StoryFragment linkFragment = null;
	CommentFragment commentFragment = null;
	PostFragment postFragment = null;
	private SortFilterAdapter sortAdapter;
	private View searchBarLayout;
	/**
	 * Starts as an instance that is never executed, so isLoadingSubreddits can read its status
	 * (PENDING) before the first load. loadSubreddits replaces it with a new instance each time,
	 * because an AsyncTask runs only once.
	 */
	private SubredditListTask subredditTask = new SubredditListTask(this);
	private ViewPager pager;
	/**
	 * These three hold the values in force when the activity was built. applyPreferences compares
	 * the stored preferences against them to decide whether to restart.
	 */
	private int themeId = 4;
	private int titleFontSizeIndex = 2;
	private int contentFontSizeIndex = 2;
	ProgressDialog progressDialog;
	String lastUsername = "";
	/**
	 * Saved and restored across instance state. When the Bundle lacks the key, the restored value
	 * defaults to 1.
	 */
	private int flowPosition = 0;
	private Handler handler;
	private boolean showMenu = true;
	/**
	 * Mirrors which panel toggleSortSidebar last showed. It is persisted both in the "showSort"
	 * default preference and in the instance Bundle.
	 */
	boolean showSort = false;
	private ImageView loadingImage;
	private ImageView settingsImage;
	EditText searchField;
	/**
	 * Holds the HTML shown in flairWebView, kept so it can be reloaded after a state restore
	 * without refetching.
	 */
	String sideBarHtml = "";
	private ImageButton leftSideButton;
	public Link lastLink = null;
	Subreddit subreddit = null;
	
	private boolean confirmExit = true;
	private boolean fullscreen = false;
	private boolean coloredFlow = true;
	private boolean gifCorruption = false;
	private boolean volumeKeys = false;
	private boolean volumeKeysPost = false;
	/**
	 * Both intervals are in milliseconds; applyPreferences recomputes them from minute values. A
	 * value of 0 or less makes onResume/onPause cancel the mail alarm instead of scheduling it.
	 */
	private int activeMessageInterval = 5*60000; //5 minutes
	private int passiveMessageInterval = 30*60000; //30 minutes
	private long lastCheck = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (YaarApp) getApplicationContext();
		// refreshPreferences runs before app.theme is read, and the theme is applied before
		// setContentView so the inflated views pick it up.
		app.refreshPreferences();
		themeId = app.theme;
		app.applyTheme();
		app.applyThemeTo(this);
		titleFontSizeIndex = app.titleFontSizeIndex;
		contentFontSizeIndex = app.contentFontSizeIndex;
		// Counts live instances of this activity; onDestroy decrements it, and onKeyUp offers the
		// exit prompt only when it equals 1.
		app.yaarActivityCount++;
		
		fullscreen = app.getDefaultBooleanPref("pref_fullscreen", false);
		// Android requires requestWindowFeature before setContentView, which is why fullscreen is
		// handled ahead of inflating the layout.
		if(fullscreen){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
		
		//check orientation for single column preference
		if(app.getDefaultBooleanPref("pref_forcesinglecolumn", false) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(R.layout.activity_yaar_singlecolumn);
		}else{
			setContentView(R.layout.activity_yaar);
		}

		gifCorruption = app.getDefaultBooleanPref("pref_gif_corruption", false);
		// The preference defaults to false, so by default the window background drawable is
		// removed.
		if(!gifCorruption){
			getWindow().setBackgroundDrawable(null);
		}
		
		pager = (ViewPager) findViewById(R.id.pager);
		// With readAgain false, defaults from R.xml.preference are written only if they have not
		// been applied before, so user choices are not overwritten.
		PreferenceManager.setDefaultValues(getBaseContext(),
				R.xml.preference, false);

		sortAdapter = new SortFilterAdapter(this);
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		handler = new Handler();

		// Without an embedded menu_frame, the behind view becomes slidelayout and swipes anywhere
		// open it with zero offset. With menu_frame present, an empty view is used and sliding is
		// disabled, so the side panel is always on screen.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.slidelayout);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSlidingMenu().setBehindOffset(0);
		} else {
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		slideBack = (SlidingMenu) findViewById(R.id.slideback);
		menuFrame = (SlidingMenu) findViewById(R.id.menu_frame);
		showContent();
		// The right-hand secondary menu holding R.layout.flair goes on slideback when the layout
		// has it, otherwise on menu_frame.
		if (slideBack != null) {
			slideBack.setMode(SlidingMenu.LEFT_RIGHT);
			slideBack.setSecondaryMenu(R.layout.flair);
			slideBack.setSecondaryShadowDrawable(R.drawable.defaultshadowright);
		} else {
			menuFrame.setMode(SlidingMenu.LEFT_RIGHT);
			menuFrame.setSecondaryMenu(R.layout.flair);
			menuFrame.setSecondaryShadowDrawable(R.drawable.defaultshadowright);
		}

		ListView lvSubreddit = (ListView) findViewById(R.id.lvSubreddit);
		lvSubreddit
				.setDivider(new ColorDrawable(app.getDividerColor()));
		lvSubreddit.setDividerHeight(1);

		
		ListView lvSort = (ListView) findViewById(R.id.lvSort);
		lvSort.setAdapter(sortAdapter);
		lvSort.setDivider(new ColorDrawable(app.getDividerColor()));
		lvSort.setDividerHeight(1);

		loadingImage = (ImageView) findViewById(R.id.ivLoading);
		settingsImage = (ImageView) findViewById(R.id.ivSettings);
		
		settingsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openSettings();
			}
		});
		TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
		tvAppName.setTypeface(app.getUiTypeface());
		sortTitle = (TextView) findViewById(R.id.tvFlair);
		sortTitle.setTypeface(app.getUiTypeface());
		flairWebView = (WebView) findViewById(R.id.wvFlair);
		flairWebView.getSettings().setLoadWithOverviewMode(true);
		flairWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		findViewById(R.id.ibTheme).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showThemeDialog();
			}
		});
		
		findViewById(R.id.ibUimode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUiModeDialog();
			}
		});
		leftSideButton = (ImageButton) findViewById(R.id.ivLeftSide);
		coloredFlow = app.getDefaultBooleanPref("pref_coloredflow", true);
		
		// coloredFlow must be read before this call, because the icon choice depends on it.
		updateLeftSideIcon();
		
		// Unread mail turns this button into a shortcut to the messages screen; otherwise it opens
		// the account switcher.
		findViewById(R.id.ivLeftSide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(app.hasUnreadMail){
					openMessages();
				}else{
					showSwitchUserDialog();
				}
			}
		});
		
		findViewById(R.id.ivFlair).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSortSidebar(!showSort);
			}
		});

		searchField = (EditText) findViewById(R.id.etSearch);		
		// subredditAdapter is assigned further down, but the watcher reads the field only when
		// text changes, not when it is registered.
		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters the sidebar list by the full current text.
				subredditAdapter.filter(s.toString());
			}
		});
		
		searchBarLayout = findViewById(R.id.layoutSearchBar);

		findViewById(R.id.ibSearchClear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchField.setText("");
					}
				});

		// postFragment is the fragment declared in the layout, found by id; it is separate from
		// the two pager fragments.
		postFragment = (PostFragment) getSupportFragmentManager()
				.findFragmentById(R.id.postfrag);

		subredditAdapter = new SidebarAdapter(app.displayedItems, this);

		if (savedInstanceState != null) {
			flowPosition = savedInstanceState.getInt("flowpos", 1);
			lastLink = savedInstanceState.getParcelable("lastLink");
			showSort = savedInstanceState.getBoolean("showSort");
			sideBarHtml = savedInstanceState.getString("sideBar");
			
			// Sort mode is turned off only when the restored listing's linkData.type is 4.
			sortAdapter.setSortMode(postFragment.linkData.type != 4);
			
			app.displayedItems = savedInstanceState
					.getParcelableArrayList("srItems");
			app.loginResult = savedInstanceState.getParcelable("login");
			app.loggedIn = savedInstanceState.getBoolean("loggedIn");
			app.currentUsername = savedInstanceState.getString("username");
			// The saved sidebar items are reloaded if the list is null or empty, or if a username
			// is stored but no login result was restored. Otherwise the saved items, list
			// selection and sort selection are reused and the session is synced.
			if (app.displayedItems == null || app.displayedItems.isEmpty()
					|| (app.readPref("username", "").length() > 0 && app.loginResult == null)) {
				loadSubreddits();
			} else {
				lastUsername = app.currentUsername;
				app.syncSession();
				subredditAdapter.setItems(app.displayedItems);
				lvSubreddit.setAdapter(subredditAdapter);
				subredditAdapter.setSelectedPosition(savedInstanceState
						.getInt("srLastSel", -1));
				sortAdapter.setSelectedPosition(savedInstanceState.getInt(
						"flairLastSel", 0));
				subredditAdapter.notifyDataSetChanged();
			}
			// These keys match the ones written in onSaveInstanceState. If a fragment wasn't
			// saved, the field stays null and a new fragment is created below.
			commentFragment = (CommentFragment) getSupportFragmentManager().getFragment(savedInstanceState, CommentFragment.class.getName());
			linkFragment = (StoryFragment) getSupportFragmentManager().getFragment(savedInstanceState, StoryFragment.class.getName());
			showMenu = savedInstanceState.getBoolean("showmenu", true);
			// The asset base URL lets the sidebar HTML refer to files under android_asset.
			flairWebView.loadDataWithBaseURL("file:///android_asset/", sideBarHtml, "text/html","utf-8", null);
			toggleSortSidebar(showSort);
		} else {
			lvSubreddit.setAdapter(subredditAdapter);
			showSort = app.getDefaultBooleanPref("showSort", false);
			toggleSortSidebar(showSort);
			//check intent for shebang
			if(getIntent().getData() != null){
				// Trailing slashes are stripped before matching; for example "/r/android/" becomes
				// "/r/android", and substring(3) yields "android".
				String sheBang = (getIntent().getData()).getPath().replaceAll("/$", "");
				if (app.displayedItems == null || app.displayedItems.isEmpty()
						|| (app.readPref("username", "").length() > 0 && app.loginResult == null)) {
					loadSubreddits();
				}
				if(sheBang.startsWith("/r/")){
					loadSubreddit(sheBang.substring(3));
				}else if(sheBang.startsWith("/u/") || sheBang.startsWith("/user/")){
					// Example: "/u/example" becomes "/user/example"; lastIndexOf('/') is 5, so the
					// title is "/m/example" and the path is "/user/example/".
					sheBang = sheBang.replace("/u/", "/user/");
					
					int index = sheBang.lastIndexOf('/');
					openListing("/m/"+ sheBang.substring(index+1), sheBang+"/");
				}else{
					Toast.makeText(app, "Not handled yet !", Toast.LENGTH_LONG).show();
				}
			}else{
				// SRURL is the extra that restartActivity adds, so a relaunch reopens the
				// subreddit that was showing.
				String subredditName = getIntent().getStringExtra("SRURL");
				if (subredditName != null) {
					loadSubreddits();
					loadSubreddit(subredditName);
				} else {
					loadSubreddits();
					// A few labels have special meanings: "Frontpage" or blank loads with a null
					// name, "All Reddits" maps to "all", and Liked/Saved/Hidden/Submitted build a
					// listing path from the stored username. Any other text is treated as a
					// subreddit name.
					subredditName = app.getDefaultPref("pref_defaultsubreddit", "Frontpage").trim();
					if (subredditName.equals("Frontpage") || subredditName.length()==0) {
						loadSubreddit(null);
					} else if (subredditName.equals("All Reddits")) {
						loadSubreddit("all");
					} else if (subredditName.equals("Liked")) {
						openListing(subredditName, "/user/" + app.readPref("username", "")+"/liked/");
					} else if (subredditName.equals("Saved")) {
						openListing(subredditName, "/user/" + app.readPref("username", "")+"/saved/");
					} else if (subredditName.equals("Hidden")) {
						openListing(subredditName, "/user/" + app.readPref("username", "")+"/hidden/");
					} else if (subredditName.equals("Submitted")) {
						openListing(subredditName, "/user/" + app.readPref("username", "")+"/submitted/");
					} else {
						loadSubreddit(subredditName);
					}
				}
			}
		}

		if (commentFragment == null) {
			commentFragment = new CommentFragment();
		}
		if (linkFragment == null) {
			linkFragment = new StoryFragment();
		}
		// The order is fixed: index 0 is the story page and index 1 is the comments page.
		// getItem(0)/getItem(1), onSaveInstanceState and dispatchKeyEvent's getCurrentItem()!=1
		// check all depend on it.
		pagerAdapter.addFragment(linkFragment);
		pagerAdapter.addFragment(commentFragment);

		// With only two pages, a limit of 1 keeps both fragments alive while either is shown.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);
		
		// 300000 ms is five minutes. onResume reschedules soon after with the preference-derived
		// interval.
		scheduleMailCheck(300000L);
		
		if (showMenu) {
			getSlidingMenu().showMenu();
		} else {
			getSlidingMenu().showContent();
		}

		if (pager.getCurrentItem() == 0) {
			getSlidingMenu().setUseHardware(false);
		}
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				getSlidingMenu().setUseHardware(false);
				
				// On the story page, the menu can be swiped open from anywhere; on the comments
				// page, sliding is disabled so horizontal swipes go to the pager.
				if (position == 0) {
					getSlidingMenu().setUseHardware(false);
					getSlidingMenu().setSlidingEnabled(true);
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				} else {
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					getSlidingMenu().setSlidingEnabled(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Link clicks inside the sidebar web view go to LinkOpenWebViewClient instead of the
		// default WebView handling.
		flairWebView.setWebViewClient(new LinkOpenWebViewClient(this));
	}
	
	/**
	 * The title and icon are set for the requested panel even when the visibility change below is
	 * skipped. The icon shows the other panel: info when sort is showing, sort when the sidebar is
	 * showing.
	 */
	final void toggleSortSidebar(boolean showSortList){
		View sortList = findViewById(R.id.lvSort);
		ImageView ivFlair = (ImageView) findViewById(R.id.ivFlair);
		if(showSortList){
			sortTitle.setText("Sort");
			ivFlair.setImageResource(app.holoStyle?R.drawable.info_rf_dark:R.drawable.info_rf_light);
		}else{
			sortTitle.setText("Sidebar");
			ivFlair.setImageResource(app.holoStyle?R.drawable.sort_rf_dark:R.drawable.sort_rf_light);
		}
		// This is a no-op when the requested panel is already showing. After the call the sort
		// list is visible exactly when showSortList is true, and showSort matches it.
		if(showSortList && flairWebView.getVisibility()==View.GONE || (!showSortList && flairWebView.getVisibility()==View.VISIBLE)){
			return;
		}
		// The current visibility of the web view, not showSortList, decides the direction of the
		// flip. The early return above guarantees the two agree.
		if(flairWebView.getVisibility()==View.GONE){
			flairWebView.setVisibility(View.VISIBLE);
			sortList.setVisibility(View.GONE);
			showSort = false;
		}else{
			flairWebView.setVisibility(View.GONE);
			sortList.setVisibility(View.VISIBLE);
			showSort = true;
		}
		// Persisting the choice lets a fresh onCreate (with no Bundle) reopen the same panel.
		app.setDefaultBooleanPref("showSort", showSort);
	}

	public final void showContent() {
		// In the embedded two-pane layout there is no behind view to hide, so nothing happens.
		if (findViewById(R.id.menu_frame) == null)
			getSlidingMenu().showContent();
	}

	final void loadSubreddits() {
		// Only a RUNNING task blocks a new load, so calls made during a load don't start a second
		// task.
		if (!isLoadingSubreddits()) {
			subredditTask = new SubredditListTask(this);
			subredditTask.execute();
		} else {
			getPackageName();
		}
	}

	public final boolean isLoadingSubreddits() {
		AsyncTask.Status stat = subredditTask.getStatus();
		// PENDING and FINISHED both count as not loading.
		return stat.equals(AsyncTask.Status.RUNNING) ? true : false;
	}

	@Override
	public final void onMenuStateChanged(boolean open) {
		// Touch mode changes only on the story page. An open menu takes swipes from the whole
		// screen; a closed one reacts only at the edge margin.
		if (pager.getCurrentItem() == 0) {
			if (open) {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
		}
	}

	/**
	 * finish() runs before the relaunch, so onDestroy's decrement and the new onCreate's increment
	 * keep yaarActivityCount balanced. The launching intent is reused, so an earlier SRURL extra
	 * stays when the current subreddit name is empty.
	 */
	public final void restartActivity() {
		subredditAdapter.updateIconsForTheme();
		finish();
		Intent intent = getIntent();
		if(postFragment!=null && postFragment.getSubreddit().length()>0){
			intent.putExtra("SRURL", postFragment.getSubreddit());
		}
		startActivity(intent);
	}
	
	public final void openMessages(){
		Intent intent = new Intent(this, MessageActivity.class);
		// hasUnreadMail picks the unread folder. Without it the full inbox opens.
		if(app.hasUnreadMail){
			intent.setData(Uri.parse("/message/unread/"));
			// MessageActivity receives the heading label as an extra, alongside the folder path
			// set as the intent data.
			intent.putExtra("heading", "Unread");
		}else{
			intent.setData(Uri.parse("/message/inbox/"));
			intent.putExtra("heading", "All");
		}
		startActivity(intent);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		app.yaarActivityCount--;
	}

	final void showSigningInDialog() {
		// The indeterminate dialog is kept in progressDialog so code outside this method can
		// dismiss it.
		progressDialog = ProgressDialog.show(this, "Login", "Signing in ...", true);
	}

	public final void showLoginDialog() {
		
		// This check, repeated in the other dialog methods, keeps a dialog from being shown while
		// the activity is finishing.
		if(this.isFinishing()){
			return;
		}
		
		final View dialogView = LayoutInflater.from(this).inflate(
				R.layout.login_dialog, null);

		AlertDialog loginDialog = new AlertDialog.Builder(this)
				.setTitle("Enter account details").setView(dialogView)
				.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are read when Sign In is pressed, and LoginTask receives a
						// two-element array in username, password order.
						EditText etUsername = (EditText) dialogView
								.findViewById(R.id.etUsername);
						EditText etPassword = (EditText) dialogView
								.findViewById(R.id.etPassword);
						String username = etUsername.getText().toString();
						String password = etPassword.getText().toString();
						new LoginTask(YaarActivity.this).execute(new String[] {username,
								password});
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The soft keyboard opens together with the dialog so typing can start at once.
		loginDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		loginDialog.show();
	}

	public final void confirmLogout() {
		
		if(this.isFinishing()){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to logout ?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The session cookie is read from the Application object at click time and
						// passed to LogoutTask.
						new LogoutTask(YaarActivity.this)
								.execute(((YaarApp) getApplication())
										.getSessionCookie());
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void showAddSubredditDialog() {
		
		if(this.isFinishing()){
			return;
		}
		
		// The field is handed to AddSubredditDialogListener, which reads it when Ok is pressed.
		final EditText etSubreddit = new EditText(this);
		AlertDialog srDialog = new AlertDialog.Builder(this)
				.setTitle("Add Casual Subreddit")
				.setMessage("Enter subreddit/domain of your choice")
				.setView(etSubreddit)
				.setPositiveButton("Ok", new AddSubredditDialogListener(this, etSubreddit))
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		srDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		srDialog.show();
	}

	public final void confirmRemoveSubreddit(final String sr) {
		
		if(this.isFinishing()){
			return;
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Remove Casual Subreddit")
				.setMessage(
						"Are you sure you want to remove casual subreddit '"
								+ sr + "'")
				.setPositiveButton("Ok", new RemoveSubredditDialogListener(this, sr))
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		dialog.show();
	}

	public final void showSubredditSearchDialog() {
		
		if(this.isFinishing()){
			return;
		}
		
		final AutoCompleteTextView etSubreddit = new AutoCompleteTextView(this);
		// A threshold of 1 shows suggestions after the first typed character. The suggestions come
		// from app.fillSubredditAdapter.
		etSubreddit.setThreshold(1);
		etSubreddit.setSingleLine(true);

		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		
		app.fillSubredditAdapter(myAdapter);

		etSubreddit.setAdapter(myAdapter);

		final EditText filterText = etSubreddit;
		final AlertDialog srDialog = new AlertDialog.Builder(this)
				.setTitle("Enter Subreddit")
				.setMessage("Enter subreddit/domain of your choice")
				.setView(etSubreddit)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openListing(filterText.getText().toString(), 
								"/r/" + filterText.getText().toString() + "/");
						toggleSlidingMenu();
					}

				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();

		srDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		srDialog.show();

		// A suggestion is put into the field before this runs, so the chosen name is read back
		// from filterText. The dialog is dismissed here because picking a suggestion does not
		// close it the way its buttons do.
		etSubreddit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View arg1,
					int arg2, long arg3) {
				
				openListing(filterText.getText().toString(), 
						"/r/" + filterText.getText().toString() + "/");
				toggleSlidingMenu();
				srDialog.dismiss();
			}

		});
	}



	public final void showSearchDialog() {
		
		if(this.isFinishing()){
			return;
		}
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText etSearch = new EditText(this);
		etSearch.setSingleLine(true);

		final CheckBox checkBox = new CheckBox(this);

		layout.addView(etSearch);
		// The "limit to subreddit" box is added only when a subreddit is currently open. Otherwise
		// it stays unchecked and off-screen, so the search is never limited.
		if (postFragment.linkData.subreddit.length() > 0) {
			checkBox.setText("Limit search to /r/"
					+ postFragment.linkData.subreddit);
			layout.addView(checkBox);
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Search").setMessage("Enter search text")
				.setView(layout)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String searchText = etSearch
								.getText().toString().trim();
						if (searchText.length() > 0) {
							// Blank or whitespace-only text does nothing.
							postFragment.searchFor(searchText, checkBox.isChecked());
							// After a search, the sort panel leaves sort mode.
							sortAdapter.setSortMode(false);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	/**
	 * The loading and settings images share one spot; these two methods keep exactly one of them
	 * visible.
	 */
	final void showLoadingIndicator(){
		loadingImage.setVisibility(View.VISIBLE);
		settingsImage.setVisibility(View.GONE);
		loadingImage.setImageResource(app.holoStyle?R.drawable.refresh_rf_dark:R.drawable.refresh_rf_light);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		loadingImage.startAnimation(animation);
	}
	
	final void hideLoadingIndicator(){
		loadingImage.clearAnimation();
		loadingImage.setImageResource(app.holoStyle?R.drawable.settings_rf_dark:R.drawable.settings_rf_light);
		loadingImage.setVisibility(View.GONE);
		settingsImage.setVisibility(View.VISIBLE);
	}

	
	public final void showThemeDialog() {
		
		if(this.isFinishing()){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Theme").setItems(R.array.Theme,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position of
						// the selected item
						app.setDefaultPref("pref_theme", Integer.toString(which));
						// Restarting the activity makes onCreate re-read pref_theme through
						// refreshPreferences and apply the new theme before inflation.
						finish();
						startActivity(getIntent());
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Both methods build an identical PendingIntent (request code 0, same Intent), so cancel
	 * removes any alarm set earlier. Here a single repeating alarm then remains. It first fires
	 * immediately and wakes the device on each interval.
	 */
	private void scheduleMailCheck(long interval){
        app.mailCheckInterval = interval;
		
		Intent intent = new Intent(this, MailService.class);
		
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
				interval, pendingIntent);
	}
	
	private void cancelMailCheck(){
		Intent intent = new Intent(this, MailService.class);
		
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// Besides clearing the alarm, any MailService that is already running is stopped.
		getApplicationContext().stopService(new Intent(this, MailService.class));
	}

	public final void showUiModeDialog() {
		
		if(this.isFinishing()){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Post User Interface Mode").setItems(R.array.UIMode,
				new DialogInterface.OnClickListener() {
					// The chosen index is stored as a string in pref_cdnmode; CardLayoutListener sets the
					// card prefs from it and relaunches the activity.
					public void onClick(DialogInterface dialog, int which){
						app.setDefaultPref("pref_cdnmode", Integer.toString(which));
						new CardLayoutListener(YaarActivity.this).onClick(dialog, which);
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This checks the same R.id.menu_frame presence test that onCreate used to choose between
	 * embedded and sliding menus.
	 */
	public final boolean isMenuFramePresent() {
		if(findViewById(R.id.menu_frame)!=null){
			return true;
		}else{
			return false;
		}
	}

	public final void toggleSlidingMenu() {
		// slideback is tried first, matching the fallback order used in onCreate.
		SlidingMenu smenu = (SlidingMenu) findViewById(R.id.slideback);
		if (smenu == null) {
			smenu = (SlidingMenu) findViewById(R.id.menu_frame);
		}
		smenu.toggle();
	}

	@Override
	public final void showPostList() {
		// In the two-pane layout the menu is always visible, so only the sliding layout needs it
		// shown.
		if (findViewById(R.id.menu_frame) == null) {
			getSlidingMenu().showMenu();
		}
	}

	@Override
	public final void closeActivity() {
		// Closing means returning to the menu; the activity itself is not finished.
		showPostList();
	}

	/**
	 * Each cached value is compared with its stored preference. A change to the theme, either font
	 * size or fullscreen, or a true result from postFragment.syncPreferences or
	 * app.refreshPreferences, leads to a single restartActivity call at the end. Integer.parseInt
	 * throws if a stored value is not numeric.
	 */
	private void applyPreferences() {
		boolean reloadActivity = false;
		String pref = app.getDefaultPref("pref_theme", "4");
		if (Integer.parseInt(pref) != themeId) {
			themeId = Integer.parseInt(pref);
			app.theme = themeId;
			app.applyTheme();
			reloadActivity = true;
		}

		pref = app.getDefaultPref("pref_title_font_size", "2");
		if (Integer.parseInt(pref) != titleFontSizeIndex) {
			titleFontSizeIndex = Integer.parseInt(pref);
			app.applyFontSizes();
			reloadActivity = true;
		}

		pref = app.getDefaultPref("pref_content_font_size", "2");
		if (Integer.parseInt(pref) != contentFontSizeIndex) {
			contentFontSizeIndex = Integer.parseInt(pref);
			app.applyFontSizes();
			reloadActivity = true;
		}
		
		if(fullscreen != app.getDefaultBooleanPref("pref_fullscreen", false)){
			// fullscreen can only be read before setContentView, so a change here is applied
			// through the restart.
			fullscreen =!fullscreen;
			reloadActivity = true;
		}

		if (commentFragment != null) {
			commentFragment.loadPreferences();
		}
		if (linkFragment != null) {
			linkFragment.loadPreferences();
		}
		if (postFragment != null) {
			if(postFragment.syncPreferences()){
				reloadActivity = true;
			}
		}

		if (app.refreshPreferences()) {
			reloadActivity = true;
		}
		
		volumeKeys = app.getDefaultBooleanPref("pref_volumekeys", false);
		volumeKeysPost = app.getDefaultBooleanPref("pref_volumekeys_post", false);
		confirmExit = app.getDefaultBooleanPref("pref_confirm_exit", true);
		if(app.getDefaultBooleanPref("pref_hide_search", false)){
			searchBarLayout.setVisibility(View.GONE);
		}else{
			searchBarLayout.setVisibility(View.VISIBLE);
		}
		
		// Example: a stored "5" gives 5*60*1000 = 300000 ms, while "0" gives 0, which makes
		// onResume cancel the mail check.
		activeMessageInterval = Integer.parseInt(app.getDefaultPref("pref_messages_active", "5"))*60*1000;
		passiveMessageInterval = Integer.parseInt(app.getDefaultPref("pref_messages_passive", "30"))*60*1000;
		
		if (reloadActivity)
			restartActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, the passive interval is used; onResume switches back to the active one.
		if(passiveMessageInterval > 0) {
			scheduleMailCheck(passiveMessageInterval);
		} else {
			cancelMailCheck();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The menu is restored without animation when it was open at save time, and only in the
		// sliding layout.
		if (findViewById(R.id.menu_frame) == null) {
			if (showMenu) {
				getSlidingMenu().showMenu(false);
			}
		}
		// Preferences are applied before the mail alarm is rescheduled, so activeMessageInterval
		// reflects any changes made in settings.
		applyPreferences();
		app.setCurrentActivity(this);
		
		if(activeMessageInterval > 0) {
			scheduleMailCheck(activeMessageInterval);
		} else {
			cancelMailCheck();
		}
		
		updateLeftSideIcon();
		
		/*Check if loggedInUsername has changed during pause*/
		if (!lastUsername.equals(app.currentUsername)
				&& app.displayedItems != null && !app.displayedItems.isEmpty()) {
			lastUsername = app.currentUsername;
			subredditAdapter.setItems(app.displayedItems);
			subredditAdapter.notifyDataSetChanged();
			postFragment.reloadPosts();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With neither volume-key preference on, every key goes through normal handling.
		if(!(volumeKeys || volumeKeysPost)){
			return super.dispatchKeyEvent(event);
		}
		
		boolean isOpen = false;
		// isOpen can be true only in the sliding layout; with the embedded menu it stays false.
		if (!isMenuFramePresent()) {
			isOpen = getSlidingMenu().isMenuShowing();
			if(!volumeKeysPost && getSlidingMenu().isMenuShowing()){
				return super.dispatchKeyEvent(event);
			}
		}
		// Comment scrolling applies only on the comments page (index 1) with the menu closed; on
		// the story page the keys keep their normal meaning.
		if(volumeKeys && !isOpen && pager.getCurrentItem()!=1){
			return super.dispatchKeyEvent(event);
		}
		
		int action = event.getAction();
		switch (event.getKeyCode()) {
		// Both volume keys are consumed on ACTION_DOWN and ACTION_UP so the system volume is not
		// changed, but only ACTION_DOWN scrolls. Up moves to the next comment, or scrolls the post
		// list up when the menu is open. With only volumeKeysPost on in the two-pane layout,
		// isOpen stays false, so the keys are consumed without scrolling.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				if (volumeKeys && !isOpen) {
					commentFragment.scrollToNext();
				} else if (volumeKeysPost && isOpen) {
					postFragment.scrollUp();
				}
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				if (volumeKeys && !isOpen) {
					commentFragment.scrollToPrevious();
				} else if (volumeKeysPost && isOpen) {
					postFragment.scrollDown();
				}
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		switch (keyCode) {
		// Menu key pressed
		case KeyEvent.KEYCODE_MENU:
			// The menu key opens the slideBack menu in the sliding layout and the menuFrame menu
			// in the two-pane layout.
			if (!isMenuFramePresent()) {
				slideBack.showMenu();
			} else {
				menuFrame.showMenu();
			}
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {	
		switch (keyCode) {
		// Back key pressed
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event is handled here, so a held-down back key goes straight to
			// default handling.
			if (event.getRepeatCount() == 0) {
				if (!isMenuFramePresent()) {
					// In the sliding layout, the first back press returns from content to the
					// menu, and the next one closes slideBack's menu if it is open. Only after
					// that does the exit logic run.
					if(!getSlidingMenu().isMenuShowing()){
						getSlidingMenu().showMenu();
						return true;
					}
					if(slideBack.isMenuShowing()){
						slideBack.showContent();
						return true;
					}
				} else if (menuFrame.isMenuShowing()) {
					menuFrame.showContent();
					return true;
				}
				// The exit prompt appears only when confirmExit is set, yaarActivityCount is exactly 1, and
				// the activity isn't already finishing.
				if(confirmExit && app.yaarActivityCount==1 && !isFinishing()){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.close_prompt))
					.setTitle("Confirm Exit")
					.setPositiveButton("Yes", 
						new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	finish();
                        }
                }
					).setNegativeButton("No", 
						new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        						//do nothing
                        }
                });
					AlertDialog alert = builder.create();
					alert.show();
					return true;
				}
			}
			// This point is reached with confirmExit off, when another instance exists, or when
			// the activity is finishing. Default handling then finishes the activity.
			return super.onKeyUp(keyCode, event);
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(pagerAdapter!=null){
			// putFragment throws when a fragment is not currently attached to the FragmentManager.
			// Each fragment is saved separately so one failure doesn't stop the other. The keys
			// are the class names that onCreate reads back.
			try {
				Fragment fragment = pagerAdapter.getItem(0);
				getSupportFragmentManager().putFragment(outState, StoryFragment.class.getName(), fragment);
			} catch (Exception ignoreKey) {

			}
			try {
				Fragment fragment = pagerAdapter.getItem(1);
				getSupportFragmentManager().putFragment(outState, CommentFragment.class.getName(), fragment);
			} catch (Exception ignoreKey) {

			}
		}
		
		// In the sliding layout the live menu state is captured and also stored in showMenu; in
		// the two-pane layout the last known value is saved.
		if (findViewById(R.id.menu_frame) == null) {
			showMenu = getSlidingMenu().isMenuShowing();
			outState.putBoolean("showmenu", getSlidingMenu().isMenuShowing());
		} else {
			outState.putBoolean("showmenu", showMenu);
		}
		outState.putInt("flowpos", flowPosition);
		outState.putInt("srLastSel", subredditAdapter.getSelectedPosition());
		outState.putInt("flairLastSel", sortAdapter.getSelectedPosition());
		outState.putParcelable("lastLink", lastLink);
		outState.putBoolean("showSort", showSort);
		outState.putString("sideBar", sideBarHtml);
		// App-wide login and sidebar state goes into the Bundle so onCreate can rebuild it if the
		// process was killed.
		outState.putParcelableArrayList("srItems", app.displayedItems);
		outState.putParcelable("login", app.loginResult);
		outState.putBoolean("loggedIn", app.loggedIn);
		outState.putString("username", app.currentUsername);
		super.onSaveInstanceState(outState);
	}

	public final void openListing(String subreddit, String multiPath) {
		hideKeyboard();
		postFragment.loadSubreddit(subreddit, multiPath);
		// Every new listing starts in sort mode with the first sort entry selected.
		sortAdapter.setSortMode(true);
		sortAdapter.selectFirstItem();
	}
	
	public final void refreshListing(String category, String timeRange){
		postFragment.loadSearch(category, timeRange);
		// After the search reload, the same slideback-then-menu_frame fallback is used to toggle
		// the menu.
		if (slideBack != null) {
			slideBack.toggle();
		} else {
			menuFrame.toggle();
		}
	}

	private void hideKeyboard() {
		try{
			InputMethodManager inputManager = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE); 

		// getCurrentFocus() returns null when no view has focus. The resulting exception is
		// swallowed, so hideKeyboard then does nothing.
		inputManager.hideSoftInputFromWindow(
				this.getCurrentFocus().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * A null name opens the front page, as onCreate does for "Frontpage". The whole shared image
	 * cache is cleared, and the sidebar HTML is fetched asynchronously while postFragment opens
	 * the listing.
	 */
	public final void loadSubreddit(String subredditName) {
		hideKeyboard();
		sortAdapter.setSortMode(true);
		sortAdapter.selectFirstItem();
		YaarApp.imageCache.evictAll();
		
		new SidebarLoadTask(this).execute(new String[] {subredditName});
		
		postFragment.openSubreddit(subredditName);
	}
	
	public final void refreshSubscriptions() {
		// Both refresh methods show their dialog even if a load is already running, in which case
		// loadSubreddits starts no new task.
		progressDialog = ProgressDialog.show(this, "Refresh",
				"Refreshing Subscriptions ...", true);
		loadSubreddits();
	}
	
	public final void refreshMultireddits() {
		progressDialog = ProgressDialog.show(this, "Refresh",
				"Refreshing Multireddits ...", true);
		loadSubreddits();
	}

	final void openSettings(){
		Intent intent = new Intent(this, SettingsActivity.class);
		// Request code 123 is not checked later: onActivityResult re-applies preferences for any
		// returning activity, whatever the code or result.
		startActivityForResult(intent, 123);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		applyPreferences();
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final void openCommentsFor(Link link, long lastSeenTime, boolean forceComments) {
		lastLink = link;
		// Self posts and posts with a video URL go straight to the comments page. Other links load
		// the story page, and the comments page is shown only when forceComments is set.
		final boolean isComments = (link.isSelf() || (link.hasMedia && (link.getVideoUrl() != null))) ? true: false;
		
		// This compares against the currently open listing's subreddit, so both fragments are told
		// when the link comes from a different subreddit.
		boolean changedSubreddit = !link.getSubreddit().equals(postFragment.linkData.subreddit);
		// The local commentFragment and linkFragment are taken from the pager adapter by index,
		// shadowing the fields of the same name.
		final CommentFragment commentFragment = (CommentFragment) pagerAdapter.getItem(1);
		commentFragment.clearComments();
		if (isComments) {
			pager.setCurrentItem(1);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			if(forceComments){
				pager.setCurrentItem(1);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}else{
				pager.setCurrentItem(0);
			}
			StoryFragment linkFragment = (StoryFragment) pagerAdapter.getItem(0);
			// A blank page is loaded first so the previous story isn't shown while the new URL
			// loads.
			linkFragment.loadBlankPage();
			linkFragment.showStory(link, link.getUrl(), changedSubreddit);
		}	
		// The comments fragment is always cleared and given the link, even when the story page is
		// the one shown.
		commentFragment.setLink(link,lastSeenTime, changedSubreddit);
		if (findViewById(R.id.menu_frame) == null)
			getSlidingMenu().showContent();
	}
	
	@Override
	public final void openCommentsUrl(String subreddit, String url,String filter) {
	}
	
	@Override
	public final Link getLink() {
		return lastLink;
	}

	public final void showSwitchUserDialog() {
		app.loadAccounts();
		// Usernames are listed in the accounts table's key enumeration order. The stored username
		// is preselected; if it isn't found, entry 0 is.
		final String usernames[] = new String[app.accounts.size()];
		Enumeration<String> enums = app.accounts.keys();
		int counter = 0;
		int position = 0;
		String currentUser = app.readPref("username","");
		while(enums.hasMoreElements()){
			String user = enums.nextElement();
			usernames[counter++] = user;
			if(user.equals(currentUser)){
				position = counter-1;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Switch User").setSingleChoiceItems(
				usernames,
				position,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				// A pick clears the post list and loads a placeholder listing before switching
				// user. The dialog stays open because single-choice items do not dismiss it.
				postFragment.clearAndSetItems(null);
				postFragment.loadSubreddit("None", "None");
				app.userSwitch(usernames[item]);
			}
		})
		.setPositiveButton("Add new user",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				showLoginDialog();
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Unread mail takes priority; otherwise coloredFlow picks the colored or grayscale launcher
	 * icon.
	 */
	public final void updateLeftSideIcon(){
		if(app.hasUnreadMail){
			leftSideButton.setImageResource(R.drawable.message_rf_sel);
		}else{
			if(coloredFlow){
				leftSideButton.setImageResource(R.drawable.ic_launcher);
			}else{
				leftSideButton.setImageResource(R.drawable.ic_launcher_gs);
			}
		}
	}
	
}
