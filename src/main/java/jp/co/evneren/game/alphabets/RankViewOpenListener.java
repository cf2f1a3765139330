/*
 * Plays the button sound only if sounds are loaded, then starts OverallRank with RankView as the
 * context.
 */
package jp.co.evneren.game.alphabets;

import android.content.Intent;
import android.view.View;

class RankViewOpenListener implements View.OnClickListener {
	
	final RankView view;
	
	RankViewOpenListener(RankView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(this.view, SoundManager.soundButton);
		}
		this.view.startActivity(new Intent(this.view, OverallRank.class));
	}
	
}
