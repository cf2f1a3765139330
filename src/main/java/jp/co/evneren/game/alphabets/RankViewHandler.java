/*
 * Handles RankView's worker result. It closes progress, then what 0 returns to the title when
 * entryId is non-zero and shows mode 0, and what -1 shows a connection error.
 */
package jp.co.evneren.game.alphabets;

import android.os.Handler;
import android.os.Message;

class RankViewHandler extends Handler {
	
	final RankView view;
	
	RankViewHandler(RankView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.view.dismissProgress();
		
		if (this.view.worker != null) {
			if (msg.what == 0) {
				if (this.view.entryId != 0) {
					this.view.returnToTitle();
				}
				view.showRanking(0);
			} else if (msg.what == -1) {
				this.view.showConnectError();
			}
		}
	}
	
}
