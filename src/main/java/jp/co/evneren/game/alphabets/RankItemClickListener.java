/*
 * Plays the button sound, then opens the game at the tag index. It launches the game if marked
 * installed; otherwise, or if launch fails, it opens the market details page.
 */
package jp.co.evneren.game.alphabets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RankItemClickListener implements android.view.View.OnClickListener {
	
	final OverallRank rank;
	
	RankItemClickListener(OverallRank rank) {
		this.rank = rank;
	}
	
	@Override
	public void onClick(View view) {
		SoundManager.play(rank, SoundManager.soundButton);
		int idx = Integer.parseInt(String.valueOf(view.getTag()));

		Intent intent = null;
		if (this.rank.installedFlags[idx]) {
			// インストール済みの場合は、アプリ起動
			try {
				// Launch uses gameIds but the market link uses gameKeys, both prefixed with
				// urlPrefix.
				intent = rank.getPackageManager().getLaunchIntentForPackage(this.rank.urlPrefix + this.rank.gameIds[idx]);
				if (intent != null) {
					rank.startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				intent = null;
			} catch (NullPointerException npe) {
				// A null launch intent and a thrown exception both leave intent null and fall
				// through to the market link.
				intent = null;
			}
		}

		if (intent == null) {
			Uri uri = Uri.parse("market://details?id=" + this.rank.urlPrefix + this.rank.gameKeys[idx]);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// With no app to handle market: links, the tap does nothing.
				rank.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
		}
	}
	
}
