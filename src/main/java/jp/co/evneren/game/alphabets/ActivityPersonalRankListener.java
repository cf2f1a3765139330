/*
 * Rank-dialog callbacks for the main activity: the first two actions do nothing and the third only
 * plays the button sound.
 */
package jp.co.evneren.game.alphabets;

class ActivityPersonalRankListener implements PersonalRankListener {
	final AlphabetsActivity activity;

	ActivityPersonalRankListener(AlphabetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFirstAction() {
	}

	@Override
	public void onSecondAction() {
	}

	@Override
	public void onThirdAction() {
		// No isLoaded check here, so play() may rebuild the pool on demand when sounds are on.
		SoundManager.play(activity, SoundManager.soundButton);
	}
}
