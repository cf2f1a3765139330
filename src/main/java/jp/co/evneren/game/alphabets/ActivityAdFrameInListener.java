/*
 * Listener for the ad frame's entry animation that acts only when the animation finishes.
 */
package jp.co.evneren.game.alphabets;

import android.view.animation.Animation;

class ActivityAdFrameInListener implements Animation.AnimationListener {
	final AlphabetsActivity activity;

	ActivityAdFrameInListener(AlphabetsActivity activity) {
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
		// Start and repeat events are ignored; once the animation has run, the activity clears it.
		activity.clearAdAnimation();
	}
}
