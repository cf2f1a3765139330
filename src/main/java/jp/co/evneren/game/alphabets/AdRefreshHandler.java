/*
 * Handler that calls AdManager.loadNextAd on message code 1, the code both ad listeners send after
 * a failed load; it ignores other codes.
 */
package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

class AdRefreshHandler extends Handler {
	final AdManager adManager;

	AdRefreshHandler(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 1) {
			adManager.loadNextAd();
		}
	}
}
