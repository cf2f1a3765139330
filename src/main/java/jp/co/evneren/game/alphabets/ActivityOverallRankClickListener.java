/*
 * Click handler that plays the button sound, opens the overall ranking activity sized for the
 * screen, and flags a pending interstitial.
 */
package jp.co.evneren.game.alphabets;

import android.content.Intent;
import android.view.View;

class ActivityOverallRankClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityOverallRankClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		// Extra-large screens get OverallRank_l; every other screen size gets OverallRank.
		if (AlphabetsActivity.isXlargeScreen(activity)) {
			activity.startActivity(new Intent(activity, OverallRank_l.class));
		} else {
			activity.startActivity(new Intent(activity, OverallRank.class));
		}
		activity.pendingInterstitial = true;
	}
}
