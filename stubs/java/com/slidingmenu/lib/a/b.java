// Stand-in for the SlidingMenu library's sliding FragmentActivity, under the obfuscated name the app
// uses: the window shows a SlidingMenu that holds the activity's content view and its behind view.
package com.slidingmenu.lib.a;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public abstract class b extends FragmentActivity {
	public final Helper q = new Helper();

	public static final class Helper {
		public SlidingMenu b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		q.b = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, q.b, false));
	}

	@Override
	public void setContentView(View view) {
		q.b.setContent(view);
		super.setContentView(q.b);
	}

	/** setBehindContentView(int) */
	public void a(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, q.b, false));
	}

	public void setBehindContentView(View view) {
		q.b.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return q.b;
	}

	/** getSlidingMenu() */
	public SlidingMenu A() {
		return q.b;
	}

	// Called once the content and behind views are set: the activity starts from its content, and
	// callers then show the menu where their saved state says so.
	public void B() {
		q.b.c();
	}
}
