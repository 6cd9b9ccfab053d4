package com.lorvevo.yaarreddit;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.adapters.CommentAdapter;
import com.syrotra.library.things.Comment;
import com.syrotra.library.things.Link;
import com.syrotra.library.things.More;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends SiteTest {
	@Test
	public void explore() {
		YaarActivity activity = Robolectric.buildActivity(YaarActivity.class).setup().get();
		ListView posts = ((PullToRefreshListView) activity.findViewById(R.id.lvThread)).getRefreshableView();
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 1);
		int pos = -1;
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			Object item = posts.getAdapter().getItem(i);
			if (item instanceof Link) System.out.println(i + "  " + ((Link) item).getTitle());
			if (item instanceof Link && ((Link) item).getTitle().startsWith("What book")) pos = i;
		}
		View row = posts.getAdapter().getView(pos, null, posts);
		row.findViewById(R.id.tvCommentCnt).performClick();
		ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.lvComment)).getRefreshableView();
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 1);
		System.out.println("pager " + ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		for (int i = 1; i < comments.getAdapter().getCount(); i++) {
			Object o = comments.getAdapter().getItem(i);
			if (o instanceof Comment) System.out.println(((Comment) o).getDepth() + " " + ((Comment) o).getAuthor() + ": " + ((Comment) o).body);
			else System.out.println(((More) o).getDepth() + " more " + ((More) o).getCount());
		}
	}
}
