package com.lorvevo.yaarreddit.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ArrayAdapter;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.utils.AutoCompletePreference;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class SettingsActivity extends PreferenceActivity implements
		PreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		
		// The adapter is cleared and refilled with the app's subreddits, and then the fixed feed
		// names are appended after them.
		AutoCompletePreference acp = (AutoCompletePreference) getPreferenceScreen().findPreference("pref_defaultsubreddit");

		ArrayAdapter<String> aa = acp.getAdapter();
		aa.clear();
		
		YaarApp app = ((YaarApp) getApplicationContext());
		
		app.fillSubredditAdapter(aa);
		
		aa.add("Frontpage");
		aa.add("All Reddits");
		aa.add("Saved");
		aa.add("Hidden");
		aa.add("Liked");
		aa.add("Submitted");
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Any preference change reports result code 123 to the starting activity.
		setResult(123);
	}

}
