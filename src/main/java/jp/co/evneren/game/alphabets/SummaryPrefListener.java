/*
 * Sets the summary to typeSummaries at the index parsed from the new value and returns true so the
 * value is stored. A null value is rejected.
 */
package jp.co.evneren.game.alphabets;

import android.preference.Preference;

/**
 * 
 * サマリ変更Listener
 * 
 *
 */
class SummaryPrefListener implements Preference.OnPreferenceChangeListener {

	SummaryPrefListener(AppSettings appSettings) {
		this.settings = appSettings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		boolean result = false;

		if (newVal != null) {
			// The value must be an integer string within typeSummaries' range, or this throws.
			preference.setSummary(settings.typeSummaries[Integer.parseInt(newVal
					.toString())]);
			result = true;
		}
		return result;
	}

	final AppSettings settings;
}
