/*
 * Game-loop body: while running is set it advances one frame and posts message 99 so that
 * frameHandler updates the views.
 */
package jp.co.evneren.game.alphabets;

class AlphabetsLoopRunnable implements Runnable {
	final Alphabets alphabets;

	AlphabetsLoopRunnable(Alphabets alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void run() {
		while (alphabets.running) {
			alphabets.advanceFrame();
			// Re-checked after the frame, so no view update is posted once the game has stopped.
			if (alphabets.running) {
				alphabets.frameHandler.sendEmptyMessage(99);
			}
		}
	}
}
