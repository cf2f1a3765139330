/*
 * Shows the previous ranking mode, wrapping 0 to 3 (e.g. 2 shows 1). Sound plays only when loaded.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class RankViewPrevListener implements View.OnClickListener {
	
	final RankView view;
	
	RankViewPrevListener(RankView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(this.view, SoundManager.soundButton);
		}
		view.showRanking((view.selectedMode > 0) ? this.view.selectedMode - 1 : 3);
	}
	
}
