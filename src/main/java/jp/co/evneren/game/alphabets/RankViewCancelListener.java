/*
 * Cancel handler for the ranking dialog: dismisses it, waits for any worker thread, then ends the
 * ranking screen.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class RankViewCancelListener implements DialogInterface.OnCancelListener {
	final RankView rankView;

	RankViewCancelListener(RankView rankView) {
		this.rankView = rankView;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
		if (rankView.worker != null) {
			try {
				// join blocks the calling thread until the worker ends; if interrupted, the wait
				// stops and the reference is still cleared.
				rankView.worker.join();
			} catch (final InterruptedException e) {
			}
			rankView.worker = null;
		}
		rankView.finishRanking();
	}
}
