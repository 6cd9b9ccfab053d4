/*
 * Takes over LinkMovementMethod's touch handling. A press or release that lands on a URLSpan is
 * consumed, and on release the URL is matched against TextFormatter's patterns to pick a video,
 * image viewer, site link, user profile, subreddit or in-app browser screen. The context given to
 * withContext is cast to Activity, and its application context to YaarApp.
 */
package com.lorvevo.yaarreddit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.BrowserActivity;
import com.lorvevo.yaarreddit.activities.ImgViewerActivity;
import com.lorvevo.yaarreddit.activities.StarterActivity;

import java.util.regex.Matcher;

/**
 * Opens a link tapped in a text in the app's own screen for it. Touches away from links are left
 * to the view's own listeners.
 */
public class LinkClickMethod extends LinkMovementMethod {

	private final Context context;

	private LinkClickMethod(Context context) {
		this.context = context;
	}

	public static MovementMethod withContext(Context context) {
		return new LinkClickMethod(context);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves, cancels and other actions return false, so the view's own listeners still get
		// them.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
			return false;
		// Turns the touch point into layout coordinates by removing padding and adding scroll,
		// then maps it to a line and a character offset.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
		// A touch with no link under it returns false and is left to the view.
		if (links.length == 0)
			return false;
		// DOWN on a link is consumed without acting, so the gesture stays here. Only UP opens the
		// first span found at that offset.
		if (action == MotionEvent.ACTION_UP)
			open(links[0].getURL());
		return true;
	}

	private void open(String url) {
		YaarApp app = (YaarApp) context.getApplicationContext();
		Activity activity = (Activity) context;
		String lower = url.toLowerCase();
		Matcher matcher = TextFormatter.youtubeUrl.matcher(url);
		// The checks run in order and the first match wins. A video URL comes first. An external
		// URL ending in .jpg, .jpeg or .png goes to the image viewer, with the extension test
		// case-insensitive through lower. Site URLs come next, then user and subreddit paths, and
		// anything else opens in BrowserActivity.
		if (matcher.matches()) {
			app.openVideo(url, matcher.group(1), activity);
		} else if (TextFormatter.externalUrl.matcher(url).matches()
				&& (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) {
			Intent intent = new Intent(context, ImgViewerActivity.class);
			intent.putExtra("IMGURL", url);
			context.startActivity(intent);
		} else if (TextFormatter.redditUrl.matcher(url).matches()) {
			Intent intent = new Intent(context, StarterActivity.class);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} else if ((matcher = TextFormatter.userPath.matcher(url)).matches()) {
			app.openUserProfile(matcher.group(2), activity);
		} else if ((matcher = TextFormatter.subredditPath.matcher(url)).matches()) {
			app.openSubreddit(matcher.group(1), activity);
		} else {
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	}
}
