/*
 * Click handler for the short-play button: plays the button sound when sounds are loaded, then
 * starts mode play.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class ActivityShortPlayClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityShortPlayClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		activity.startModePlay();
	}
}
