/*
 * Scrolls the second personal rank list so the best-rank row sits near mid-window.
 */
package jp.co.evneren.game.alphabets;

import android.widget.ScrollView;

class RankScrollSecondRunnable implements Runnable {
	
	final PersonalRankView panel;
	private final ScrollView scrollView;
	private final int cellHeight;
	
	RankScrollSecondRunnable(PersonalRankView panel, ScrollView scrollView, int cellHeight) {
		this.panel = panel;
		this.scrollView = scrollView;
		this.cellHeight = cellHeight;
	}
	
	@Override
	public void run() {
		// 表示させるy座標の算出
		int wndSize = this.scrollView.getHeight();
		// スクロールさせる行数
		int restSize = (int)Math.ceil(((wndSize / this.cellHeight) + 1) / 2);
		
		this.scrollView.smoothScrollTo(0, (this.panel.bestRankIndex - restSize) * this.cellHeight);
	}
}
