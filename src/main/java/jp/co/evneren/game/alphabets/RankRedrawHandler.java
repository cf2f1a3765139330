/*
 * Receives message 97 from the refresh thread and runs continueFling on this handler's thread.
 */
package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

class RankRedrawHandler extends Handler {
	
	final OverallRank rank;
	
	RankRedrawHandler(OverallRank rank) {
		super();
		this.rank = rank;
	}
	
	@Override
	public void handleMessage(Message message) {
		if (message.what == 97) {
			this.rank.continueFling();
			return;
		}
		super.dispatchMessage(message);
	}
}
