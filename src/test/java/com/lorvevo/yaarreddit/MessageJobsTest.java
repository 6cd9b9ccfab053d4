/*
 * Exercises the messages screen end to end: open() stores login credentials, opens the screen
 * through the main activity's openMessages, and waits for message rows. Each test then taps
 * folders, rows or buttons and checks either the screen or the site's own data. The fields app,
 * activity and list are set by open() and read by every helper, so open() must run first. rows()
 * reduces the adapter to each message's link title, which expand and the asserts search by. site()
 * fetches a folder through the app's session to confirm that an action reached the server.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.MessageActivity;
import com.lorvevo.yaarreddit.activities.NewCommentActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.syrotra.library.LinkData;
import com.syrotra.library.authentication.Authenticator;
import com.syrotra.library.authentication.LoginResult;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages jobs: MessageActivity as YaarActivity.openMessages starts it, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends SiteTest {
	private YaarApp app;
	/**
	 * Set by open(); helpers read these, so they hold nothing until it has run.
	 */
	private MessageActivity activity;
	private ListView list;

	private void open(boolean pending) {
		app = (YaarApp) RuntimeEnvironment.getApplication();
		// Credentials go into preferences before the main screen is built, so they are in place
		// when it starts.
		app.writePref("username", "alice");
		app.writePref("password", "wonderland");
		app.writePref("votehelp", "no"); // the main screen's own help would race with this screen's
		YaarActivity main = Robolectric.buildActivity(YaarActivity.class).setup().get();
		// Clears dialogs the main screen showed, so getLatestAlertDialog later sees only this
		// screen's.
		ShadowAlertDialog.reset();
		// The flag picks the starting folder: true opens Unread and false opens All, as the tests
		// check.
		app.hasUnreadMail = pending;
		main.openMessages();
		// The message screen is built from the intent openMessages queued on the main activity's
		// shadow.
		activity = Robolectric.buildActivity(MessageActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.lvMessageThread)).getRefreshableView();
		// Waits until at least one message row is present.
		waitFor(() -> !rows().isEmpty());
	}

	// The message adapter, under the list's header row (the pull-to-refresh loading layout).
	private ListAdapter adapter() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Null items are skipped; every other item is read as a Message.
		for (int i = 0; i < adapter().getCount(); i++)
			if (adapter().getItem(i) != null)
				rows.add(((Message) adapter().getItem(i)).getLinkTitle());
		return rows;
	}

	private String heading() {
		return ((TextView) activity.findViewById(R.id.tvMessageHeading)).getText().toString();
	}

	// A folder row of the folder list, tapped.
	private void folder(String title) {
		// Taps every row whose title matches, since the loop does not stop at the first.
		ListView folders = (ListView) activity.findViewById(R.id.lvMessageInfo);
		for (int i = 0; i < folders.getAdapter().getCount(); i++)
			if (((SrItem) folders.getAdapter().getItem(i)).title.equals(title))
				folders.getAdapter().getView(i, null, folders).performClick();
	}

	// The row of the message whose title starts so, its body tapped to show the options bar.
	private View expand(String title) {
		// Takes the first title with this prefix and uses its index in rows() as the adapter
		// position.
		int i = rows().indexOf(rows().stream().filter(t -> t.startsWith(title)).findFirst().get());
		// The row is inflated again after the tap, so the returned view reflects the adapter's
		// state after the tap.
		adapter().getView(i, null, list).findViewById(R.id.tvComment).performClick();
		return adapter().getView(i, null, list);
	}

	// The message with this body in a folder, as the site now serves it to alice; null if none.
	private Message site(String path, String body) {
		LinkData data = new LinkData();
		data.multiPath = path;
		data.type = 3;
		try {
			// Fetches on the test thread through the app's session rather than through the screen,
			// and matches the exact body.
			for (Object m : app.session.getMessages(data).getItems())
				if (((Message) m).getBody().equals(body)) return (Message) m;
			return null;
		} catch (Exception e) {
			// Any fetch or parse error fails the test instead of reading as absent.
			throw new AssertionError(e);
		}
	}

	@Test
	public void inboxShowsAll() {
		open(false);
		// The list spans the full window width.
		assertEquals(activity.getWindow().getDecorView().getWidth(), list.getWidth());
		assertEquals("All", heading());
		assertTrue(rows().containsAll(List.of("Message : re: Meetup on Saturday?", "Comment reply : City opens a rain garden on Main Street", "Post reply : What book changed how you think?")));
		View row = adapter().getView(rows().indexOf("Message : re: Meetup on Saturday?"), null, list);
		assertEquals("bob", ((TextView) row.findViewById(R.id.tvCUser)).getText().toString());
		// The score slot shows the message's age, with two leading spaces.
		assertEquals("  1h", ((TextView) row.findViewById(R.id.tvCScore)).getText().toString());
		assertEquals("Great, 10am at the park.", ((TextView) row.findViewById(R.id.tvComment)).getText().toString());
		// Opening All leaves the message unread on the site.
		assertNotNull(site("/message/unread/", "Are you coming to the meetup on Saturday?"));
	}

	@Test
	public void unreadMarksReadAndClearsUnreadMailFlag() {
		open(true);
		assertEquals("Unread", heading());
		assertTrue(rows().contains("Message : Meetup on Saturday?"));
		// Opening Unread clears the app's unread flag at once, and the wait confirms that both
		// messages become read on the site.
		assertFalse(app.hasUnreadMail);
		waitFor(() -> site("/message/unread/", "Are you coming to the meetup on Saturday?") == null && site("/message/unread/", "Great, 10am at the park.") == null);
	}

	@Test
	public void switchFolders() {
		open(false);
		folder("Messages");
		// Folder loads are asynchronous, so each step waits for both heading and rows; headings
		// use sentence case even where folder rows use title case.
		waitFor(() -> heading().equals("Messages") && rows().contains("bob : Message : Meetup on Saturday?"));
		folder("Comment Replies");
		waitFor(() -> heading().equals("Comment replies") && !rows().isEmpty() && rows().stream().allMatch(t -> t.startsWith("Comment reply")));
		folder("Post Replies");
		waitFor(() -> heading().equals("Post replies") && !rows().isEmpty() && rows().stream().allMatch(t -> t.startsWith("Post reply")));
		folder("Sent");
		waitFor(() -> heading().equals("Sent") && rows().contains("Message : Question about the rain garden"));
	}

	@Test
	public void refreshAndNextPage() throws Exception {
		open(false);
		// Inflating position 24, the 25th row, starts loading the next page, so the wait looks for
		// more than 25 rows.
		adapter().getView(24, null, list);
		waitFor(() -> rows().size() > 25);
		assertTrue(rows().contains("Message : Thanks for the book tip"));
		String post = ((Message) adapter().getItem(rows().indexOf("Post reply : What book changed how you think?"))).getParentId();
		// Another account posts a reply directly through the API, so the screen can show it only
		// after a refresh.
		LoginResult bob = new Authenticator().authenticate("bob", "builder");
		app.session.api.sendApiRequest(bob.getSession(), "comment", "thing_id", post, "text", "One more pick.", "uh", bob.getModhash());
		// Pull-to-refresh reloads only the first page, 25 rows, with the new reply at the top.
		pullDown((PullToRefreshListView) activity.findViewById(R.id.lvMessageThread));
		waitFor(() -> rows().size() == 25);
		assertEquals("One more pick.", ((Message) adapter().getItem(0)).getBody());
	}

	private static void pullDown(View view) {
		// Moves are sized in multiples of the touch slop so the drag registers; with a slop of 8
		// px, y goes 10, 26, then 58 before release.
		int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + 2 * slop, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 10 + 6 * slop, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 10 + 6 * slop, 0));
	}

	@Test
	public void markUnread() {
		open(true);
		// Waits for opening Unread to mark the message read first, so the later check proves the
		// button acted.
		waitFor(() -> site("/message/unread/", "Are you coming to the meetup on Saturday?") == null);
		expand("Message : Meetup on Saturday?").findViewById(R.id.ibCommentUnread).performClick();
		assertEquals("Marked unread", ShadowToast.getTextOfLatestToast());
		waitFor(() -> site("/message/unread/", "Are you coming to the meetup on Saturday?") != null);
	}

	// Up, up again takes the vote back, then down.
	@Test
	public void voteOnCommentReply() {
		open(false);
		View row = expand("Comment reply : City opens a rain garden");
		// The same row view from expand is reused for all three clicks.
		row.findViewById(R.id.ibCVoteUp).performClick();
		waitFor(() -> Boolean.TRUE.equals(site("/message/comments/", "It floods less already.").getLikes()));
		row.findViewById(R.id.ibCVoteUp).performClick();
		waitFor(() -> site("/message/comments/", "It floods less already.").getLikes() == null);
		row.findViewById(R.id.ibCVoteDown).performClick();
		waitFor(() -> Boolean.FALSE.equals(site("/message/comments/", "It floods less already.").getLikes()));
	}

	@Test
	public void replyToMessage() {
		open(false);
		expand("Message : re: Meetup on Saturday?").findViewById(R.id.ibCommentReply).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		// A reply from the message screen to a private message carries context 4.
		assertEquals(4, intent.getIntExtra("context", 0));
		NewCommentActivity reply = Robolectric.buildActivity(NewCommentActivity.class, intent).setup().get();
		assertEquals("Message from bob", ((TextView) reply.findViewById(R.id.tvContextHead)).getText().toString());
		((EditText) reply.findViewById(R.id.etCContent)).setText("See you there.");
		reply.findViewById(R.id.ibncPost).performClick();
		// The reply screen finishes itself once the site accepts the reply.
		waitFor(reply::isFinishing);
		assertEquals("Replied", ShadowToast.getTextOfLatestToast());
		// The reply then appears in the Sent folder.
		assertNotNull(site("/message/sent/", "See you there."));
	}

	// The heading of a private message opens nothing; that of a comment reply opens its thread.
	@Test
	public void commentReplyOpensItsContext() {
		open(false);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.messagepager);
		adapter().getView(rows().indexOf("Message : re: Meetup on Saturday?"), null, list).findViewById(R.id.tvCommentHeading).performClick();
		assertEquals(0, pager.getCurrentItem());
		adapter().getView(rows().indexOf("Comment reply : City opens a rain garden on Main Street"), null, list).findViewById(R.id.tvCommentHeading).performClick();
		// The thread is shown by a CommentFragment that is found among the screen's support
		// fragments.
		CommentFragment comments = (CommentFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommentFragment).findFirst().get();
		waitFor(() -> !comments.comments.isEmpty());
		assertEquals(1, pager.getCurrentItem());
		// The thread's comments load in order, with the reply among its siblings.
		assertEquals(List.of("Finally some green on that corner.", "It floods less already.", "Good to hear, thanks."),
				comments.comments.stream().map(c -> ((Comment) c).getBody()).toList());
	}

	@Test
	public void shareTextAndOpenAuthor() {
		open(false);
		View row = expand("Message : re: Meetup on Saturday?");
		row.findViewById(R.id.ibCShare).performClick();
		Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
		// Share goes through a chooser whose inner intent carries the message body.
		assertEquals("Great, 10am at the park.", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		row.findViewById(R.id.ibCommentUser).performClick();
		// The author button starts its screen through the application, so the app's queue is read
		// instead of the activity's.
		Intent user = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("/user/bob", user.getData().getPath());
	}

	@Test
	public void unsupportedFoldersComingSoon() {
		open(false);
		folder("Compose");
		assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
		// Resets the toast record so the second assertion sees only the next toast.
		ShadowToast.reset();
		folder("Moderator mail");
		assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
		// Unsupported folders only show a toast and leave the current folder in place.
		assertEquals("All", heading());
	}

	@Test
	public void helpDialogNoStopsIt() {
		open(false);
		AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Messages help", Shadows.shadowOf(help).getTitle().toString());
		// Choosing No stops the help dialog; the second open() builds a new screen, and no dialog
		// appears.
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowAlertDialog.reset();
		open(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
