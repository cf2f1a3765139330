package jp.co.evneren.game.alphabets;

import android.view.animation.Animation;

/**
 * When the menu animation ends, removes the splash and refreshes ad visibility.
 */
class ActivityMenuAnimListener implements Animation.AnimationListener {
	final AlphabetsActivity activity;

	ActivityMenuAnimListener(AlphabetsActivity activity) {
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
		activity.removeSplash();
		activity.updateAdVisibility();
	}
}
