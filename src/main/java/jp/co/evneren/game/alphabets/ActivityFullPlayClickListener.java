/*
 * Click handler for the full-play button: plays the button sound when sounds are loaded, then
 * starts the plain game through the activity.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class ActivityFullPlayClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityFullPlayClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		activity.startPlain();
	}
}
