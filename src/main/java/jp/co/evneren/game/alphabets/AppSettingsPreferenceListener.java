/*
 * Preference change listener that uses the new value, parsed as an integer, as an index into
 * charSummaries and shows that entry as the summary.
 */
package jp.co.evneren.game.alphabets;

import android.preference.Preference;

class AppSettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
	final AppSettings settings;

	AppSettingsPreferenceListener(AppSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;
		// A null value returns false, which rejects the change; any other value is accepted after
		// the summary is set.
		if (newValue != null) {
			preference.setSummary(settings.charSummaries[Integer.parseInt(newValue.toString())]);
			result = true;
		}
		return result;
	}
}
