/*
 * Handles the ranking worker's result. It closes progress, then what 0 builds the views and shows
 * the ranking, and what -1 shows a connection error. Skipped once workerThread is cleared.
 */
package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

class RankHandler extends Handler {
	
	final OverallRank rank;
	
	RankHandler(OverallRank rank) {
		super();
		this.rank = rank;
	}

	@Override
	public void handleMessage(Message msg) {
		this.rank.dismissProgress();
		if (this.rank.workerThread != null) {
			if (msg.what == 0) {
				this.rank.initViews();
				this.rank.showRanking();
			} else if (msg.what == -1) {
				this.rank.showConnectError();
			}
		}
	}
	
}
