/*
 * Click handler that plays the button sound, opens the ranking view sized for the screen, and
 * flags a pending interstitial.
 */
package jp.co.evneren.game.alphabets;

import android.content.Intent;
import android.view.View;

class ActivityRankViewClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityRankViewClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		Intent intent;
		// Extra-large screens get RankView_l; all other sizes get RankView. Either way the same
		// intent is then started.
		if (AlphabetsActivity.isXlargeScreen(activity)) {
			intent = new Intent(activity, RankView_l.class);
		} else {
			intent = new Intent(activity, RankView.class);
		}
		activity.startActivity(intent);
		activity.pendingInterstitial = true;
	}
}
