/*
 * Dialog click listener whose onClick does nothing for any button.
 */
package jp.co.evneren.game.alphabets;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
