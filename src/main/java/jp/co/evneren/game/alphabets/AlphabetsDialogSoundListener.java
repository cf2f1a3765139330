/*
 * Dialog button handler whose only effect is the button sound; it touches no game state.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class AlphabetsDialogSoundListener implements DialogInterface.OnClickListener {
	final Alphabets alphabets;

	AlphabetsDialogSoundListener(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SoundManager.play(alphabets, SoundManager.soundButton);
	}
}
