/*
 * Drives the media screens under Robolectric the way a user would: the image viewer, the video
 * player, the in-app browser and the montage grid, each fed by the site at base. Static helpers
 * build activities, tap views and read back the intents they start from activity or application
 * shadows. tapThumbnail, shown and montage wait for list and image loads to finish before a test
 * asserts anything. Where a test checks both settings of a preference, it checks the default first
 * and then writes the preference with pref. Image waits advance the paused main looper themselves,
 * because loaded results are delivered on it.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.BrowserActivity;
import com.lorvevo.yaarreddit.activities.ImgViewerActivity;
import com.lorvevo.yaarreddit.activities.MontageActivity;
import com.lorvevo.yaarreddit.activities.VideoViewerActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.syrotra.library.LinkData;
import com.syrotra.library.things.Link;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Image viewer, video, built-in browser and montage, run as a user runs them against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends SiteTest {

	/**
	 * The running Robolectric application, cast to the app's own type so its preferences and
	 * fields are reachable.
	 */
	private static YaarApp app() {
		return (YaarApp) RuntimeEnvironment.getApplication();
	}

	private static void pref(String key, boolean value) {
		// commit() writes synchronously, so the next activity built already reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
	}

	/**
	 * Pops one intent from the application-wide queue of started activities and returns null once
	 * that queue is empty, which tapThumbnail relies on to drain old entries.
	 */
	private static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Taps the thumbnail of the front page post with this title; returns the intent it starts. */
	private static Intent tapThumbnail(String title) {
		// setup() takes the main screen through create, start and resume, so its post list begins
		// loading.
		YaarActivity main = Robolectric.buildActivity(YaarActivity.class).setup().get();
		ListView posts = ((PullToRefreshListView) main.findViewById(R.id.lvThread)).getRefreshableView();
		// Waits for an adapter holding at least two items besides the header rows; for example, a
		// count of 3 with one header gives 3 - 1 = 2 > 1 and passes.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() - posts.getHeaderViewsCount() > 1);
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			Object item = posts.getAdapter().getItem(i);
			// Skips items that are not Link, such as header rows; the first post whose title
			// matches exactly is used.
			if (item instanceof Link && ((Link) item).getTitle().equals(title)) {
				while (nextStarted() != null) ;
				// The queue was just drained, so the next intent read is the one this click
				// started; a fresh row is inflated with a null convertView and its thumbnail
				// clicked directly.
				posts.getAdapter().getView(i, null, posts).findViewById(R.id.ivThumb).performClick();
				return nextStarted();
			}
		}
		// Reached when the list has loaded but holds no post with this exact title.
		throw new AssertionError("no post " + title);
	}

	private static ImgViewerActivity viewer(String url) {
		// The viewer gets only the image URL under the IMGURL extra, with no post attached.
		Intent intent = new Intent(app(), ImgViewerActivity.class).putExtra("IMGURL", url);
		// A null previous drawable means any loaded bitmap counts as shown.
		return shown(Robolectric.buildActivity(ImgViewerActivity.class, intent).setup().get(), null);
	}

	/** Waits for another image than before; volley's ImageLoader hands results over in batches 100 ms apart. */
	private static ImgViewerActivity shown(ImgViewerActivity viewer, Drawable before) {
		ImageView image = (ImageView) viewer.findViewById(R.id.tivImg);
		waitFor(() -> {
			// Advancing the looper inside each poll is what lets queued image deliveries run;
			// without it the drawable would never change.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Compares by identity with before, since the earlier bitmap is also a BitmapDrawable
			// and only a different object proves a new load.
			return image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != before;
		});
		return viewer;
	}

	/** Clicks the button and returns the intent inside the chooser it starts. */
	private static Intent chosen(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Reads this activity's own shadow queue, so it sees only what this activity started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent carries
		// the text or stream.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void viewImageOfPost() {
		Intent open = tapThumbnail("My cat in the sun");
		assertEquals(ImgViewerActivity.class.getName(), open.getComponent().getClassName());
		// Built from the exact intent the thumbnail tap produced, so whatever the list put into it
		// reaches the viewer and fills the heading.
		ImgViewerActivity viewer = shown(Robolectric.buildActivity(ImgViewerActivity.class, open).setup().get(), null);
		assertEquals("My cat in the sun", ((TextView) viewer.findViewById(R.id.tvImgHeading)).getText().toString());
		// The progress indicator is hidden once the bitmap is on screen.
		assertEquals(View.GONE, viewer.findViewById(R.id.imgProgress).getVisibility());
		// The share-link button offers the image URL as plain text.
		assertEquals(base + "/img/cat.png", chosen(viewer, R.id.ibImgShare).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imgurLoadsLowResolutionFirstUnlessHighResPref() {
		String url = base + "/imgur.com/sunset.jpg";
		ImgViewerActivity viewer = viewer(url);
		// For this host the viewer first shows a variant whose file name gains an h before the
		// extension, so sunset.jpg becomes sunseth.jpg, and the share button offers that variant's
		// URL.
		assertEquals(base + "/imgur.com/sunseth.jpg", chosen(viewer, R.id.ibImgShare).getStringExtra(Intent.EXTRA_TEXT));
		ImageView full = (ImageView) viewer.findViewById(R.id.ibImgFullResolution);
		// Before the switch, the full-resolution button shows its dark drawable.
		assertEquals(R.drawable.imgfr_rf_dark, shadowOf(full.getDrawable()).getCreatedFromResId());
		// Kept so that shown() can wait for a different bitmap after the switch.
		Drawable lowRes = ((ImageView) viewer.findViewById(R.id.tivImg)).getDrawable();
		full.performClick();
		shown(viewer, lowRes);
		// After the switch, the button shows its selected drawable and sharing yields the original
		// URL.
		assertEquals(R.drawable.imgfr_rf_sel, shadowOf(full.getDrawable()).getCreatedFromResId());
		assertEquals(url, chosen(viewer, R.id.ibImgShare).getStringExtra(Intent.EXTRA_TEXT));

		// With pref_highres on, a new viewer shares the original URL straight away, with no
		// variant step.
		pref("pref_highres", true);
		assertEquals(url, chosen(viewer(url), R.id.ibImgShare).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareSaveAndOpenImage() {
		String url = base + "/img/cat.png";
		ImgViewerActivity viewer = viewer(url);

		// Sharing the image itself sends a file stream typed image/jpeg.
		Intent share = chosen(viewer, R.id.ibImgShareImg);
		assertEquals("image/jpeg", share.getType());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The file sits in a share folder under the source file's name, and a non-zero length
		// shows the bitmap was actually written.
		assertTrue(shared.getPath().endsWith("/RedditFlow/share/cat.png") && shared.length() > 0);

		viewer.findViewById(R.id.ibImgDownload).performClick();
		NotificationManager notifications = (NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE);
		// Saving finishes asynchronously, so the test waits for notification id 1 to be posted.
		waitFor(() -> shadowOf(notifications).getNotification(1) != null);
		Notification saved = shadowOf(notifications).getNotification(1);
		assertEquals("Saved image", saved.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Share", saved.actions[0].title);
		// The notification's ticker text carries the full path of the saved file.
		String path = saved.tickerText.toString();
		assertTrue(path.endsWith("/flow/cat.png") && new File(path).length() > 0);
		// The saved path was also passed to the media scanner, which Robolectric's shadow records.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

		viewer.findViewById(R.id.ibImgBrowser).performClick();
		// Opening in another app is a plain ACTION_VIEW on the image URL, without a chooser.
		Intent external = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals(url, external.getDataString());
	}

	@Test
	public void savingWithoutImageFails() {
		Intent intent = new Intent(app(), ImgViewerActivity.class).putExtra("IMGURL", base + "/img/missing.jpg");
		// Built without shown() because no bitmap is expected to arrive for this URL.
		ImgViewerActivity viewer = Robolectric.buildActivity(ImgViewerActivity.class, intent).setup().get();
		viewer.findViewById(R.id.ibImgDownload).performClick();
		// Trying to download before any image has loaded reports the failure by toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Failed to download image", ShadowToast.getTextOfLatestToast());
		// The progress indicator stays visible because loading never finished, and no saved-image
		// notification is posted.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgProgress).getVisibility());
		assertNull(shadowOf((NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	@Test
	public void tapClosesAndLongTapTogglesBarsAsPrefSays() {
		ImgViewerActivity viewer = viewer(base + "/img/cat.png");
		View image = viewer.findViewById(R.id.tivImg), header = viewer.findViewById(R.id.imgHeader);
		assertEquals(View.VISIBLE, header.getVisibility());
		// By default a long press toggles the header bar and a short tap closes the viewer.
		image.performLongClick();
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertFalse(viewer.isFinishing());
		image.performClick();
		assertTrue(viewer.isFinishing());

		// With pref_img_clickclose off the gestures swap roles: a tap toggles the bar and a long
		// press closes.
		pref("pref_img_clickclose", false);
		// A new viewer is built so that the changed setting applies from its creation.
		viewer = viewer(base + "/img/cat.png");
		header = viewer.findViewById(R.id.imgHeader);
		viewer.findViewById(R.id.tivImg).performClick();
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertFalse(viewer.isFinishing());
		viewer.findViewById(R.id.tivImg).performLongClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void playVideoOfPost() {
		Intent open = tapThumbnail("How a drum is made");
		// With pref_youtube at its default, the post opens the in-app video screen.
		assertEquals(VideoViewerActivity.class.getName(), open.getComponent().getClassName());
		VideoViewerActivity video = Robolectric.buildActivity(VideoViewerActivity.class, open).setup().get();
		YouTubePlayerView player = (YouTubePlayerView) video.findViewById(R.id.youtube);
		// The player view receives its video id only after loading, so the test waits for it.
		waitFor(() -> player.getVideoId() != null);
		assertEquals("Yaar0Video1", player.getVideoId());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN sent straight to the activity's onTouchEvent is enough to finish
		// the video screen.
		video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(video.isFinishing());
	}

	@Test
	public void youtubePrefHandsVideoToAnotherApp() {
		pref("pref_youtube", true);
		Intent open = tapThumbnail("How a drum is made");
		// With pref_youtube on, the tap yields an implicit ACTION_VIEW on the watch URL; the null
		// component shows that no in-app screen is targeted.
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.youtube.com/watch?v=Yaar0Video1", open.getDataString());
		assertNull(open.getComponent());
	}

	@Test
	public void browseLinks() {
		String first = base + "/article/rain-garden", second = base + "/article/library-hours";
		// Started the way an outside link would start it: an ACTION_VIEW whose data is the first
		// article.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(first))).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.wvBrowser);
		ShadowWebView engine = shadowOf(web);
		// ShadowWebView records loadUrl calls instead of fetching pages.
		assertEquals(first, engine.getLastLoadedUrl());
		// The engine: the first page is shown, then a tapped link asks the client before it loads
		engine.pushEntryToHistory(first);
		engine.performSuccessfulPageLoadClientCallbacks();
		// The test loads the URL and records it in history only if the activity's client returns
		// false, as a real engine would.
		if (!engine.getWebViewClient().shouldOverrideUrlLoading(web, second)) {
			web.loadUrl(second);
			engine.pushEntryToHistory(second);
		}
		// Idling the looper lets posted title and heading updates run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// The view reports the second URL as its title, and the screen's heading must copy it.
		assertEquals(second, web.getTitle());
		assertEquals(web.getTitle(), ((TextView) browser.findViewById(R.id.tvBrHeading)).getText().toString());

		// The back and forward buttons move between the two history entries pushed above.
		browser.findViewById(R.id.ibBrLeft).performClick();
		assertEquals(first, web.getUrl());
		browser.findViewById(R.id.ibBrRight).performClick();
		assertEquals(second, web.getUrl());
		browser.findViewById(R.id.ibBrRefresh).performClick();
		// Refresh triggers exactly one reload on the view.
		assertEquals(1, engine.getReloadInvocations());
		// The open-outside button hands the current URL to another app.
		browser.findViewById(R.id.ibBrBrowser).performClick();
		Intent external = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals(second, external.getDataString());

		String image = base + "/img/swim.jpg";
		// An image URL is intercepted (true is returned) and opened in the image viewer instead of
		// the web view.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, image));
		Intent viewer = shadowOf(browser).getNextStartedActivity();
		assertEquals(ImgViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(image, viewer.getStringExtra("IMGURL"));
	}

	/** Starts the montage and waits until no page has been loading for several looper turns. */
	private static MontageActivity montage(Intent intent) {
		MontageActivity montage = Robolectric.buildActivity(MontageActivity.class, intent).setup().get();
		// A one-element array lets the lambda keep a counter across polls.
		int[] quiet = {0};
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Any poll that sees the progress indicator visible resets the count, so a page load
			// that starts late restarts the wait.
			quiet[0] = montage.findViewById(R.id.montageProgress).getVisibility() == View.GONE ? quiet[0] + 1 : 0;
			// Five quiet polls in a row, about 500 ms of looper time, count as settled; for
			// example gone, gone, visible, then five gones takes eight polls.
			return quiet[0] >= 5;
		});
		return montage;
	}

	@Test
	public void montageOfFrontPage() {
		YaarActivity main = Robolectric.buildActivity(YaarActivity.class).setup().get();
		ListView posts = ((PullToRefreshListView) main.findViewById(R.id.lvThread)).getRefreshableView();
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() - posts.getHeaderViewsCount() > 1);
		// Montage is reached from the overflow popup; the test calls the menu's listener directly
		// with the montage item instead of tapping the popup.
		main.findViewById(R.id.ivPOverflow).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pMontage));
		MontageActivity montage = montage(shadowOf(main).getNextStartedActivity());

		GridView grid = (GridView) montage.findViewById(R.id.gridview);
		// Only two items reach the grid, in list order, each carrying an image URL.
		assertEquals(2, grid.getCount());
		assertEquals(base + "/img/cat.png", ((Link) grid.getItemAtPosition(0)).getImageUrl());
		assertEquals(base + "/img/swim.jpg", ((Link) grid.getItemAtPosition(1)).getImageUrl());

		// Clicking grid position 1 opens the full-screen pager on that same item.
		grid.performItemClick(null, 1, 1);
		ViewPager pager = (ViewPager) montage.findViewById(R.id.mPager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(1, pager.getCurrentItem());
		// Idling lets the pager build its page fragments before one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the page at position 1 already has a view, and tapping its image opens the
		// viewer.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		page.getView().findViewById(R.id.tivFragImg).performClick();
		Intent open = nextStarted();
		assertEquals(ImgViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(base + "/img/swim.jpg", open.getStringExtra("IMGURL"));

		// The first back press only closes the pager; the second finishes the montage.
		montage.onBackPressed();
		assertEquals(View.GONE, pager.getVisibility());
		assertFalse(montage.isFinishing());
		montage.onBackPressed();
		assertTrue(montage.isFinishing());
	}

	@Test
	public void montageLoadsNextPageAtTheEndAndHidesNsfwByPref() {
		// Asks for one subreddit with a page size of one, so the grid needs a second page to hold
		// two posts.
		LinkData pics = new LinkData();
		pics.type = 2;
		pics.subreddit = "pics";
		pics.extraParams = "&limit=1";
		Intent intent = new Intent(app(), MontageActivity.class).putExtra("LinkData", pics);
		GridView grid = (GridView) montage(intent).findViewById(R.id.gridview);
		// Two items under limit=1 show that the montage fetched the next page by itself.
		assertEquals(2, grid.getCount());
		assertEquals("Night swim at the lake", ((Link) grid.getItemAtPosition(1)).getTitle());

		// With pref_hide_nsfw on, the second post is left out and only the first remains.
		pref("pref_hide_nsfw", true);
		grid = (GridView) montage(intent).findViewById(R.id.gridview);
		assertEquals(1, grid.getCount());
		assertEquals("My cat in the sun", ((Link) grid.getItemAtPosition(0)).getTitle());
	}
}
