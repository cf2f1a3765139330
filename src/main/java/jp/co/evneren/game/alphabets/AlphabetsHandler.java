/*
 * Handler for game-loop updates: message 99, which the loop runnable sends once per frame,
 * refreshes the views on this handler's thread.
 */
package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

class AlphabetsHandler extends Handler {
	final Alphabets alphabets;

	AlphabetsHandler(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 99) {
			alphabets.updateViews();
		} else {
			super.dispatchMessage(msg);
		}
	}
}
