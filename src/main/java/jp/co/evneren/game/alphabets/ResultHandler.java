package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 asks the ad manager to load the next ad; other codes are ignored.
 */
class ResultHandler extends Handler {
	final AdManager alphabets;

	ResultHandler(AdManager alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 1) {
			alphabets.loadNextAd();
		}
	}
}
