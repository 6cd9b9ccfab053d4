/*
 * Covers writing to the site and opening it from links: submitting posts, writing comments and
 * replies, showing a thread alone, and routing incoming URLs through StarterActivity. Tests drive
 * screens with Robolectric and then confirm the result twice, once through the screen's toast or
 * result intent and once by reading the site's JSON back over HTTP with get() and linkTitled().
 * loggedIn() signs in through the sidebar's Login dialog, so tests that need an account start
 * there, while tests of refusals without login skip it. Row helpers find items by title, body or
 * object identity and inflate fresh row views before each click.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.CommentActivity;
import com.lorvevo.yaarreddit.activities.NewCommentActivity;
import com.lorvevo.yaarreddit.activities.NewPostActivity;
import com.lorvevo.yaarreddit.activities.StarterActivity;
import com.lorvevo.yaarreddit.activities.UserActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.Thing;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** New post, new comment, the thread alone and incoming links, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest extends SiteTest {

	// ---- submit a post from the post list's new-post button

	@Test
	public void submitLinkAndTextPost() throws Exception {
		// The new-post screen receives the subreddit that was open in the list through the sr
		// extra.
		Intent intent = newPostFrom(loggedIn(), "news");
		assertEquals("news", intent.getStringExtra("sr"));
		// Page 0 is the link form and page 1 the text form, matching how submit() fills the URL or
		// content field.
		NewPostActivity post = submit(intent, 0, "A link from alice", "https://example.com/alice");
		waitFor(post::isFinishing);
		assertEquals("Post submitted", ShadowToast.getTextOfLatestToast());
		post = submit(intent, 1, "A text from alice", "Some words");
		waitFor(post::isFinishing);
		// The site lists both new posts, with the URL and self text stored as given.
		assertEquals("https://example.com/alice", linkTitled("news", "A link from alice").getString("url"));
		assertEquals("Some words", linkTitled("news", "A text from alice").getString("selftext"));
	}

	@Test
	public void newPostRefusedBeforeSending() {
		// Page 2, and page 3 below, are refused with a toast before anything is sent.
		NewPostActivity p = submit(new Intent().putExtra("sr", "news"), 2, "Title", "");
		assertEquals("Not yet supported", ShadowToast.getTextOfLatestToast());
		((ViewPager) p.findViewById(R.id.pagerPost)).setCurrentItem(3);
		// Reset so the next toast is known to come from the page-3 click.
		ShadowToast.reset();
		p.findViewById(R.id.ibnpPost).performClick();
		assertEquals("Not yet supported", ShadowToast.getTextOfLatestToast());
		// An empty title is refused before the login check is reached.
		submit(new Intent().putExtra("sr", "news"), 0, "", "https://example.com/");
		assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
		p = submit(new Intent().putExtra("sr", "news"), 1, "Title", "");
		// No login has happened in this test, so a titled text post stops at the login check and
		// the screen stays open.
		assertEquals("Please login", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void newPostShowsTheSitesError() throws Exception {
		Intent intent = newPostFrom(loggedIn(), "news");
		NewPostActivity p = submit(intent, 0, "Broken link", "not a url");
		// The site's error text is appended to the toast, and the screen stays open for another
		// try.
		waitFor(() -> "Failed to submit post. BAD_URL".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(p.isFinishing());
		assertNull(linkTitled("news", "Broken link"));
		// putExtra alters the shared intent, so sr now names a subreddit the site does not have.
		p = submit(intent.putExtra("sr", "nosuchplace"), 1, "Lost text", "");
		waitFor(() -> "Failed to submit post. Subreddit does not exist".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(p.isFinishing());
	}

	// ---- write a comment on a post, and a reply to a comment

	@Test
	public void commentOnPostAndReplyToComment() throws Exception {
		YaarActivity a = loggedIn();
		// Opening news from the sidebar makes its posts the list's content.
		clickSidebar(a, "news");
		Link link = (Link) waitForItem(posts(a), "City opens a rain garden on Main Street");
		// The preview button opens the post's options, and the add-comment button then starts the
		// comment screen.
		Intent intent = expandAndClick(posts(a), link, R.id.ivPreviewButton, R.id.ibCommentAdd, a);
		// A comment on a post is sent with context 0; a reply to a comment, below, with 2.
		assertEquals(0, intent.getIntExtra("context", -1));
		Comment made = postComment(intent, "Post by bob", "Nice garden, alice here");
		// The returned comment's parent is the post's full name, and the thread JSON now holds its
		// body.
		assertEquals(link.getName(), made.getParentId());
		assertTrue(get(link.getPermalink() + ".json").contains("\"body\":\"Nice garden, alice here\""));

		// A user page is opened from its URL to reach a comment written by another account.
		UserActivity u = Robolectric.buildActivity(UserActivity.class, new Intent().setData(Uri.parse(base + "/user/carol"))).setup().get();
		ListView rows = ((PullToRefreshListView) u.findViewById(R.id.lvUserThread)).getRefreshableView();
		Comment carols = (Comment) waitForItem(rows, "It floods less already.");
		// On a comment row, the comment layout is the part that opens its buttons.
		intent = expandAndClick(rows, carols, R.id.commentLayout, R.id.ibCommentReply, u);
		assertEquals(2, intent.getIntExtra("context", -1));
		made = postComment(intent, "Original Comment", "So it does");
		assertEquals(carols.getName(), made.getParentId());
		assertTrue(get(link.getPermalink() + ".json").contains("\"body\":\"So it does\""));
	}

	@Test
	public void commentRefusals() {
		YaarActivity a = Robolectric.buildActivity(YaarActivity.class).setup().get();
		Link link = (Link) waitForItem(posts(a), "My cat in the sun");
		// Without login, the add-comment tap starts nothing and shows a toast instead.
		assertNull(expandAndClick(posts(a), link, R.id.ivPreviewButton, R.id.ibCommentAdd, a));
		assertEquals("Please login to comment", ShadowToast.getTextOfLatestToast());

		// Only the login's effect on the session matters here; the returned screen is not used.
		loggedIn();
		// The comment screen is given the post directly, without going through the list.
		Intent intent = new Intent().putExtra("context", 0).putExtra("thing", link);
		NewCommentActivity c = Robolectric.buildActivity(NewCommentActivity.class, intent).setup().get();
		c.findViewById(R.id.ibncPost).performClick();
		// An empty field is refused on the device; whitespace alone passes that check and is then
		// rejected by the site.
		assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.etCContent)).setText("   ");
		c.findViewById(R.id.ibncPost).performClick();
		waitFor(() -> "Failed to post comment : No text".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
	}

	// ---- a thread alone

	@Test
	public void openThreadAndOneCommentInContext() throws Exception {
		JSONObject book = linkTitled("askyaar", "What book changed how you think?");
		// CommentActivity is given the full URL, and thread() returns its fragment.
		CommentFragment thread = thread(book.getString("permalink"));
		// Waits until more than five items are loaded before checking for two of the top-level
		// bodies.
		waitFor(() -> thread.comments.size() > 5);
		assertTrue(bodies(thread).containsAll(Arrays.asList("Thinking, slowly. It showed me my own biases.", "A field guide to birds. I go outside more now.")));

		// Keeps the id of the last comment whose body starts with Anchors, since the loop does not
		// stop at the first match.
		String anchors = null;
		for (Object t : thread.comments)
			if (t instanceof Comment && ((Comment) t).getBody().startsWith("Anchors"))
				anchors = ((Comment) t).getId();
		// The permalink plus a comment id and context=1 shows that comment with one parent above
		// it, followed by its replies.
		CommentFragment one = thread(book.getString("permalink") + anchors + "?context=1");
		waitFor(() -> one.comments.size() > 0);
		assertEquals(Arrays.asList("Same here, the chapter on anchors stuck with me.", "Anchors are everywhere once you notice them.",
				"Even in prices at the market.", "Especially there.", "Ha, fair."), bodies(one));
	}

	// ---- incoming URLs

	@Test
	public void commentsUrlOpensTheThread() {
		String url = "https://www.reddit.com/r/news/comments/10002/city_opens_a_rain_garden/";
		// The URL is passed on unchanged to the thread screen.
		Intent started = incoming(url, CommentActivity.class);
		assertEquals(url, started.getDataString());
	}

	@Test
	public void otherIncomingUrls() {
		// A subreddit URL opens the main screen on that subreddit alone.
		YaarActivity sr = Robolectric.buildActivity(YaarActivity.class, incoming("https://www.reddit.com/r/pics/", YaarActivity.class)).setup().get();
		waitForItem(posts(sr), "My cat in the sun");
		assertEquals("pics", ((TextView) sr.findViewById(R.id.tvHeading)).getText().toString());
		assertEquals(new HashSet<>(Arrays.asList("pics")), subredditsShown(sr));
		// A multi URL under a user opens the main screen headed /m/mix, mixing posts from its
		// subreddits.
		YaarActivity multi = Robolectric.buildActivity(YaarActivity.class, incoming("https://www.reddit.com/user/alice/m/mix", YaarActivity.class)).setup().get();
		waitForItem(posts(multi), "How a drum is made");
		assertEquals("/m/mix", ((TextView) multi.findViewById(R.id.tvHeading)).getText().toString());
		assertEquals(new HashSet<>(Arrays.asList("pics", "videos")), subredditsShown(multi));
		assertEquals("/user/bob", incoming("https://www.reddit.com/user/bob", UserActivity.class).getData().getPath());
		// A wiki URL starts no screen, but StarterActivity still finishes.
		incoming("https://www.reddit.com/r/pics/wiki", null);
	}

	// ---- helpers

	private YaarActivity loggedIn() {
		YaarActivity a = Robolectric.buildActivity(YaarActivity.class).setup().get();
		// The Login row appears in the sidebar once subreddits have finished loading.
		waitFor(() -> !a.isLoadingSubreddits() && sidebarRow(a, "Login") >= 0);
		clickSidebar(a, "Login");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etUsername)).setText("alice");
		((EditText) d.findViewById(R.id.etPassword)).setText("wonderland");
		// The positive button submits the credentials typed into the dialog.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the app's logged-in flag and for subreddit loading to stop, so the sidebar has
		// settled.
		waitFor(() -> ((YaarApp) a.getApplication()).loggedIn && !a.isLoadingSubreddits());
		return a;
	}

	private static int sidebarRow(YaarActivity a, String title) {
		ListAdapter items = ((ListView) a.findViewById(R.id.lvSubreddit)).getAdapter();
		// A missing adapter counts as no rows, and -1 is returned.
		for (int i = 0; items != null && i < items.getCount(); i++)
			if (((SrItem) items.getItem(i)).title.equals(title))
				return i;
		return -1;
	}

	private static void clickSidebar(YaarActivity a, String title) {
		ListView lv = (ListView) a.findViewById(R.id.lvSubreddit);
		// Inflates a fresh sidebar row and taps its link text.
		lv.getAdapter().getView(sidebarRow(a, title), null, lv).findViewById(R.id.tvLink).performClick();
	}

	private static ListView posts(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lvThread)).getRefreshableView();
	}

	/** Opens the subreddit from the sidebar and taps the post list's new-post button. */
	private static Intent newPostFrom(YaarActivity a, String subreddit) {
		clickSidebar(a, subreddit);
		// The same wait as for the front page: at least two items besides the header rows.
		waitFor(() -> posts(a).getAdapter() != null && posts(a).getAdapter().getCount() - posts(a).getHeaderViewsCount() > 1);
		// Clears older started intents so the next one read comes from the new-post button.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.ivPost).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts StarterActivity on the URL; it finishes, having started the given screen (or none) on the same URL. */
	private static Intent incoming(String url, Class<?> screen) {
		StarterActivity s = Robolectric.buildActivity(StarterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		assertTrue(s.isFinishing());
		Intent started = shadowOf(s).getNextStartedActivity();
		// Compares class names, where a null screen means nothing should have been started.
		assertEquals(screen == null ? null : screen.getName(), started == null ? null : started.getComponent().getClassName());
		return started;
	}

	private static Set<String> subredditsShown(YaarActivity a) {
		Set<String> out = new HashSet<>();
		// Only Link items count; header rows are skipped.
		for (int i = 0; i < posts(a).getAdapter().getCount(); i++)
			if (posts(a).getAdapter().getItem(i) instanceof Link)
				out.add(((Link) posts(a).getAdapter().getItem(i)).getSubreddit());
		return out;
	}

	private static CommentFragment thread(String permalink) {
		// Permalinks are relative to the site, so the host is prefixed to build the URL the screen
		// reads.
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent().setData(Uri.parse("https://www.reddit.com" + permalink))).setup().get();
		return (CommentFragment) c.getSupportFragmentManager().findFragmentById(R.id.commentfrag);
	}

	private static List<String> bodies(CommentFragment f) {
		List<String> out = new ArrayList<>();
		for (Object t : f.comments)
			if (t instanceof Comment)
				out.add(((Comment) t).getBody());
		return out;
	}

	/** Waits until the list shows a post of that title or a comment of that body. */
	private static Thing waitForItem(ListView list, String text) {
		// A single-element array lets the lambda hand its result back.
		Thing[] found = new Thing[1];
		waitFor(() -> {
			ListAdapter rows = list.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++)
				if (rows.getItem(i) instanceof Link && ((Link) rows.getItem(i)).getTitle().equals(text)
						|| rows.getItem(i) instanceof Comment && ((Comment) rows.getItem(i)).getBody().equals(text))
					found[0] = (Thing) rows.getItem(i);
			return found[0] != null;
		});
		return found[0];
	}

	private static View rowOf(ListView list, Thing thing) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == thing)
				return rows.getView(i, null, list);
		throw new AssertionError("no row");
	}

	/** Taps the row's part that opens its buttons, then the button; returns the screen it starts. */
	private static Intent expandAndClick(ListView list, Thing thing, int opener, int button, Activity a) {
		// The row is inflated again after the opener tap, so the button comes from the adapter's
		// updated state.
		rowOf(list, thing).findViewById(opener).performClick();
		// Clears earlier intents so only the button's start is returned, or null if the button
		// starts nothing.
		shadowOf(a).clearNextStartedActivities();
		rowOf(list, thing).findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Writes the text in NewCommentActivity and sends it; returns the comment handed back to the caller. */
	private static Comment postComment(Intent intent, String heading, String text) {
		NewCommentActivity c = Robolectric.buildActivity(NewCommentActivity.class, intent).setup().get();
		assertEquals(heading, ((TextView) c.findViewById(R.id.tvContextHead)).getText().toString());
		((EditText) c.findViewById(R.id.etCContent)).setText(text);
		c.findViewById(R.id.ibncPost).performClick();
		waitFor(c::isFinishing);
		// RESULT_OK with the new comment in the result intent is how the calling screen learns of
		// it.
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Comment made = shadowOf(c).getResultIntent().getParcelableExtra("comment");
		assertEquals(text, made.getBody());
		return made;
	}

	private static NewPostActivity submit(Intent intent, int page, String title, String urlOrText) {
		// Selects the form page before filling it: page 0 fills the URL field, any other page
		// fills the content field, and then it posts.
		NewPostActivity p = Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
		((ViewPager) p.findViewById(R.id.pagerPost)).setCurrentItem(page);
		((EditText) p.findViewById(R.id.etTitle)).setText(title);
		((EditText) p.findViewById(page == 0 ? R.id.etPostURL : R.id.etPostContent)).setText(urlOrText);
		p.findViewById(R.id.ibnpPost).performClick();
		return p;
	}

	private String get(String path) throws Exception {
		// Reads the whole response body as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL(base + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The newest link of that title in the subreddit, as the site lists it; null if none. */
	private JSONObject linkTitled(String subreddit, String title) throws Exception {
		// Walks data.children of the listing and returns the data of the first child whose title
		// matches exactly.
		JSONArray children = new JSONObject(get("/r/" + subreddit + "/new.json")).getJSONObject("data").getJSONArray("children");
		for (int i = 0; i < children.length(); i++)
			if (children.getJSONObject(i).getJSONObject("data").getString("title").equals(title))
				return children.getJSONObject(i).getJSONObject("data");
		return null;
	}
}
