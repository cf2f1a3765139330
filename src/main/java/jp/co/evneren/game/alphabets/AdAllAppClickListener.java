/*
 * Opens the store address of the app that AdManager's appIndex currently selects in its appUrls
 * list when the view is tapped.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class AdAllAppClickListener implements View.OnClickListener {
	final AdManager adManager;

	AdAllAppClickListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onClick(final View v) {
		adManager.openUrl(adManager.appUrls[adManager.appIndex]);
	}
}
