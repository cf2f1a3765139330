/*
 * Dialog button handler for the game screen: plays the button sound, then clears the game and ends
 * it, in that order.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class AlphabetsDialogListener implements DialogInterface.OnClickListener {
	final Alphabets alphabets;

	AlphabetsDialogListener(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SoundManager.play(alphabets, SoundManager.soundButton);
		alphabets.clearGame();
		alphabets.endGame();
	}
}
