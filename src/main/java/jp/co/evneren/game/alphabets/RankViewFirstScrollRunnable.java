/*
 * Scrolls scrollView1 so the last visibleRows entries show, e.g. cellHeight 40, entryCount 25,
 * visibleRows 10 gives y = 600.
 */
package jp.co.evneren.game.alphabets;

class RankViewFirstScrollRunnable implements Runnable {
	final RankView rankView;

	RankViewFirstScrollRunnable(RankView rankView) {
		this.rankView = rankView;
	}

	@Override
	public void run() {
		rankView.scrollView1.smoothScrollTo(0, rankView.cellHeight * (rankView.entryCount - rankView.visibleRows));
	}
}
