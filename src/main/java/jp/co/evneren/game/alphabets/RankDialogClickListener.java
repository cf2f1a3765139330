/*
 * Dialog button handler that ends the ranking screen by calling finishRanking, whichever button
 * was pressed.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class RankDialogClickListener implements DialogInterface.OnClickListener {
	final RankView rankView;

	RankDialogClickListener(RankView rankView) {
		this.rankView = rankView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		rankView.finishRanking();
	}
}
