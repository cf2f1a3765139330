/*
 * Dialog button listener that ends the rank screen via stopAndFinish, whichever button is pressed.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class RankDismissListener implements DialogInterface.OnClickListener {
	
	final OverallRank rank;
	
	RankDismissListener(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.rank.stopAndFinish();
	}
}
