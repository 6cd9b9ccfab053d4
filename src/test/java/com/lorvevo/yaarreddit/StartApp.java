/*
 * Runs the launcher screen under Robolectric against the site SiteTest started and prints what
 * appears, asserting nothing. It waits for the first posts, then prints the site address, each
 * sidebar row's title and each post title.
 */
package com.lorvevo.yaarreddit;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.syrotra.library.things.Link;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): the stand-in site, then the launcher activity with the real YaarApp under Robolectric; prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends SiteTest {
	@Test
	public void start() {
		YaarActivity activity = Robolectric.buildActivity(YaarActivity.class).setup().get();
		ListView sidebar = (ListView) activity.findViewById(R.id.lvSubreddit);
		ListView posts = ((PullToRefreshListView) activity.findViewById(R.id.lvThread)).getRefreshableView();
		// getCount includes the pull-to-refresh header rows, so those are subtracted before the
		// more-than-one check.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() - posts.getHeaderViewsCount() > 1);
		System.out.println("Site: " + base);
		System.out.println("Sidebar:");
		ListAdapter items = sidebar.getAdapter();
		// Sidebar items are read as SrItem and their title field is printed.
		for (int i = 0; i < items.getCount(); i++) System.out.println("  " + ((SrItem) items.getItem(i)).title);
		System.out.println("Posts:");
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			Object item = posts.getAdapter().getItem(i);
			// Only Link items are printed; any other item in the adapter is skipped.
			if (item instanceof Link) System.out.println("  " + ((Link) item).getTitle());
		}
	}
}
