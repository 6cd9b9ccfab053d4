/*
 * Drives YaarActivity as a user does, by tapping rows, bar buttons, popup items, dialog buttons
 * and keys. It then checks both the screen and, through app.session, what the site now holds.
 * start builds the activity from an intent and stores it with its post and sidebar lists in fields
 * that every helper reads, pumping the main looper until all three have loaded. restarted follows
 * a finishing activity into the YaarActivity it launched. Post rows are found by title prefix in
 * the adapter under the pull-to-refresh header, and bar buttons are reached only after the row is
 * expanded. Site checks go through site(), so session calls fit inside waitFor conditions.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.ImgViewerActivity;
import com.lorvevo.yaarreddit.activities.SettingsActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.activities.VideoViewerActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.syrotra.library.LinkData;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Subreddit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The main screen's post, sidebar and screen jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class YaarScreenJobsTest extends SiteTest {
	/**
	 * The initializer runs for each test instance, after Robolectric has set up that test's
	 * application.
	 */
	YaarApp app = (YaarApp) RuntimeEnvironment.getApplication();
	YaarActivity activity;
	ListView posts, sidebar;

	void start(String user, String password) {
		// A null user writes no credentials, so the screen starts without logging in.
		if (user != null) {
			app.writePref("username", user);
			app.writePref("password", password);
		}
		start(new Intent(app, YaarActivity.class));
	}

	void start(Intent intent) {
		activity = Robolectric.buildActivity(YaarActivity.class, intent).setup().get();
		posts = ((PullToRefreshListView) activity.findViewById(R.id.lvThread)).getRefreshableView();
		sidebar = (ListView) activity.findViewById(R.id.lvSubreddit);
		// Ready means more than one post row under the header, no subreddit load running and at
		// least one sidebar row. Each test's first checks rely on this.
		waitFor(() -> rows(posts).getCount() > 1 && !activity.isLoadingSubreddits() && sidebar.getAdapter().getCount() > 0);
	}

	/** The screen the activity restarted into. */
	void restarted() {
		// Theme, UI mode, account and settings changes restart the screen. The old activity must
		// be finishing, and its next started intent must be YaarActivity, which start then builds
		// and waits on.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(YaarActivity.class.getName(), next.getComponent().getClassName());
		start(next);
	}

	/** A pull-to-refresh list's adapter, under its header row (the library's loading layout). */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	int position(String title) {
		// Matches by title prefix so tests can name posts by their first words. The first match
		// wins, and -1 means none, which link turns into null.
		for (int i = 0; i < rows(posts).getCount(); i++)
			if (rows(posts).getItem(i) instanceof Link && ((Link) rows(posts).getItem(i)).getTitle().startsWith(title))
				return i;
		return -1;
	}

	Link link(String title) {
		int i = position(title);
		return i < 0 ? null : (Link) rows(posts).getItem(i);
	}

	View row(String title) {
		// Builds a fresh row view on each call, so what is read from it reflects the adapter's
		// current data.
		return rows(posts).getView(position(title), null, posts);
	}

	/** Opens a row's bar through its preview button (a tap after the bar hid itself only deselects), then clicks a button on it. */
	void barClick(String title, int button) {
		while (!link(title).isExpanded())
			row(title).findViewById(R.id.ivPreviewButton).performClick();
		// The row is rebuilt for this click, so the button belongs to a view made from the
		// expanded state.
		row(title).findViewById(button).performClick();
	}

	View sidebarRow(String title) {
		for (int i = 0; i < sidebar.getAdapter().getCount(); i++) {
			// Matches the tvLink text exactly and returns the first such row. It throws with the
			// title instead of returning null.
			View v = sidebar.getAdapter().getView(i, null, sidebar);
			if (((TextView) v.findViewById(R.id.tvLink)).getText().toString().equals(title))
				return v;
		}
		throw new AssertionError("no sidebar row " + title);
	}

	List<String> sidebarTitles() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < sidebar.getAdapter().getCount(); i++)
			titles.add(((TextView) sidebar.getAdapter().getView(i, null, sidebar).findViewById(R.id.tvLink)).getText().toString());
		return titles;
	}

	static AlertDialog dialog() {
		// Helpers below act on the newest alert dialog Robolectric recorded, so that dialog must
		// be the one the test just opened.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the latest dialog; the dialog hands the click on through the main looper. */
	static void button(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes() {
		button(AlertDialog.BUTTON_POSITIVE);
	}

	void signIn(String user, String password) {
		((EditText) dialog().findViewById(R.id.etUsername)).setText(user);
		((EditText) dialog().findViewById(R.id.etPassword)).setText(password);
		yes();
	}

	static void menuItem(int id) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the latest popup's listener directly with the menu item for this id.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
	}

	static String texts(View v) {
		// Concatenates every TextView's text depth first, one per line. A view that is neither
		// text nor a group adds nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	int color(View v) {
		// Reads a solid background colour, which the tests compare with colour resources.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The front page as the site now gives it to the logged-in user. */
	Link onSite(String title) throws Exception {
		// Fetches the front page again through the app's session, so checks see the site's state
		// rather than the list on screen. Returns null when no title has the prefix, as after
		// hiding.
		for (Object o : app.session.getLinkListing(new LinkData()).getChildren())
			if (((Link) o).getTitle().startsWith(title))
				return (Link) o;
		return null;
	}

	List<String> subscriptionsOnSite() throws Exception {
		List<String> names = new ArrayList<>();
		// Uses the app's session cookie, so this lists the logged-in user's subscriptions on the
		// site.
		for (Object o : app.session.getMySubreddits(app.getSessionCookie()).getChildren())
			names.add(((Subreddit) o).getDisplayName());
		return names;
	}

	void key(int code) {
		// Sends a key down and then a key up, as one press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	// ---- jobs

	@Test
	public void openPost() {
		// Logged out. A self post opens its comments on pager page 1 and a link opens its story on
		// page 0. The preview buttons on image and video posts start the viewer activities with
		// the media address.
		start(null, null);
		row("What book").performClick();
		ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.lvComment)).getRefreshableView();
		waitFor(() -> rows(comments).getCount() > 1);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(texts(rows(comments).getView(0, null, comments)).contains("Looking for recommendations."));

		row("City opens").performClick();
		WebView story = (WebView) activity.findViewById(R.id.wvStory);
		// Waits until the story data holds the text acontent before checking the article body.
		waitFor(() -> shadowOf(story).getLastLoadDataWithBaseURL().data.contains("acontent"));
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("<p>Volunteers planted more than two hundred plants"));

		row("My cat").findViewById(R.id.ivPreviewButton).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgViewerActivity.class.getName(), image.getComponent().getClassName());
		// The image address is built on the base address SiteTest recorded.
		assertEquals(base + "/img/cat.png", image.getStringExtra("IMGURL"));
		row("How a drum").findViewById(R.id.ivPreviewButton).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("Yaar0Video1", video.getStringExtra("VIDEOURL"));
	}

	@Test
	public void voteSaveAndHidePost() {
		start("alice", "wonderland");
		// sorange marks an upvote and sviolet a downvote on the row's vote view.
		int up = app.getResources().getColor(R.color.sorange), down = app.getResources().getColor(R.color.sviolet);
		barClick("City opens", R.id.ibVoteUp);
		assertEquals(up, color(row("City opens").findViewById(R.id.vote)));
		// Each vote is checked twice, on the row at once and on the site once the request lands.
		// getLikes is true for up, false for down and null for none.
		waitFor(() -> Boolean.TRUE.equals(site(() -> onSite("City opens").getLikes())));
		barClick("City opens", R.id.ibVoteDown);
		assertEquals(down, color(row("City opens").findViewById(R.id.vote)));
		waitFor(() -> Boolean.FALSE.equals(site(() -> onSite("City opens").getLikes())));
		// A second downvote clears the vote, so the site then reports null likes.
		barClick("City opens", R.id.ibVoteDown);
		waitFor(() -> site(() -> onSite("City opens").getLikes()) == null);

		barClick("City opens", R.id.ibSave);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		waitFor(() -> site(() -> onSite("City opens").isSaved()));
		barClick("City opens", R.id.ibSave);
		assertEquals("Unsaved", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !site(() -> onSite("City opens").isSaved()));

		// Hiding removes the row at once, and the post then leaves the front page on the site.
		barClick("City opens", R.id.ibHide);
		assertNull(link("City opens"));
		waitFor(() -> site(() -> onSite("City opens")) == null);
	}

	@Test
	public void sharePost() {
		start(null, null);
		barClick("City opens", R.id.ibThingOverflow);
		menuItem(R.id.tShare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser, and the post's address travels as EXTRA_TEXT of the
		// inner ACTION_SEND.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(base + "/article/rain-garden", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rowOverflow() {
		start("bob", "builder");
		// In All Reddits, What book is in askyaar, which bob is not subscribed to, so its menu
		// offers Subscribe.
		sidebarRow("All Reddits").findViewById(R.id.tvLink).performClick();
		waitFor(() -> link("What book") != null);
		barClick("What book", R.id.ibThingOverflow);
		assertEquals("Subscribe", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.tSubscription).getTitle());
		menuItem(R.id.tSubscription);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("subscribe to 'askyaar'"));
		yes();
		waitFor(() -> site(this::subscriptionsOnSite).contains("askyaar"));
		// The sidebar does not follow the new subscription by itself; clicking ivRightLeft on the
		// Subscriptions row reloads it.
		assertFalse(sidebarTitles().contains("askyaar"));
		sidebarRow("Subscriptions").findViewById(R.id.ivRightLeft).performClick();
		waitFor(() -> sidebarTitles().contains("askyaar"));
		barClick("City opens", R.id.ibThingOverflow);
		menuItem(R.id.tSubscription);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("unsubscribe from 'news'"));
		yes();
		waitFor(() -> !site(this::subscriptionsOnSite).contains("news"));

		barClick("City opens", R.id.ibThingOverflow);
		menuItem(R.id.tGotoSubreddit);
		Intent subreddit = shadowOf(activity).getNextStartedActivity();
		// No new popup was shown, so the second item is picked from the same menu.
		menuItem(R.id.tUserProfile);
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("http://www.reddit.com/user/bob", profile.getDataString());
		// Starting the captured subreddit intent must give a list in which every post is in news.
		start(subreddit);
		for (int i = 0; i < rows(posts).getCount(); i++)
			assertEquals("news", ((Link) rows(posts).getItem(i)).getSubreddit());
	}

	@Test
	public void logInAddSwitchAndLogOutAccounts() {
		start(null, null);
		// Logs in from the Login row. alice's sidebar holds her name, her subscriptions and a
		// multi named mix, but not videos.
		sidebarRow("Login").findViewById(R.id.tvLink).performClick();
		signIn("alice", "wonderland");
		waitFor(() -> sidebarTitles().contains("mix"));
		assertTrue(sidebarTitles().containsAll(List.of("alice", "askyaar", "daily", "news", "pics", "Multi Reddits")));
		assertFalse(sidebarTitles().contains("videos"));

		// The left icon opens the account dialog, and its positive button leads to another
		// sign-in. Here that adds bob, whose sidebar has videos but no mix.
		activity.findViewById(R.id.ivLeftSide).performClick();
		yes();
		signIn("bob", "builder");
		waitFor(() -> sidebarTitles().contains("bob"));
		assertTrue(sidebarTitles().containsAll(List.of("news", "videos")));
		assertFalse(sidebarTitles().contains("mix"));

		activity.findViewById(R.id.ivLeftSide).performClick();
		ListView accounts = dialog().getListView();
		int alice = 0;
		// Finds alice's index in the account dialog's list by name.
		while (!accounts.getAdapter().getItem(alice).equals("alice"))
			alice++;
		shadowOf(dialog()).clickOnItem(alice);
		// Switching accounts is expected to restart the screen.
		restarted();
		assertTrue(sidebarTitles().containsAll(List.of("alice", "mix")));

		// ivRight on the user's row logs out. allusers then keeps only bob, with user and password
		// joined by @ and the entry ended by |.
		sidebarRow("alice").findViewById(R.id.ivRight).performClick();
		yes();
		waitFor(() -> sidebarTitles().contains("Login"));
		assertFalse(app.loggedIn);
		assertFalse(sidebarTitles().contains("alice"));
		assertEquals("bob@builder|", app.readPref("allusers", ""));
	}

	/** Adds a casual subreddit through the section's dialog and waits for the sidebar to reload. */
	void addCasual(String name) {
		// ivRightLeft on the section row opens the add dialog, whose view is the EditText for the
		// name.
		sidebarRow("Casual Subreddits").findViewById(R.id.ivRightLeft).performClick();
		((EditText) shadowOf(dialog()).getView()).setText(name);
		yes();
		waitFor(() -> !activity.isLoadingSubreddits());
	}

	/** The sidebar's casual rows, and the casual names the pref holds in the sidebar's order. */
	void assertCasualRows(String pref, String... rows) {
		List<String> titles = sidebarTitles();
		assertEquals(pref, app.readPref("casualreddits", null));
		assertEquals(List.of(rows), titles.subList(titles.indexOf("Casual Subreddits") + 1, titles.indexOf("Other")));
	}

	@Test
	public void casualSubredditsAndSections() {
		start(null, null);
		// Confirming ivLeft on the Android row puts RedditFlow in the casual list and pref.
		sidebarRow("Android").findViewById(R.id.ivLeft).performClick();
		yes();
		waitFor(() -> !activity.isLoadingSubreddits());
		assertCasualRows("RedditFlow|", "RedditFlow");
		addCasual("garden ing");
		addCasual("birds");
		addCasual("");
		// After adding garden ing, birds and an empty name, the pref reads
		// RedditFlow||gardening|birds|, with the space dropped and an empty entry. The sidebar
		// shows only birds, gardening and RedditFlow.
		assertCasualRows("RedditFlow||gardening|birds|", "birds", "gardening", "RedditFlow");

		// Tapping the section title collapses its rows while Other stays; a second tap shows them
		// again.
		sidebarRow("Casual Subreddits").findViewById(R.id.tvLink).performClick();
		assertFalse(sidebarTitles().contains("gardening") || sidebarTitles().contains("RedditFlow"));
		assertTrue(sidebarTitles().contains("Other"));
		sidebarRow("Casual Subreddits").findViewById(R.id.tvLink).performClick();
		assertTrue(sidebarTitles().containsAll(List.of("gardening", "RedditFlow")));
	}

	@Test
	public void themeUiModeAndSettings() {
		start(null, null);
		activity.findViewById(R.id.ibTheme).performClick();
		// Theme item 1 restarts the screen, and the post list's background becomes sbase03.
		shadowOf(dialog()).clickOnItem(1);
		restarted();
		assertEquals(app.getResources().getColor(R.color.sbase03), color(activity.findViewById(R.id.lvThread)));

		activity.findViewById(R.id.ibUimode).performClick();
		// UI mode item 1 restarts with bar buttons present on rows without expanding them, and the
		// list uses the highlight colour.
		shadowOf(dialog()).clickOnItem(1);
		restarted();
		assertNotNull(row("City opens").findViewById(R.id.ibSave));
		assertEquals(app.getHighlightColor(), color(activity.findViewById(R.id.lvThread)));

		activity.findViewById(R.id.ivSettings).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The pref is changed directly instead of through SettingsActivity. Delivering RESULT_OK
		// is then expected to restart with theme 2's colour.
		app.setDefaultPref("pref_theme", "2");
		shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, null);
		restarted();
		assertEquals(app.getResources().getColor(R.color.fbhighlight), color(activity.findViewById(R.id.lvThread)));
	}

	@Test
	public void exitPromptAndMenuKey() {
		start(null, null);
		// The sidebar may start open, so it is closed first and the test begins from a known
		// state.
		if (sidebar.isShown())
			key(KeyEvent.KEYCODE_BACK);
		assertFalse(sidebar.isShown());
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(sidebar.isShown());
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(sidebar.isShown());
		key(KeyEvent.KEYCODE_BACK);
		// With the sidebar closed, back shows close_prompt. The negative button keeps the
		// activity, and a second back confirmed with yes finishes it.
		assertEquals(activity.getString(R.string.close_prompt), shadowOf(dialog()).getMessage().toString());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		yes();
		assertTrue(activity.isFinishing());
	}

	// ---- rules

	@Test
	public void readLinksRememberedWithNewCommentCounts() {
		start("alice", "wonderland");
		row("What book").performClick();
		Link book = link("What book");
		// Posts a comment through the session with the login modhash, so the site's count grows
		// while the app keeps the count it saw when the post was read.
		app.session.sendApiRequest("comment", "thing_id", book.getName(), "text", "Try poetry.", "uh", app.loginResult.getModhash());
		start(new Intent(app, YaarActivity.class));
		assertFalse(link("City opens").isClicked());
		assertTrue(link("What book").isClicked());
		View row = row("What book");
		assertEquals(app.getReadColor(), ((TextView) row.findViewById(R.id.tvHeading)).getCurrentTextColor());
		// After a fresh start the row uses the read colour and its count view shows 1, the comment
		// added since reading, while the link's total is 32.
		assertEquals("1", ((TextView) row.findViewById(R.id.tvCommentCnt)).getText().toString());
		assertEquals(32, link("What book").getNumComments());
	}

	@Test
	public void loggedOutPostActionsAskToLogin() {
		start(null, null);
		// Logged out, each bar action only shows a login toast and leaves the link unchanged.
		barClick("City opens", R.id.ibVoteUp);
		assertEquals("Please login to vote", ShadowToast.getTextOfLatestToast());
		assertNull(link("City opens").getLikes());
		barClick("City opens", R.id.ibSave);
		assertEquals("Please login to save", ShadowToast.getTextOfLatestToast());
		barClick("City opens", R.id.ibHide);
		assertEquals("Please login to hide", ShadowToast.getTextOfLatestToast());
		assertFalse(link("City opens").isSaved() || link("City opens").isHidden());
	}

	@Test
	public void wrongPasswordShowsTheError() {
		start(null, null);
		sidebarRow("Login").findViewById(R.id.tvLink).performClick();
		signIn("alice", "rabbit");
		// The site's error reaches a toast after the request returns, and String.valueOf covers
		// the case where no toast has been shown yet.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("invalid password"));
		assertFalse(app.loggedIn);
		assertTrue(sidebarTitles().contains("Login"));
	}

	@Test
	public void backExitsWithoutPromptWhenConfirmExitIsOff() {
		// Set before start. Back with the sidebar closed then finishes the activity without a
		// dialog.
		app.setDefaultBooleanPref("pref_confirm_exit", false);
		start(null, null);
		if (sidebar.isShown())
			key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Like a supplier but allowed to throw, so session calls can be passed as lambdas.
	 */
	interface SiteCall<T> {
		T get() throws Exception;
	}

	/**
	 * Rethrows any exception as AssertionError, so waitFor conditions can call the site and a
	 * failing call ends the test instead of being retried.
	 */
	static <T> T site(SiteCall<T> call) {
		try {
			return call.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
