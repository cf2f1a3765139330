/*
 * On cancel, dismisses the dialog, waits for the OverallRank worker thread to end, clears it, and
 * finishes the rank screen.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class RankCancelListener implements DialogInterface.OnCancelListener {
	
	final OverallRank rank;
	
	RankCancelListener(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (this.rank.workerThread != null) {
			try {
				// Blocks the calling thread until the worker returns; an interrupt just stops the
				// wait.
				this.rank.workerThread.join();
			} catch (InterruptedException e) {
				// do nothing
			}
			this.rank.workerThread = null;
		}
		this.rank.stopAndFinish();
	}
}
