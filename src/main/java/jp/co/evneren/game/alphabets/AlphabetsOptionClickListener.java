package jp.co.evneren.game.alphabets;

import android.view.View;

/**
 * Opens the store page for the app at appIndex; appIndex must be within appUrls.
 */
class AlphabetsOptionClickListener implements View.OnClickListener {
	final AdManager alphabets;

	AlphabetsOptionClickListener(AdManager alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onClick(final View v) {
		alphabets.openUrl(alphabets.appUrls[alphabets.appIndex]);
	}
}
