/*
 * Result-dialog callbacks for a finished game. The first action clears the game, saves and submits
 * the result for playMode and clearTime, then ends the game. The second retries and ends. The
 * third does nothing.
 */
package jp.co.evneren.game.alphabets;

class AlphabetsGameListener implements PersonalRankListener {
	final Alphabets alphabets;

	AlphabetsGameListener(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onFirstAction() {
		SoundManager.play(alphabets, SoundManager.soundButton);
		// clearGame runs before saveResult here; AlphabetsGameListenerAlt skips this step.
		alphabets.clearGame();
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
