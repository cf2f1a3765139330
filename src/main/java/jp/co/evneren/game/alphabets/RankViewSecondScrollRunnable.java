/*
 * Scrolls scrollView0 to cellHeight × (entryCount2 − visibleRows), the offset where the second
 * list's last visibleRows rows fill the view.
 */
package jp.co.evneren.game.alphabets;

class RankViewSecondScrollRunnable implements Runnable {
	final RankView rankView;

	RankViewSecondScrollRunnable(RankView rankView) {
		this.rankView = rankView;
	}

	@Override
	public void run() {
		rankView.scrollView0.smoothScrollTo(0, rankView.cellHeight * (rankView.entryCount2 - rankView.visibleRows));
	}
}
