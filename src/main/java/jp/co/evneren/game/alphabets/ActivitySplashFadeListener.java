/*
 * Listener for the splash fade-out that removes the splash and refreshes ad visibility once the
 * fade ends.
 */
package jp.co.evneren.game.alphabets;

import android.view.animation.Animation;

class ActivitySplashFadeListener implements Animation.AnimationListener {
	final AlphabetsActivity activity;

	ActivitySplashFadeListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Order matters: the splash view is removed first, and only then is ad visibility
		// recomputed.
		activity.removeSplash();
		activity.updateAdVisibility();
	}
}
