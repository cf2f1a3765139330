/*
 * On a username change, filters and trims the value. If anything remains, it is written to the
 * edit box, the summary, the name_edit flag and SaveStorage.
 */
package jp.co.evneren.game.alphabets;

import android.preference.Preference;

import jp.co.evneren.game.alphabets.overall.SaveStorage;

/**
 * 
 * ユーザ変更Listener
 * 
 *
 */
class NamePrefListener implements Preference.OnPreferenceChangeListener {
	
	final AppSettings settings;
	
	NamePrefListener(AppSettings appSettings) {
		this.settings = appSettings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		
		boolean result = false;
		
		if (newVal != null) {
			String username = newVal.toString();
			String filteredName = this.settings.filterUsername(username).trim();
			if (filteredName.length() > 0) {
				settings.usernamePref.setText(filteredName);
				preference.setSummary("( " + filteredName + " )");
				AppSettings.putBoolPref(preference.getContext(), "name_edit", true);
				SaveStorage.saveUsername(preference.getContext(), filteredName);
			}
		}
		
		// Returns false so the framework does not store the raw newVal; only the filtered name set
		// above is applied.
		return false;
	}
}
