/*
 * Tap handler that closes the in-game message panel. It detaches itself, clears the three text
 * lines, starts the panel and shade close animations, and moves the stage timer forward.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;

class AlphabetsMessageClickListener implements View.OnClickListener {
	final Alphabets alphabets;

	AlphabetsMessageClickListener(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void onClick(final View v) {
		alphabets.messagePanel.setOnClickListener(null);
		alphabets.messageShowing = false;
		alphabets.messageText1.setText("");
		alphabets.messageText2.setText("");
		alphabets.messageText3.setText("");
		alphabets.messagePanel.setClickable(false);
		alphabets.panelView.startAnimation(alphabets.panelCloseAnimation);
		alphabets.shadeView.startAnimation(alphabets.shadeCloseAnimation);
		// shift the stage start time by the time the message was shown
		alphabets.stageStartTimes[alphabets.stage - 1] = System.currentTimeMillis() - (alphabets.pausedAt - alphabets.stageStartTimes[alphabets.stage - 1]);
		SoundManager.play(alphabets, SoundManager.soundMsgOpen);
	}
}
