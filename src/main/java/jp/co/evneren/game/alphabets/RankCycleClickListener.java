/*
 * Click handler that moves the ranking display to the next of four modes: selectedMode 3 wraps to
 * 0, and any lower value goes up by one.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class RankCycleClickListener implements View.OnClickListener {
	final RankView rankView;

	RankCycleClickListener(RankView rankView) {
		this.rankView = rankView;
	}

	@Override
	public void onClick(final View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(rankView, SoundManager.soundButton);
		}
		rankView.showRanking(rankView.selectedMode < 3 ? rankView.selectedMode + 1 : 0);
	}
}
