/*
 * Drives the settings screen and the periodic mail check under Robolectric against the site
 * SiteTest starts for each test. mainAs writes the credentials into prefs, builds YaarActivity and
 * pumps the main looper through waitFor until login and the sidebar have finished. choose and find
 * reach into the dialogs that preference rows open. checkMail fires the scheduled alarm and runs
 * the MailService intent it produced by hand. The tests compare the preference XML's keys with the
 * rows shown, check that changed preferences reach YaarApp once the result is handed back, and
 * follow the alarm interval through the activity's lifecycle.
 */
package com.lorvevo.yaarreddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ImageView;

import com.lorvevo.yaarreddit.activities.SettingsActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.utils.MailService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** Settings and the background mail check, run as a user runs them against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMailTest extends SiteTest {

	/**
	 * The tests read and write YaarApp's fields and prefs directly through this cast of the
	 * Robolectric application.
	 */
	private static YaarApp app() {
		return (YaarApp) RuntimeEnvironment.getApplication();
	}

	/** Starts the main screen logged in as this user and waits until its sidebar is loaded. */
	private static ActivityController<YaarActivity> mainAs(String user, String password) {
		// The credentials go into prefs before the activity is built, and the wait below then
		// relies on the app having logged in with them.
		app().writePref("username", user);
		app().writePref("password", password);
		ActivityController<YaarActivity> main = Robolectric.buildActivity(YaarActivity.class).setup();
		ListView sidebar = (ListView) main.get().findViewById(R.id.lvSubreddit);
		// Setup returns before background loads post their results. The looper is pumped until
		// login is done and the sidebar holds more than ten rows, which counts as loaded.
		waitFor(() -> app().loggedIn && sidebar.getAdapter() != null && sidebar.getAdapter().getCount() > 10);
		return main;
	}

	/** Picks entry `which` of the list preference with this key, through its row and dialog. */
	private static void choose(SettingsActivity settings, String key, int which) {
		// Clicking the row whose key matches opens that preference's list dialog, which
		// getLatestDialog then returns.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// `which` is an index into the preference's entries, not a value. Clicking it in the
		// dialog's list sets the preference.
		dialog.getListView().performItemClick(null, which, which);
		// The preference closes its dialog from a runnable posted on its window, which Robolectric leaves queued
		dialog.dismiss();
		// Idling drains whatever the click and the dismiss posted, before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth first for the first view of the given type. The root is checked before its
	 * children, in child order, and null means no match, for example a leaf that is not a
	 * ViewGroup and is of another type.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The settings icon is expected to start SettingsActivity for a result with request code 123.
	 * The test then checks the shown keys against the XML, applies four changes and delivers the
	 * result.
	 */
	@Test
	public void settingsShowEveryPreferenceAndApplyChangesOnReturn() throws Exception {
		YaarActivity main = mainAs("carol", "carolpass").get();
		main.findViewById(R.id.ivSettings).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(123, request.requestCode);
		// Robolectric only records started activities, so SettingsActivity is built from the
		// captured intent.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();

		List<String> keys = new ArrayList<>();
		// Walks the raw preference XML and collects the android:key of every start tag in document
		// order. Tags without a key are left out here, just as keyless rows are left out below.
		XmlResourceParser xml = settings.getResources().getXml(R.xml.preference);
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next())
			if (e == XmlPullParser.START_TAG && xml.getAttributeValue("http://schemas.android.com/apk/res/android", "key") != null)
				keys.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "key"));
		List<String> shown = new ArrayList<>();
		ListAdapter rows = settings.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (((Preference) rows.getItem(i)).getKey() != null)
				shown.add(((Preference) rows.getItem(i)).getKey());
		// List equality makes both order and count matter, so an extra, missing or reordered
		// preference fails.
		assertEquals(keys, shown);

		// Entries are picked by index. The assertions below show that theme index 1 gives theme 1
		// and dark, title size index 4 gives 22, and content size index 0 gives 12.
		choose(settings, "pref_theme", 1);
		choose(settings, "pref_font", 1);
		choose(settings, "pref_title_font_size", 4);
		choose(settings, "pref_content_font_size", 0);
		// The settings screen is expected to have set result code 123, the request code, once the
		// changes are made.
		assertEquals(123, shadowOf(settings).getResultCode());
		// The typeface is captured before the result arrives, so assertNotSame can show that the
		// font change replaced it.
		Typeface font = app().getUiTypeface();
		settings.finish();
		// Robolectric does not route results between activities, so the settings screen's code is
		// handed to main by hand.
		shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);

		assertEquals(1, app().theme);
		assertTrue(app().darkTheme);
		assertNotSame(font, app().getUiTypeface());
		assertEquals(22, app().titleFontSize);
		assertEquals(12, app().contentFontSize);
		// Applying the changes is expected to finish the main screen and start a new YaarActivity
		// in its place.
		assertTrue(main.isFinishing());
		assertEquals(YaarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void defaultSubredditCompletesFromSubscriptions() {
		YaarActivity main = mainAs("carol", "carolpass").get();
		main.findViewById(R.id.ivSettings).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("pref_defaultsubreddit".equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		AutoCompleteTextView field = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class);
		assertEquals("Frontpage", field.getText().toString());
		ListAdapter suggestions = field.getAdapter();
		// Filtering runs off the test thread, so each count is awaited. For carol, "n" matches
		// nothing and "p" matches only pics.
		field.setText("n");
		waitFor(() -> suggestions.getCount() == 0);
		field.setText("p");
		waitFor(() -> suggestions.getCount() == 1);
		assertEquals("pics", suggestions.getItem(0));
	}

	@Test
	public void mailAlarmUsesActiveIntervalInFrontAndPassiveBehind() {
		// Built without writing credentials. Creating the activity alone is expected to schedule
		// exactly one repeating alarm.
		ActivityController<YaarActivity> main = Robolectric.buildActivity(YaarActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The interval is in milliseconds: five minutes while the activity is in front, thirty
		// after pause.
		assertEquals(5 * 60000, alarm.getIntervalMs());
		// The alarm's PendingIntent is unwrapped through its shadow to check that it targets
		// MailService.
		assertEquals(MailService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		main.pause();
		assertEquals(30 * 60000, alarms.peekNextScheduledAlarm().getIntervalMs());

		// commit writes synchronously before resume. With pref_messages_active at "0", resuming is
		// expected to leave no alarm scheduled at all.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pref_messages_active", "0").commit();
		main.resume();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** Fires the mail alarm: its service intent runs MailService; returns the messages icon's drawable id. */
	private static int checkMail(YaarActivity main) throws Exception {
		// Sending the PendingIntent only records a started service under Robolectric. The intent
		// is read back, and the service is built and its intent handled on the test thread.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		alarms.peekNextScheduledAlarm().operation.send();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(MailService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the check synchronously. The idle afterwards lets work posted to the
		// main looper update the icon.
		Robolectric.buildIntentService(MailService.class, started).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		// The icon is identified by the resource id its drawable was created from, not by
		// comparing images.
		return shadowOf(((ImageView) main.findViewById(R.id.ivLeftSide)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mailCheckFlagsUnreadMail() throws Exception {
		// alice has unread mail on the site: the flag starts false and the icon turns to
		// message_rf_sel.
		YaarActivity main = mainAs("alice", "wonderland").get();
		assertFalse(app().hasUnreadMail);
		assertEquals(R.drawable.message_rf_sel, checkMail(main));
		assertTrue(app().hasUnreadMail);
	}

	@Test
	public void mailCheckWithoutUnreadMailLeavesIconAlone() throws Exception {
		// carol has no unread mail, so the icon stays ic_launcher and the flag stays false.
		YaarActivity main = mainAs("carol", "carolpass").get();
		assertEquals(R.drawable.ic_launcher, checkMail(main));
		assertFalse(app().hasUnreadMail);
	}
}
