/*
 * Drives the app's comment page with Robolectric. Each test starts the main screen, opens one
 * post's comments from the post list and acts on views as a user would. It then checks the adapter
 * rows or, through the app's API session, what the site now stores. The helpers share state: start
 * sets activity and list, clickCommentCount sets post, and siteThread and the onSite lookups need
 * post set first. shown renders rows as "depth author: body" strings, so most assertions are exact
 * string comparisons against that form.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.CommentActivity;
import com.lorvevo.yaarreddit.activities.MessageActivity;
import com.lorvevo.yaarreddit.activities.NewCommentActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.syrotra.library.CommentData;
import com.syrotra.library.authentication.Authenticator;
import com.syrotra.library.authentication.LoginResult;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Listing;
import com.syrotra.library.things.More;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The comment page (YaarActivity's page 1 and CommentActivity) against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends SiteTest {
	/**
	 * Title of the post every test opens; postTitled matches it exactly.
	 */
	private static final String BOOK = "What book changed how you think?";
	private YaarActivity activity;
	private ListView list;
	/**
	 * The open post as the post list holds it. clickCommentCount sets it and replaces it on each
	 * reopen, so after a refresh it can be an older object than the list's.
	 */
	private Link post;

	// ---- open a post's comments from its row; a revisit highlights what is new

	@Test
	public void readThreadAndRevisit() throws Exception {
		open(BOOK);
		assertEquals(BOOK, ((TextView) row(0).findViewById(R.id.tvHeading)).getText().toString());
		// The first seven rows are one thread six deep, depths 0 to 5, followed by the next
		// top-level comment at depth 0.
		assertEquals("0 bob: Thinking, slowly. It showed me my own biases.|1 alice: Same here, the chapter on anchors stuck with me.|"
				+ "2 bob: Anchors are everywhere once you notice them.|3 carol: Even in prices at the market.|4 alice: Especially there.|"
				+ "5 bob: Ha, fair.|0 carol: A field guide to birds. I go outside more now.", String.join("|", shown().subList(0, 7)));

		// Lets more than a second pass between the first visit and the new reply, so the reply is
		// dated after the visit.
		Thread.sleep(1100);
		LoginResult bob = new Authenticator().authenticate("bob", "builder");
		// Another account replies to the first top-level comment directly through the API, so the
		// open page does not have it yet.
		app().session.api.sendApiRequest(bob.getSession(), "comment", "thing_id", ((Comment) item(1)).getName(), "text", "New since you looked", "uh", bob.getModhash());
		PullToRefreshListView posts = (PullToRefreshListView) activity.findViewById(R.id.lvThread);
		Link seen = post;
		posts.setRefreshing(true);
		// The refreshed post list builds new Link objects, so a different object under the same
		// title shows the reload has finished.
		waitFor(() -> postTitled(posts.getRefreshableView(), BOOK) != seen);
		clickCommentCount(BOOK);
		waitFor(() -> shown().contains("1 bob: New since you looked"));
		// shown() starts at row 1, so a shown index plus 1 is a row position; at is the new
		// reply's row.
		int at = shown().indexOf("1 bob: New since you looked") + 1;
		// The new reply's row gets the current theme's violet background, while the older row
		// after it has none.
		int violet = activity.getResources().getColor(app().darkTheme ? R.color.sviolet3 : R.color.sviolet2);
		assertEquals(violet, ((ColorDrawable) row(at).getBackground()).getColor());
		assertNull(row(at + 1).getBackground());
	}

	// ---- sort from the popup

	@Test
	public void sortFromPopup() {
		open(BOOK);
		activity.findViewById(R.id.ibCBSort).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Best is the checked sort before any choice is made.
		assertTrue(popup.getMenu().findItem(R.id.csortBest).isChecked());
		// Calls the popup's listener directly, as a tap on the New item would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.csortNew));
		// Newest first: pick 24 heads the list and pick 23 follows it.
		waitFor(() -> shown().size() > 0 && shown().get(0).equals("0 carol: Another pick, number 24."));
		assertEquals("0 carol: Another pick, number 23.", shown().get(1));
	}

	// ---- load more from a "more" row

	@Test
	public void loadMoreRow() {
		open(BOOK);
		// The last adapter row is the More stub, counting six unloaded comments.
		int last = rows().getCount() - 1;
		assertEquals(6, ((More) item(last)).getCount());
		row(last).findViewById(R.id.lCommentHeader).performClick();
		// Before the tap, shown() has 26 entries: 25 comments, and the stub at index 25. Loading
		// replaces the stub with six comments, so 25 + 6 = 31. Index 24 still holds pick 18, and
		// picks 19 to 24 fill indexes 25 to 30.
		waitFor(() -> shown().size() == 31);
		assertEquals("0 carol: Another pick, number 18.", shown().get(24));
		assertEquals("0 carol: Another pick, number 24.", shown().get(30));
	}

	// ---- pull up for all comments

	@Test
	public void pullUpLoadsAll() {
		open(BOOK);
		// Scrolls to the last row so that the pull-up gesture starts at the list's end.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		// Pulling up at the end loads the whole thread, reaching the same 31 rows as tapping the
		// stub.
		pull((PullToRefreshListView) activity.findViewById(R.id.lvComment), -1);
		waitFor(() -> shown().size() == 31);
		assertEquals("0 carol: Another pick, number 24.", shown().get(30));
	}

	// ---- collapse and expand; collapse all; reset

	@Test
	public void collapseExpandAllReset() {
		open(BOOK);
		// Tapping a comment's header collapses its thread. The next shown row becomes the next
		// top-level comment, and the flair reads " 6 hidden ".
		row(1).findViewById(R.id.lCommentHeader).performClick();
		assertEquals("0 carol: A field guide to birds. I go outside more now.", shown().get(1));
		assertEquals(" 6 hidden ", ((TextView) row(1).findViewById(R.id.tvFlair)).getText().toString());
		// A second tap on the same header expands the thread again.
		row(1).findViewById(R.id.lCommentHeader).performClick();
		assertEquals("1 alice: Same here, the chapter on anchors stuck with me.", shown().get(1));

		overflow(R.id.cHideChild);
		// 21 = 26 − 5: only the first thread has replies, five of them, so collapsing every
		// top-level comment removes five rows.
		assertEquals(21, shown().size());
		assertEquals("0 carol: A field guide to birds. I go outside more now.", shown().get(1));
		// Reset brings every row back, including the depth-5 reply.
		overflow(R.id.cReset);
		assertEquals(26, shown().size());
		assertEquals("5 bob: Ha, fair.", shown().get(5));
	}

	// ---- vote on a comment (up, down, undo), vote on the post and save it from the comment page

	@Test
	public void voteOnCommentAndPostSavePost() {
		login();
		open(BOOK);
		// Row position of the birds comment: its shown index plus 1.
		int birds = shown().indexOf("0 carol: A field guide to birds. I go outside more now.") + 1;
		// Tapping the body selects the comment and brings up its buttons.
		row(birds).findViewById(R.id.tvComment).performClick();
		row(birds).findViewById(R.id.ibCVoteUp).performClick();
		waitFor(() -> Boolean.TRUE.equals(onSite("A field guide to birds. I go outside more now.").getLikes()));
		row(birds).findViewById(R.id.ibCVoteDown).performClick();
		waitFor(() -> Boolean.FALSE.equals(onSite("A field guide to birds. I go outside more now.").getLikes()));
		// A second down vote undoes the vote: the site's likes returns to null and the row's vote
		// marker hides.
		row(birds).findViewById(R.id.ibCVoteDown).performClick();
		waitFor(() -> onSite("A field guide to birds. I go outside more now.").getLikes() == null);
		assertEquals(View.GONE, row(birds).findViewById(R.id.ivCVote).getVisibility());

		// Row 0 is the post's header, and its buttons vote on and save the post.
		row(0).findViewById(R.id.ibVoteUp).performClick();
		waitFor(() -> Boolean.TRUE.equals(siteLink().getLikes()));
		row(0).findViewById(R.id.ibSave).performClick();
		// The toast appears at once, while the site's saved flag is polled afterwards.
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		waitFor(() -> siteLink().isSaved());
	}

	@Test
	public void footerVoteAndSaveInClassicView() {
		// With the classic pref, the post's vote and save buttons sit in the footer bar, so the
		// post is voted down from there.
		app().setDefaultBooleanPref("pref_classic", true);
		login();
		open(BOOK);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ibCBVoteDown).getVisibility());
		activity.findViewById(R.id.ibCBVoteDown).performClick();
		waitFor(() -> Boolean.FALSE.equals(siteLink().getLikes()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lCommentFooter).getVisibility());
		activity.findViewById(R.id.ibCBSave).performClick();
		waitFor(() -> siteLink().isSaved());
	}

	// ---- reply to the post and to a comment

	@Test
	public void replyToPostAndToComment() {
		login();
		open(BOOK);
		// The footer's comment button starts NewCommentActivity for a result; asked is that
		// request.
		activity.findViewById(R.id.ibCBComment).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// Text of only spaces is refused with a toast and nothing is posted, so the same request
		// is used again for the real text.
		NewCommentActivity compose = compose(asked, "   ");
		waitFor(() -> "Failed to post comment : No text".equals(ShadowToast.getTextOfLatestToast()));
		compose = compose(asked, "My own pick: a cookbook.");
		waitFor(compose::isFinishing);
		// Hands the compose screen's result back to the page, as Android would when that screen
		// returns.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
		// The new top-level comment shows first at depth 0, and the site also keeps it at depth 0.
		assertEquals("0 alice: My own pick: a cookbook.", shown().get(0));
		assertEquals(0, onSiteDepth("My own pick: a cookbook."));

		int birds = shown().indexOf("0 carol: A field guide to birds. I go outside more now.") + 1;
		row(birds).findViewById(R.id.tvComment).performClick();
		row(birds).findViewById(R.id.ibCommentReply).performClick();
		asked = shadowOf(activity).getNextStartedActivityForResult();
		// A reply to a comment carries 1 in the "context" extra.
		assertEquals(1, asked.intent.getIntExtra("context", -1));
		compose = compose(asked, "Which birds?");
		waitFor(compose::isFinishing);
		shadowOf(activity).receiveResult(asked.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
		// birds is a row position, one more than the shown index of the birds comment. So
		// shown().get(birds) is the row right under it, where the depth-1 reply appears.
		assertEquals("1 alice: Which birds?", shown().get(birds));
		assertEquals(1, onSiteDepth("Which birds?"));
	}

	// ---- edit one's own comment and own self post

	@Test
	public void editOwnCommentAndPost() {
		login();
		open(BOOK);
		// Row 2 is a comment by the logged-in account, so its author button is hidden and an edit
		// button is offered.
		row(2).findViewById(R.id.tvComment).performClick();
		assertEquals(View.GONE, row(2).findViewById(R.id.ibCommentUser).getVisibility());
		row(2).findViewById(R.id.ibCommentEdit).performClick();
		answerDialog("Edit Comment", "Same here, anchors everywhere.");
		waitFor(() -> shown().get(1).equals("1 alice: Same here, anchors everywhere."));
		assertEquals("Same here, anchors everywhere.", onSite("Same here, anchors everywhere.").getBody());

		// The post is the logged-in account's own self post, so it can be edited from its header
		// row.
		row(0).findViewById(R.id.ibEditPost).performClick();
		answerDialog("Edit Post", "Any genre, any length.");
		waitFor(() -> ((TextView) row(0).findViewById(R.id.tvLBody)).getText().toString().startsWith("Any genre, any length."));
		assertEquals("Any genre, any length.", siteLink().getSelftext());
	}

	// ---- step to the next / previous top-level comment (buttons, volume keys)

	@Test
	public void stepThroughTopLevelComments() {
		app().setDefaultBooleanPref("pref_volumekeys", true);
		open(BOOK);
		// Each press scrolls the next or previous top-level comment to the list's top and skips
		// the replies between. One press therefore goes from the first thread to the birds
		// comment.
		activity.findViewById(R.id.ibCBCommentdown).performClick();
		assertTop("0 bob: Thinking, slowly. It showed me my own biases.");
		activity.findViewById(R.id.ibCBCommentdown).performClick();
		assertTop("0 carol: A field guide to birds. I go outside more now.");
		// With pref_volumekeys set, volume down and volume up act as the down and up buttons.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTop("0 carol: Another pick, number 1.");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTop("0 carol: A field guide to birds. I go outside more now.");
		activity.findViewById(R.id.ibCBCommentup).performClick();
		assertTop("0 bob: Thinking, slowly. It showed me my own biases.");
	}

	// ---- the comment overflow (AMA thread, search, author's profile); share a comment, open its author

	@Test
	public void overflowAmaSearchAuthor() {
		open(BOOK);
		overflow(R.id.cAma);
		// The AMA dialog opens with a name already filled in.
		assertEquals("alice", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answerDialog("AMA Mode", "alice");
		// With that name, only the first thread down to that author's deepest comment stays. The
		// depth-5 reply under it and every other thread drop out.
		assertEquals("[0 bob: Thinking, slowly. It showed me my own biases., 1 alice: Same here, the chapter on anchors stuck with me., "
				+ "2 bob: Anchors are everywhere once you notice them., 3 carol: Even in prices at the market., 4 alice: Especially there.]", shown().toString());
		overflow(R.id.cSearch);
		answerDialog("Enter search term", "birds");
		// The search leaves just the one comment that contains the term.
		assertEquals("[0 carol: A field guide to birds. I go outside more now.]", shown().toString());
		overflow(R.id.cAuthorProfile);
		// The author-profile item starts a screen for the path of the post author's profile.
		assertEquals("/user/alice", shadowOf(app()).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void shareCommentAndOpenItsAuthor() {
		open(BOOK);
		// Row 7 is the birds comment: shown index 6 plus 1.
		row(7).findViewById(R.id.tvComment).performClick();
		row(7).findViewById(R.id.ibCShare).performClick();
		// The share goes out inside a chooser, and the share intent itself is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A field guide to birds. I go outside more now.", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(BOOK, share.getStringExtra(Intent.EXTRA_SUBJECT));
		row(7).findViewById(R.id.ibCommentUser).performClick();
		Intent profile = shadowOf(app()).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("/user/carol", profile.getData().getPath());
	}

	// ---- the page's header opens the subreddit; its back button and the back key close the page

	@Test
	public void headerOpensSubredditBackClosesPage() {
		// With one column forced, the post list is a sliding menu: closed while comments show, and
		// open again after going back.
		app().setDefaultBooleanPref("pref_forcesinglecolumn", true);
		open(BOOK);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.tvCommentReddit).performClick();
		// The subreddit's name is passed in the SRURL extra.
		assertEquals("askyaar", shadowOf(app()).getNextStartedActivity().getStringExtra("SRURL"));
		activity.findViewById(R.id.ibCLeft).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		clickCommentCount(BOOK);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// The back key returns to the post list, as the left button does.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.getSlidingMenu().isMenuShowing());

		// Opened on its own from a permalink URL, the comment screen has no menu to return to, so
		// its left button finishes the activity.
		CommentActivity alone = Robolectric.buildActivity(CommentActivity.class, new Intent().setData(Uri.parse("https://www.reddit.com" + post.getPermalink())))
				.setup().get();
		alone.findViewById(R.id.ibCLeft).performClick();
		assertTrue(alone.isFinishing());
	}

	// ---- links in a comment, in a message and in the subreddit's sidebar page open the app's own screens

	@Test
	public void linksOpenInTheAppsOwnScreens() throws Exception {
		login();
		open(BOOK);
		// Each entry holds the comment text, the screen expected to open, and a piece that the
		// opened intent's decoded URI must contain. Markdown links show only their label, and the
		// bare URL shows itself.
		String[][] links = { { "[bob](/user/bob)", "UserActivity", "/user/bob" }, { "[pics](/r/pics)", "YaarActivity", "pics" },
				{ "[a cat](" + base + "/img/cat.png)", "ImgViewerActivity", base + "/img/cat.png" },
				{ "https://www.youtube.com/watch?v=Yaar0Video1", "VideoViewerActivity", "Yaar0Video1" },
				{ "[an article](" + base + "/article/rain-garden)", "BrowserActivity", base + "/article/rain-garden" } };
		LoginResult bob = new Authenticator().authenticate("bob", "builder");
		for (String[] link : links) {
			activity.findViewById(R.id.ibCBComment).performClick();
			ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
			NewCommentActivity compose = compose(asked, link[0]);
			waitFor(compose::isFinishing);
			shadowOf(activity).receiveResult(asked.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
			// Each link is checked once in the comment list before the next one is posted.
			assertOpens(list, link);
			// The other account replies to the post with the same text, so that the messages
			// screen below has a row for every link.
			app().session.api.sendApiRequest(bob.getSession(), "comment", "thing_id", post.getName(), "text", link[0], "uh", bob.getModhash());
		}
		// openMessages starts MessageActivity, and the test builds that screen from the recorded
		// intent.
		activity.openMessages();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		for (String[] link : links)
			assertOpens(((PullToRefreshListView) messages.findViewById(R.id.lvMessageThread)).getRefreshableView(), link);

		ListView sidebar = (ListView) activity.findViewById(R.id.lvSubreddit);
		// Finds the sidebar entry for the subreddit and taps its link, which loads the subreddit's
		// page into the wvFlair web view.
		for (int i = 0; i < sidebar.getAdapter().getCount(); i++)
			if (((SrItem) sidebar.getAdapter().getItem(i)).title.equals("askyaar"))
				sidebar.getAdapter().getView(i, null, sidebar).findViewById(R.id.tvLink).performClick();
		WebView flair = (WebView) activity.findViewById(R.id.wvFlair);
		waitFor(() -> shadowOf(flair).getLastLoadDataWithBaseURL() != null && shadowOf(flair).getLastLoadDataWithBaseURL().data.contains("Ask anything"));
		// The page's paths resolve against its base URL, file:///android_asset/, as the web view hands them on.
		assertEquals("file:///android_asset/", shadowOf(flair).getLastLoadDataWithBaseURL().baseUrl);
		// Captures each root-relative href in the page text; each find call takes the next one in
		// page order.
		Matcher href = Pattern.compile("href=['\"](/[^'\"]*)").matcher(shadowOf(flair).getLastLoadDataWithBaseURL().data);
		assertTrue(href.find());
		shadowOf(flair).getWebViewClient().shouldOverrideUrlLoading(flair, "file://" + href.group(1));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(YaarActivity.class.getName(), opened.getComponent().getClassName());
		YaarActivity subreddit = Robolectric.buildActivity(YaarActivity.class, opened).setup().get();
		ListView posts = ((PullToRefreshListView) subreddit.findViewById(R.id.lvThread)).getRefreshableView();
		// The subreddit screen passes only when it shows more than one post and every post is from
		// that subreddit.
		waitFor(() -> {
			List<String> shown = new ArrayList<>();
			for (int i = 0; i < posts.getAdapter().getCount(); i++)
				if (posts.getAdapter().getItem(i) instanceof Link)
					shown.add(((Link) posts.getAdapter().getItem(i)).getSubreddit());
			return shown.size() > 1 && shown.stream().allMatch("askyaar"::equals);
		});
		// The second root-relative href on the page leads to a user profile.
		assertTrue(href.find());
		shadowOf(flair).getWebViewClient().shouldOverrideUrlLoading(flair, "file://" + href.group(1));
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/user/alice", opened.getData().getPath());
	}

	/** Waits for a row whose text is the link, taps the link's first letter as a finger does, and sees its own screen open. */
	private void assertOpens(ListView rows, String[] link) {
		// Markdown such as "[a cat](…)" shows as "a cat": the label runs from index 1 to the first
		// ']', while a bare URL is its own text.
		String label = link[0].startsWith("[") ? link[0].substring(1, link[0].indexOf(']')) : link[0];
		// A one-slot array lets the lambda record the view it found.
		TextView[] body = new TextView[1];
		waitFor(() -> {
			for (int i = 0; body[0] == null && i < rows.getAdapter().getCount(); i++) {
				// Scrolls each row to the top and idles the looper so that row is laid out as
				// child 0, whose body is then compared with the label.
				rows.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				TextView text = (TextView) rows.getChildAt(0).findViewById(R.id.tvComment);
				body[0] = text != null && text.getText().toString().equals(label) ? text : null;
			}
			return body[0] != null;
		});
		// Drops intents left over from earlier steps, so the next intent read is the one the tap
		// started.
		shadowOf(app()).clearNextStartedActivities();
		Layout layout = body[0].getLayout();
		// x, one pixel past the left padding, and y, halfway down the first line, land on the
		// first character. The row's whole text is the label, so that character lies inside the
		// link.
		float x = body[0].getTotalPaddingLeft() + 1, y = body[0].getTotalPaddingTop() + layout.getLineBottom(0) / 2f;
		body[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		body[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.lorvevo.yaarreddit.activities." + link[1], opened.getComponent().getClassName());
		// Compares against the decoded URI, where the link's target appears unescaped; the raw URI
		// serves as the failure message.
		assertTrue(opened.toUri(0), Uri.decode(opened.toUri(0)).contains(link[2]));
	}

	// ---- rules

	@Test
	public void loggedOutActionsAskToLogIn() {
		open(BOOK);
		row(1).findViewById(R.id.tvComment).performClick();
		row(1).findViewById(R.id.ibCVoteUp).performClick();
		assertEquals("Please login to vote", ShadowToast.getTextOfLatestToast());
		assertNull(((Comment) item(1)).getLikes());
		row(1).findViewById(R.id.ibCommentReply).performClick();
		assertEquals("Please login to comment", ShadowToast.getTextOfLatestToast());
		row(0).findViewById(R.id.ibSave).performClick();
		assertEquals("Please login to save", ShadowToast.getTextOfLatestToast());
		// None of the refused actions started a screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void selectingACommentSwapsTheFooterForItsButtons() {
		open(BOOK);
		View footer = activity.findViewById(R.id.lCommentFooter);
		row(7).findViewById(R.id.tvComment).performClick();
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(View.VISIBLE, row(7).findViewById(R.id.ibCommentReply).getVisibility());
		row(7).findViewById(R.id.tvComment).performClick();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// When deselected, the row's view is built without the button bar at all, so the lookup
		// gives null rather than a hidden view.
		assertNull(row(7).findViewById(R.id.ibCommentReply));
	}

	@Test
	public void nestedMoreRowLoadsAtItsDepth() throws Exception {
		start();
		post = postTitled(((PullToRefreshListView) activity.findViewById(R.id.lvThread)).getRefreshableView(), BOOK);
		// siteThread()[1] holds the comments, and its first child is the first top-level comment.
		String first = ((Comment) siteThread()[1].getChildren().get(0)).getName();
		LoginResult bob = new Authenticator().authenticate("bob", "builder");
		// Twenty replies are added to that comment. The page then shows a depth-1 stub counting
		// one left-out reply, above the top-level stub counting 25.
		for (int i = 0; i < 20; i++)
			app().session.api.sendApiRequest(bob.getSession(), "comment", "thing_id", first, "text", "Reply " + i, "uh", bob.getModhash());
		clickCommentCount(BOOK);
		// more is both the row position of the "1 more 1" stub and the shown index of the row
		// after it, the top-level "0 more 25".
		int more = shown().indexOf("1 more 1") + 1;
		assertEquals("0 more 25", shown().get(more));
		row(more).findViewById(R.id.lCommentHeader).performClick();
		waitFor(() -> !shown().contains("1 more 1"));
		// After the load, the stub's old shown index holds a depth-1 reply, with the top-level
		// stub right behind it. So exactly one reply came in and the other stub was left alone.
		assertTrue(shown().get(more - 1).startsWith("1 bob: Reply "));
		assertEquals("0 more 25", shown().get(more));
	}

	@Test
	public void collapsedThreadStaysCollapsedOnRefresh() {
		open(BOOK);
		row(1).findViewById(R.id.lCommentHeader).performClick();
		// Refreshes the thread with a pull-down while the first thread is collapsed.
		pull((PullToRefreshListView) activity.findViewById(R.id.lvComment), 1);
		waitFor(() -> shown().size() == 26);
		// The first thread is still collapsed after the reload and keeps the same label.
		assertEquals("0 carol: A field guide to birds. I go outside more now.", shown().get(1));
		assertEquals(" 6 hidden ", ((TextView) row(1).findViewById(R.id.tvFlair)).getText().toString());
	}

	@Test
	public void volumeKeysPassWithoutThePref() {
		open(BOOK);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		shadowOf(Looper.getMainLooper()).idle();
		// Without pref_volumekeys the key is not taken, so the list stays at its first row.
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void rowCollapseButtonClosesItsThread() {
		open(BOOK);
		// Row 3 is a depth-2 reply. Its collapse button closes the whole top-level thread it
		// belongs to, which gives the same state as collapsing row 1.
		row(3).findViewById(R.id.tvComment).performClick();
		row(3).findViewById(R.id.ibCommentCollapse).performClick();
		assertEquals("0 carol: A field guide to birds. I go outside more now.", shown().get(1));
		assertEquals(" 6 hidden ", ((TextView) row(1).findViewById(R.id.tvFlair)).getText().toString());
	}

	@Test
	public void longPressVotesByWhereItLands() {
		login();
		open(BOOK);
		// laidOut needs real child views, so the test waits until the header, the post and the
		// first comment are laid out.
		waitFor(() -> list.getChildCount() > 2);
		// A long press on the header votes up.
		laidOut(2).findViewById(R.id.lCommentHeader).performLongClick();
		waitFor(() -> Boolean.TRUE.equals(onSite("Thinking, slowly. It showed me my own biases.").getLikes()));
		View body = laidOut(2).findViewById(R.id.tvComment);
		// A touch landing one pixel above the body's bottom edge, followed by a long press, votes
		// down.
		body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, body.getHeight() - 1, 0));
		body.performLongClick();
		waitFor(() -> Boolean.FALSE.equals(onSite("Thinking, slowly. It showed me my own biases.").getLikes()));
	}

	// ---- helpers

	private static YaarApp app() {
		return (YaarApp) RuntimeEnvironment.getApplication();
	}

	/** Alice's account as the app keeps it; the app logs in with it (the sidebar loader does so again). */
	private static void login() {
		app().writePref("username", "alice");
		app().writePref("password", "wonderland");
		app().writePref("votehelp", "no");
		// login must return null for the test to go on.
		assertNull(app().login("alice", "wonderland"));
	}

	private void start() {
		// setup runs the activity through create, start and resume.
		activity = Robolectric.buildActivity(YaarActivity.class).setup().get();
		// list is the inner ListView of the comment pull-to-refresh view, and its adapter is
		// wrapped with a header row.
		list = ((PullToRefreshListView) activity.findViewById(R.id.lvComment)).getRefreshableView();
	}

	/** Starts the main screen and opens the post's comments from its comment count. */
	private void open(String title) {
		start();
		clickCommentCount(title);
	}

	private void clickCommentCount(String title) {
		ListView posts = ((PullToRefreshListView) activity.findViewById(R.id.lvThread)).getRefreshableView();
		post = postTitled(posts, title);
		// Renders the post's row fresh with getView and taps its comment count, which fires the
		// listener bound to that post.
		for (int i = 0; i < posts.getAdapter().getCount(); i++)
			if (posts.getAdapter().getItem(i) == post)
				posts.getAdapter().getView(i, null, posts).findViewById(R.id.tvCommentCnt).performClick();
		// More than one row means the comments have loaded under the post's header row.
		waitFor(() -> rows().getCount() > 1);
	}

	/** Waits for the post list to show the post. */
	private static Link postTitled(ListView posts, String title) {
		Link[] found = new Link[1];
		waitFor(() -> {
			ListAdapter rows = posts.getAdapter();
			// The adapter can still be null before the first load, and then the loop stops at
			// once.
			for (int i = 0; rows != null && i < rows.getCount(); i++)
				if (rows.getItem(i) instanceof Link && ((Link) rows.getItem(i)).getTitle().equals(title))
					found[0] = (Link) rows.getItem(i);
			return found[0] != null;
		});
		return found[0];
	}

	/** The comment adapter, under the list's header row (the pull-to-refresh loading layout). */
	private ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private Object item(int position) {
		return rows().getItem(position);
	}

	private View row(int position) {
		return rows().getView(position, null, list);
	}

	/** The laid-out view of list row n (row 0 is the header row, 1 the post, 2 the first comment). */
	private View laidOut(int n) {
		// Children are numbered from the first visible position, so n minus that position picks
		// the child view.
		return list.getChildAt(n - list.getFirstVisiblePosition());
	}

	/** The rows under the post's header, as "depth author: text" (or "depth more N"). */
	private List<String> shown() {
		List<String> out = new ArrayList<>();
		// Starts at 1 to skip the post's header row. Every other row must be a Comment or a More,
		// or the cast fails.
		for (int i = 1; i < rows().getCount(); i++) {
			Object o = item(i);
			out.add(o instanceof Comment ? ((Comment) o).getDepth() + " " + ((Comment) o).getAuthor() + ": " + ((Comment) o).getBody()
					: ((More) o).getDepth() + " more " + ((More) o).getCount());
		}
		return out;
	}

	/** The comment's row is scrolled to the top of the list. */
	private void assertTop(String comment) {
		// A shown index plus 1 is the adapter position. The row counts as on top once it is the
		// first visible item and its top is at 0.
		Object wanted = item(shown().indexOf(comment) + 1);
		waitFor(() -> list.getItemAtPosition(list.getFirstVisiblePosition()) == wanted && list.getChildAt(0).getTop() == 0);
	}

	private void overflow(int itemId) {
		activity.findViewById(R.id.ibCBOverflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's click listener directly with the chosen item.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Starts NewCommentActivity as asked, types the text and sends it. */
	private static NewCommentActivity compose(ShadowActivity.IntentForResult asked, String text) {
		// Builds the compose screen from the request the page made, so it receives the same
		// extras.
		NewCommentActivity c = Robolectric.buildActivity(NewCommentActivity.class, asked.intent).setup().get();
		((EditText) c.findViewById(R.id.etCContent)).setText(text);
		c.findViewById(R.id.ibncPost).performClick();
		return c;
	}

	private static void answerDialog(String title, String text) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the OK button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The open post's thread as the site now gives it to the logged-in user. */
	private Listing[] siteThread() {
		CommentData thread = new CommentData();
		// The permalink picks the thread. getComments returns the post listing at index 0 and the
		// comments at index 1.
		thread.path = post.getPermalink();
		try {
			return app().session.getComments(thread);
		} catch (Exception e) {
			// Any failure in the fetch fails the test, with the cause attached.
			throw new AssertionError(e);
		}
	}

	private Link siteLink() {
		return (Link) siteThread()[0].getChildren().get(0);
	}

	/**
	 * Null when no comment has that body.
	 */
	private Comment onSite(String body) {
		return find(siteThread()[1].getChildren(), body, new int[1]);
	}

	private int onSiteDepth(String body) {
		int[] depth = new int[1];
		find(siteThread()[1].getChildren(), body, depth);
		return depth[0];
	}

	/**
	 * Searches depth-first for an exact body match. depth[0] grows on entering a comment's replies
	 * and shrinks on leaving them without a match, so on success it holds the nesting level: 0 for
	 * a top-level comment, 1 for a reply to one. More stubs are skipped.
	 */
	private static Comment find(List<?> things, String body, int[] depth) {
		for (Object t : things) {
			if (!(t instanceof Comment))
				continue;
			Comment c = (Comment) t;
			if (c.getBody().equals(body))
				return c;
			if (c.getReplies() != null) {
				depth[0]++;
				Comment found = find(c.getReplies().getChildren(), body, depth);
				if (found != null)
					return found;
				depth[0]--;
			}
		}
		return null;
	}

	/** A finger drag on the pull-to-refresh view: direction 1 pulls down, -1 pulls up. */
	private static void pull(PullToRefreshListView view, int direction) {
		// Touches only act on the view once it has laid-out rows.
		waitFor(() -> view.getRefreshableView().getChildCount() > 0);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Four events 50 ms apart from the view's centre: DOWN at offset 0, MOVE at 100 and 200,
		// and UP at 300 pixels.
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					x, y + direction * i * 100, 0);
			view.dispatchTouchEvent(e);
			// Each obtained event goes back to the pool after dispatch.
			e.recycle();
		}
	}
}
