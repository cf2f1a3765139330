/*
 * Same three callbacks as AlphabetsGameListener, except that the first saves and submits the
 * result without calling clearGame first.
 */
package jp.co.evneren.game.alphabets;

class AlphabetsGameListenerAlt implements PersonalRankListener {
	final Alphabets alphabets;

	AlphabetsGameListenerAlt(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onFirstAction() {
		SoundManager.play(alphabets, SoundManager.soundButton);
		alphabets.saveResult();
		Alphabets.submitResult(alphabets, alphabets.playMode, alphabets.clearTime);
		alphabets.endGame();
	}

	@Override
	public void onSecondAction() {
		SoundManager.play(alphabets, SoundManager.soundButton);
		Alphabets.retry(alphabets);
		alphabets.endGame();
	}

	@Override
	public void onThirdAction() {
	}
}
