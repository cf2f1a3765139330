/*
 * Loop for the rank refresh thread. While running, it waits in waitUntilStopped, then sends 97 to
 * updateHandler when ready is set.
 */
package jp.co.evneren.game.alphabets;

class RankRefreshRunnable implements Runnable {
	
	final OverallRank rank;
	
	RankRefreshRunnable(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void run() {
		while (this.rank.running) {
			this.rank.waitUntilStopped();
			
			if (!this.rank.ready) { continue; }
			this.rank.updateHandler.sendEmptyMessage(97);
		}
	}
}
