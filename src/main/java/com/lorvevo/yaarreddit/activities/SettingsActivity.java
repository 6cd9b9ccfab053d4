/*
 * Preference screen loaded from XML. Any preference change sets result code 123 so the calling
 * activity can tell that settings changed. It also fills the autocomplete list of the default
 * subreddit preference with the app's subreddits plus six fixed entries.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ArrayAdapter;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.utils.AutoCompletePreference;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		// Registers this activity so onSharedPreferenceChanged runs for every key written while
		// the screen is open.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		AutoCompletePreference acp = (AutoCompletePreference) getPreferenceScreen().findPreference("pref_defaultsubreddit");

		ArrayAdapter<String> aa = acp.getAdapter();
		// The adapter is cleared first, so the list holds only the entries added here.
		aa.clear();
		
		YaarApp app = ((YaarApp) getApplicationContext());
		
		app.fillSubredditAdapter(aa);
		
		// The six fixed entries are added after the app's subreddits, so they appear at the end of
		// the suggestions.
		aa.add("Frontpage");
		aa.add("All Reddits");
		aa.add("Saved");
		aa.add("Hidden");
		aa.add("Liked");
		aa.add("Submitted");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The result code is the same for every key. The caller only learns that something
		// changed, not what.
		setResult(123);
	}

}
