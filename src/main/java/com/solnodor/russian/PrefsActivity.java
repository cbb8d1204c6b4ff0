/*
 * Builds the preference screen from R.xml.prefs and wires its clearScores entry to call delete()
 * on the ScoresData that the application holds.
 */
package com.solnodor.russian;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

/**
 * Preferences: its one entry clears every stored score.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		findPreference("clearScores").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				((AppLearnLang) getApplication()).scoresData.delete();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
