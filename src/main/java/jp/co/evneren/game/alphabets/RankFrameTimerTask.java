/*
 * Timer task that advances frameIndex by one only when waitingStop is set, then clears it. & 0xFF
 * wraps 255 to 0.
 */
package jp.co.evneren.game.alphabets;

import java.util.TimerTask;

class RankFrameTimerTask extends TimerTask {
	
	final OverallRank rank;
	
	RankFrameTimerTask(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void run() {
		// フレームアニメーションをフレーム分進める
		if (this.rank.waitingStop) {
			this.rank.frameIndex = (this.rank.frameIndex + 1) & 0xFF;
			this.rank.waitingStop = false;
		}
	}
}
