/*
 * Scrolls the overall ranking so the player's row myRank sits near mid-window. Near the list end
 * it scrolls to that row's top instead.
 */
package jp.co.evneren.game.alphabets;

import android.widget.ScrollView;

class RankScrollRunnable implements Runnable {
	
	final OverallRank rank;
	
	RankScrollRunnable(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void run() {
		// 表示させるy座標の算出
		int wndSize = this.rank.verticalScroll.getHeight();
		// スクロールさせる行数
		int restSize = (int)Math.ceil(((wndSize / this.rank.rowHeight) + 1) / 2);
		
		// E.g. restSize 3, rankCount 50, myRank 20: 20 < 47, so the target is 17 rows down. With
		// myRank 48 it is 48 rows.
		if (this.rank.myRank < this.rank.rankCount - restSize) {
			this.rank.verticalScroll.smoothScrollTo(0, (this.rank.myRank - restSize) * rank.rowHeight);
		} else {
			this.rank.verticalScroll.smoothScrollTo(0, rank.rowHeight * this.rank.myRank);
		}
	}
	
}
