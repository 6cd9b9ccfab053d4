package com.lorvevo.yaarreddit;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Shadows;

import yaarstub.StubSite;

/** Base of the app's tests: a fresh stand-in site on loopback for each test, the app pointed at it. */
public abstract class SiteTest {
	protected String base;

	@Before
	public void startSite() throws Exception {
		base = StubSite.start(0);
		System.setProperty("yaar.base", base);
	}

	/** Runs the main looper, where background tasks post their results, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}
}
