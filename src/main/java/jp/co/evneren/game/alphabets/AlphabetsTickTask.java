/*
 * Timer task that bumps an 8-bit tick counter once per pending request. The count wraps from 255
 * to 0, and tickPending stays cleared until something sets it again.
 */
package jp.co.evneren.game.alphabets;

import java.util.TimerTask;

class AlphabetsTickTask extends TimerTask {
	final Alphabets alphabets;

	AlphabetsTickTask(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void run() {
		if (alphabets.tickPending) {
			alphabets.tickCount = (alphabets.tickCount + 1) & 0xff;
			alphabets.tickPending = false;
		}
	}
}
