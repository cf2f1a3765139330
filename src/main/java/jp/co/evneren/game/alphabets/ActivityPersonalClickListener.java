/*
 * Click handler that plays the button sound when sounds are loaded, then asks the activity to show
 * the personal dialog.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class ActivityPersonalClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityPersonalClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		activity.showPersonalDialog();
	}
}
