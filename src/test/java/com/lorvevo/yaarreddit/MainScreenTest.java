/*
 * Robolectric tests that start the main activity, act on it through views, keys, dialogs and popup
 * menus, and compare the shown post titles with the titles the site at base serves for the
 * matching JSON path. Each test first waits in start() until the sidebar has loaded and the first
 * posts are listed. The helpers site(), name() and listing() read the site directly, so every
 * expectation comes from the served data rather than fixed lists. Assertions go through
 * assertPosts, which polls because loading finishes asynchronously on the main looper.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.syrotra.library.things.Link;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/** The main screen's post list and sidebar jobs, driven as the user does, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends SiteTest {

	@Test
	public void frontPageOnStartThenAllReddits() throws Exception {
		YaarActivity a = start();
		// The sidebar is visible on start, before any feed is chosen.
		assertTrue(a.findViewById(R.id.lvSubreddit).isShown());
		assertPosts(a, site("/.json"));
		tapSidebar(a, "All Reddits");
		assertPosts(a, site("/r/all/.json"));
		// A phone-size screen has one column: the post list spans it once a feed is picked.
		assertFalse(a.findViewById(R.id.lvSubreddit).isShown());
		// The post list's width must match the whole window's width, not just part of it.
		assertEquals(a.getWindow().getDecorView().getWidth(), posts(a).getWidth());
	}

	@Test
	public void subredditFromSidebarShowsItsPostsAndItsSidebarPage() throws Exception {
		YaarActivity a = start();
		tapSidebar(a, "pics");
		assertPosts(a, site("/r/pics/.json"));
		// The sidebar page loads after the posts, so this waits for it; the next check then runs
		// on the same loaded page.
		waitFor(() -> flair(a).contains("Pictures"));
		assertTrue(flair(a).contains("Photos you took yourself."));
	}

	@Test
	public void domainMultiAndTheUsersListings() throws Exception {
		app().writePref("username", "alice");
		app().writePref("password", "wonderland");
		app().writePref("casualreddits", "youtube.com");
		YaarActivity a = start();
		// The modhash from the login done in start() goes with each API call as the uh parameter.
		String uh = app().loginResult.getModhash();
		// These three calls act as alice, so Liked, Saved and Hidden should each list exactly one
		// known post.
		app().session.sendApiRequest("vote", "id", name("My cat in the sun"), "dir", "1", "uh", uh);
		app().session.sendApiRequest("save", "id", name("City opens a rain garden on Main Street"), "uh", uh);
		app().session.sendApiRequest("hide", "id", name("Tips for a first marathon?"), "uh", uh);
		tapSidebar(a, "Submitted");
		assertPosts(a, site("/user/alice/submitted.json"));
		tapSidebar(a, "Liked");
		assertPosts(a, Arrays.asList("My cat in the sun"));
		tapSidebar(a, "Saved");
		assertPosts(a, Arrays.asList("City opens a rain garden on Main Street"));
		tapSidebar(a, "Hidden");
		assertPosts(a, Arrays.asList("Tips for a first marathon?"));
		tapSidebar(a, "mix");
		assertPosts(a, site("/user/alice/m/mix.json"));
		tapSidebar(a, "youtube.com");
		assertPosts(a, site("/domain/youtube.com.json"));
	}

	@Test
	@Config(qualifiers = "large")
	public void goToSubredditByNameOnBothLayouts() throws Exception {
		// The same steps run once with two columns and once forced to one column, on a large
		// screen.
		for (boolean singleColumn : new boolean[] { false, true }) {
			app().setDefaultBooleanPref("pref_forcesinglecolumn", singleColumn);
			YaarActivity a = start();
			// The menu frame is present only when single column is not forced.
			assertEquals(!singleColumn, a.isMenuFramePresent());
			tapSidebar(a, "Enter subreddit");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("videos");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertPosts(a, site("/r/videos/.json"));
		}
	}

	@Test
	public void filterTheSidebarAndClearIt() {
		YaarActivity a = start();
		ListAdapter sidebar = ((ListView) a.findViewById(R.id.lvSubreddit)).getAdapter();
		// The full row count is recorded so that clearing the filter can be checked to restore
		// every row.
		int rows = sidebar.getCount();
		((EditText) a.findViewById(R.id.etSearch)).setText("ew");
		// With "ew" as the filter text, only the "news" row remains.
		assertEquals(1, sidebar.getCount());
		assertEquals("news", ((SrItem) sidebar.getItem(0)).title);
		a.findViewById(R.id.ibSearchClear).performClick();
		assertEquals(rows, sidebar.getCount());
	}

	@Test
	public void sortFromTheSortPanelAndThePopup() throws Exception {
		YaarActivity a = start();
		// Positions index rows of the sort panel's adapter; the trailing comments name the rows
		// used.
		tapSortRow(a, 1); // New
		assertPosts(a, site("/new/.json"));
		tapSortRow(a, 11); // Top, Today
		assertPosts(a, site("/top/.json?sort=top&t=day"));
		a.findViewById(R.id.ivSort).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the chosen item, as a tap on that popup entry would
		// do.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.psortControversialWeek));
		assertPosts(a, site("/controversial/.json?sort=controversial&t=week"));
	}

	@Test
	public void timeRangeKeptOnDomainAndUserListings() throws Exception {
		// The host of base is added as a casual domain, so the domain listing is served by the
		// same site.
		String domain = new URL(base).getHost();
		app().writePref("username", "alice");
		app().writePref("password", "wonderland");
		app().writePref("casualreddits", domain);
		YaarActivity a = start();
		for (String path : new String[] { "/domain/" + domain, "/user/alice/submitted" }) {
			tapSidebar(a, path.startsWith("/domain") ? domain : "Submitted");
			assertPosts(a, site(path + ".json"));
			tapSortRow(a, 11); // Top, Today
			List<String> today = site(path + ".json?sort=top&t=day");
			// The day range must serve fewer posts than top with no range, or keeping t=day would
			// be untestable.
			assertTrue(today.size() < site(path + ".json?sort=top").size());
			assertPosts(a, today);
			// Rising has no time range, so its path has sort only and no t parameter.
			tapSortRow(a, 2); // Rising, no time range
			assertPosts(a, site(path + ".json?sort=rising"));
		}
	}

	@Test
	public void searchSiteWideAndInTheSubreddit() throws Exception {
		YaarActivity a = start();
		tapSidebar(a, "pics");
		assertPosts(a, site("/r/pics/.json"));
		search(a, "in", false);
		assertPosts(a, site("/search.json?q=in"));
		search(a, "in", true);
		assertPosts(a, site("/r/pics/search.json?q=in&restrict_sr=on"));
		// After a subreddit search, the sort panel's first row is Relevance, showing search sort
		// rows.
		assertEquals("Relevance", ((SrItem) ((ListView) a.findViewById(R.id.lvSort)).getAdapter().getItem(0)).title);
		tapSortRow(a, 22); // Top, Today: a search row past the 17 sort rows
		tapSidebar(a, "news");
		// Picking a subreddit from the sidebar puts the normal sort rows back, starting with Hot.
		assertEquals("Hot", ((SrItem) ((ListView) a.findViewById(R.id.lvSort)).getAdapter().getItem(0)).title);
	}

	@Test
	public void nextPageIsAppendedAndRefreshStartsOver() throws Exception {
		YaarActivity a = start();
		tapSidebar(a, "All Reddits");
		List<String> first = site("/r/all/.json");
		assertPosts(a, first);
		// Showing the last row should trigger loading the next page, which is appended to the
		// first.
		scrollToEnd(a);
		// The first page plus the appended page should match the limit=100 listing's titles.
		assertPosts(a, site("/r/all/.json?limit=100"));
		a.findViewById(R.id.ivPOverflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.pRefresh));
		// Refresh from the overflow popup goes back to just the first page.
		assertPosts(a, first);
	}

	@Test
	public void pagingEndsAtTheLastPage() throws Exception {
		YaarActivity a = start();
		tapSidebar(a, "daily");
		assertPosts(a, site("/r/daily/.json"));
		scrollToEnd(a);
		List<String> all = site("/r/daily/.json?limit=100");
		assertPosts(a, all);
		scrollToEnd(a);
		// No change is expected here, so there is nothing to wait for; the main looper is run for
		// about one second instead to give any extra page load time to show up.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// The list must still equal the full listing, meaning no page was added past the last one.
		assertEquals(all, titles(a));
	}

	@Test
	public void nsfwPostsHiddenWhenAsked() throws Exception {
		app().setDefaultBooleanPref("pref_hide_nsfw", true);
		YaarActivity a = start();
		List<String> expected = site("/.json");
		// remove returns false if the served front page lacks that post, which fails the test
		// rather than letting it pass trivially.
		assertTrue(expected.remove("Night swim at the lake"));
		assertPosts(a, expected);
	}

	// ---- helpers

	private static YaarApp app() {
		return (YaarApp) RuntimeEnvironment.getApplication();
	}

	private static YaarActivity start() {
		YaarActivity a = Robolectric.buildActivity(YaarActivity.class).setup().get();
		// Waits until subreddit loading has stopped and at least one post title is shown.
		waitFor(() -> !a.isLoadingSubreddits() && !titles(a).isEmpty());
		return a;
	}

	private static ListView posts(YaarActivity a) {
		// The pull-to-refresh wrapper holds the ListView whose adapter lists the posts.
		return ((PullToRefreshListView) a.findViewById(R.id.lvThread)).getRefreshableView();
	}

	private static List<String> titles(YaarActivity a) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = posts(a).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Link)
				out.add(((Link) adapter.getItem(i)).getTitle());
		return out;
	}

	private static void assertPosts(YaarActivity a, List<String> expected) {
		try {
			// If waitFor gives up with an AssertionError, assertEquals fails again so the report
			// shows expected and actual titles.
			waitFor(() -> titles(a).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, titles(a));
		}
	}

	/** The menu key shows the sidebar; the row's title is what the user taps. */
	private static void tapSidebar(YaarActivity a, String title) {
		// Sends the menu key first, the same way the user opens the sidebar, before its rows are
		// looked at.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView list = (ListView) a.findViewById(R.id.lvSubreddit);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((SrItem) list.getAdapter().getItem(i)).title.equals(title)) {
				// The click goes to the row's tvLink child as laid out by the list, not to the
				// adapter item.
				row(list, i).findViewById(R.id.tvLink).performClick();
				return;
			}
		// Reached only when no row title equals the given title exactly.
		throw new AssertionError("no sidebar row " + title);
	}

	/** The sort panel (lvSort) is the sidebar's flair view; ivFlair switches it to the sort rows. */
	private static void tapSortRow(YaarActivity a, int position) {
		// The sort rows are shown only when the panel is not already visible, since clicking
		// ivFlair each time would switch it.
		if (a.findViewById(R.id.lvSort).getVisibility() != View.VISIBLE)
			a.findViewById(R.id.ivFlair).performClick();
		ListView list = (ListView) a.findViewById(R.id.lvSort);
		// A fresh row view is built from the adapter and clicked, so the position need not be on
		// screen.
		list.getAdapter().getView(position, null, list).performClick();
	}

	private static View row(ListView list, int position) {
		// Selecting the position scrolls it into view, and idling the looper lets layout run so
		// the child exists.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible row: for example, with first visible 10 and
		// position 12 this is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void search(YaarActivity a, String text, boolean limit) {
		tapSidebar(a, "Search");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The search dialog's view holds the query field as child 0 and the restrict checkbox as
		// child 1.
		LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
		((EditText) layout.getChildAt(0)).setText(text);
		((CheckBox) layout.getChildAt(1)).setChecked(limit);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void scrollToEnd(YaarActivity a) {
		// Laying out the last row is the scroll that reaches the end of the list.
		row(posts(a), posts(a).getAdapter().getCount() - 1);
	}

	private static String flair(YaarActivity a) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.wvFlair)).getLastLoadDataWithBaseURL();
		// Before any page is loaded this gives an empty string, so contains checks fail until a
		// page arrives.
		return page == null ? "" : page.data;
	}

	/** The titles of a listing as the site serves it to a visitor. */
	private List<String> site(String path) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject post : listing(path))
			out.add(post.getString("title"));
		return out;
	}

	private String name(String title) throws Exception {
		// The fullname is looked up in the limit=100 listing of all subreddits; a title absent
		// there fails the test.
		for (JSONObject post : listing("/r/all/.json?limit=100"))
			if (post.getString("title").equals(title))
				return post.getString("name");
		throw new AssertionError("no post " + title);
	}

	private List<JSONObject> listing(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			// A listing is read as data.children, and each child's data object is one post.
			JSONArray children = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("children");
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; i < children.length(); i++)
				out.add(children.getJSONObject(i).getJSONObject("data"));
			return out;
		}
	}
}
