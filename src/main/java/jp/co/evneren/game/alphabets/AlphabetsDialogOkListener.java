/*
 * Dialog button handler that plays the button sound and ends the game without calling clearGame,
 * unlike AlphabetsDialogListener.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class AlphabetsDialogOkListener implements DialogInterface.OnClickListener {
	final Alphabets alphabets;

	AlphabetsDialogOkListener(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SoundManager.play(alphabets, SoundManager.soundButton);
		alphabets.endGame();
	}
}
