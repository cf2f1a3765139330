/*
 * Click handler for the "more" button: after the button sound, it opens the market on API levels
 * below Froyo and shows the feature overlay on later ones.
 */
package jp.co.evneren.game.alphabets;

import android.os.Build;
import android.view.View;

class ActivityMoreClickListener implements View.OnClickListener {
	final AlphabetsActivity activity;

	ActivityMoreClickListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SoundManager.isLoaded()) {
			SoundManager.play(activity, SoundManager.soundButton);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			activity.openMarket();
		} else {
			activity.showFeatOverlay();
		}
		// Set after either branch, so the activity sees a pending interstitial whichever screen
		// was opened.
		activity.pendingInterstitial = true;
	}
}
