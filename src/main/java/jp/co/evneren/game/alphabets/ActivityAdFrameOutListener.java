/*
 * Listener for the ad frame's exit animation that hides the ad layout once the animation is over.
 */
package jp.co.evneren.game.alphabets;

import android.view.animation.Animation;

class ActivityAdFrameOutListener implements Animation.AnimationListener {
	final AlphabetsActivity activity;

	ActivityAdFrameOutListener(AlphabetsActivity activity) {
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
		// Hiding waits for the end event, so the frame stays on screen while it slides or fades
		// out.
		activity.hideAdLayout();
	}
}
