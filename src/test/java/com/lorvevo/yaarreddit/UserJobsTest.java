/*
 * Exercises UserActivity as it is reached from an incoming view intent for a user's profile
 * address. StarterActivity receives the intent, and the test builds whatever activity it started.
 * open logs in as alice and stores the controller, the activity and its two lists in fields that
 * every later helper reads. Tests wait on the main looper for background loads. They then check
 * profile rows, list contents after switching sections and sorts, what opening a row shows, and
 * the help dialog's opt-out.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.StarterActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** User profile jobs: UserActivity as an incoming /user/ URL starts it (StarterActivity), logged in as alice. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends SiteTest {
	/**
	 * Set by open; every helper below assumes open ran first in the same test.
	 */
	private YaarApp app;
	private ActivityController<UserActivity> controller;
	private UserActivity activity;
	private ListView posts, info;

	private void open(String name) {
		app = (YaarApp) RuntimeEnvironment.getApplication();
		// Logs in through YaarApp itself before anything starts, so the profile is loaded while
		// logged in as alice.
		app.login("alice", "wonderland");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/user/" + name));
		StarterActivity starter = Robolectric.buildActivity(StarterActivity.class, view).setup().get();
		// StarterActivity only hands off: the intent it started is what builds UserActivity, and
		// the controller is kept for recreate.
		controller = Robolectric.buildActivity(UserActivity.class, Shadows.shadowOf(starter).getNextStartedActivity()).setup();
		activity = controller.get();
		posts = ((PullToRefreshListView) activity.findViewById(R.id.lvUserThread)).getRefreshableView();
		info = (ListView) activity.findViewById(R.id.lvUserInfo);
	}

	private List<String> profile() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < info.getAdapter().getCount(); i++) {
			SrItem item = (SrItem) info.getAdapter().getItem(i);
			// A row without a value shows as its bare title, any other as title=value, the form
			// the tests' expected lists use.
			rows.add(item.title + (item.value == null ? "" : "=" + item.value));
		}
		return rows;
	}

	// The post list's adapter, under the list's header row (the pull-to-refresh loading layout).
	private ListAdapter adapter() {
		return ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
	}

	// Titles of links, bodies of comments.
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListAdapter a = adapter();
		// Null items are skipped; any non-null item that is not a Link is read as a Comment body.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Link) rows.add(((Link) a.getItem(i)).getTitle());
			else if (a.getItem(i) != null) rows.add(((Comment) a.getItem(i)).getBody());
		return rows;
	}

	private void tapProfile(String title) {
		// Every matching row gets a freshly built view from getView, and its click goes to
		// whatever handler the adapter attached.
		for (int i = 0; i < info.getAdapter().getCount(); i++)
			if (((SrItem) info.getAdapter().getItem(i)).title.equals(title))
				info.getAdapter().getView(i, null, info).performClick();
	}

	private void sort(int id) {
		activity.findViewById(R.id.ivUserSort).performClick();
		// The sort icon shows a popup. The item is chosen by calling the popup's listener directly
		// with the menu item for that id.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
	}

	private String heading(int fragment) {
		// Reads the heading inside the fragment with this id, so that fragment must already have
		// its view.
		return ((TextView) activity.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.tvUserHeading)).getText().toString();
	}

	private CommentFragment comments() {
		// Returns the first attached CommentFragment; get throws if none is attached yet.
		return (CommentFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommentFragment).findFirst().get();
	}

	private AlertDialog help() {
		// Searches every shown dialog, not only the latest, for the one titled User help, and
		// returns null if none was shown.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "User help".equals(Shadows.shadowOf((AlertDialog) d).getTitle().toString())) return (AlertDialog) d;
		return null;
	}

	@Test
	public void profileFromAboutJson() {
		open("bob");
		waitFor(() -> profile().contains("Username=bob"));
		assertEquals("bob", heading(R.id.userinfofrag));
		// Comparing the whole list makes order, section header rows and action rows all count.
		assertEquals(List.of("Overview", "Username=bob", "Member since=1 year ago", "Karma", "Link=160", "Comment=61", "Submissions", "Overview", "Links & Posts",
				"Comments", "Information", "User is not friend", "User has no gold", "User is a mod", "Actions", "Toggle friend status", "Send private message"), profile());
	}

	@Test
	public void profileTurnedWhileLoadingLoadsAgain() {
		// The paused executor keeps the first profile load from running. Restoring the default
		// before recreate lets the rebuilt activity's load run, so the profile appearing shows
		// that recreate loads again.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // holds the first load
		open("bob");
		ShadowPausedAsyncTask.overrideExecutor(null);
		activity = controller.recreate().get();
		// recreate gives a new activity with new views, so info must be looked up again or profile
		// would read the old list.
		info = (ListView) activity.findViewById(R.id.lvUserInfo);
		waitFor(() -> profile().contains("Username=bob"));
	}

	@Test
	public void profileActionsNotSupported() {
		open("alice");
		// alice's profile has gold, so waiting for that row makes sure the action rows exist
		// before tapping.
		waitFor(() -> profile().contains("User has gold"));
		tapProfile("Toggle friend status");
		assertEquals("Not supported yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownUserShowsErrorAndCloses() {
		open("nobody");
		// For an unknown name the load fails, and the activity is expected to finish itself with
		// an error toast.
		waitFor(activity::isFinishing);
		assertEquals("Failed to load user information", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overviewSubmittedCommentsSorted() {
		open("bob");
		// The overview section mixes link titles and comment bodies, and the post fragment's
		// heading reads overview.
		waitFor(() -> rows().containsAll(List.of("City opens a rain garden on Main Street", "Thinking, slowly. It showed me my own biases.")));
		assertEquals("overview", heading(R.id.userpostfrag));
		tapProfile("Links & Posts");
		// The exact list: Links & Posts shows only bob's three links, in this order.
		waitFor(() -> rows().equals(List.of("City opens a rain garden on Main Street", "Night swim at the lake", "Tips for a first marathon?")));
		sort(R.id.csortControversial);
		waitFor(() -> rows().get(0).equals("Night swim at the lake"));
		tapProfile("Comments");
		// Right after the tap rows may still hold the links, so the wait lasts until no link title
		// remains.
		waitFor(() -> rows().size() > 1 && rows().stream().noneMatch(t -> t.startsWith("City opens")));
		sort(R.id.csortTop);
		waitFor(() -> rows().get(0).equals("Thinking, slowly. It showed me my own biases."));
		assertEquals("comments", heading(R.id.userpostfrag));
	}

	@Test
	public void linkRowOpensStoryAndComments() {
		open("bob");
		tapProfile("Links & Posts");
		waitFor(() -> rows().size() == 3);
		// Clicking the first link row is expected to load both its story into the web view and its
		// comments, so the wait needs both.
		adapter().getView(0, null, posts).performClick();
		WebView story = (WebView) activity.findViewById(R.id.wvStory);
		waitFor(() -> comments().comments.size() > 0 && Shadows.shadowOf(story).getLastLoadDataWithBaseURL() != null);
		assertTrue(Shadows.shadowOf(story).getLastLoadDataWithBaseURL().data.contains("The city opened a rain garden on Main Street on Monday"));
		assertEquals("Finally some green on that corner.", ((Comment) comments().comments.get(0)).getBody());
	}

	@Test
	public void commentRowOpensThread() {
		open("bob");
		tapProfile("Comments");
		waitFor(() -> rows().contains("Thinking, slowly. It showed me my own biases."));
		// Finds the comment's position by its body and clicks that row's view. The pager is then
		// expected to be on page 1.
		adapter().getView(rows().indexOf("Thinking, slowly. It showed me my own biases."), null, posts).performClick();
		waitFor(() -> comments().comments.size() > 0);
		assertEquals("Thinking, slowly. It showed me my own biases.", ((Comment) comments().comments.get(0)).getBody());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.userpager)).getCurrentItem());
	}

	@Test
	public void helpDialogNoStopsIt() {
		open("bob");
		// Pressing the negative button on the first visit is expected to stop the help dialog from
		// showing again.
		help().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// reset clears the list of shown dialogs, so help() sees only what the second open shows,
		// while prefs remain from the first open.
		ShadowDialog.reset();
		open("bob");
		assertNull(help());
	}
}
