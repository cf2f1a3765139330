package jp.co.evneren.game.alphabets;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Same as the refreshing listener, but does not destroy the ad view after hiding it.
 */
class AdListenerWithoutRefresh extends AdListener {
	final AdManager adManager;

	AdListenerWithoutRefresh(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdLoaded() {
		if (adManager.adShown && !adManager.admobLoaded) {
			adManager.adBlock.removeAllViews();
			adManager.adBlock.addView(adManager.admobView);
			adManager.admobLoaded = true;
		}
	}

	@Override
	public void onAdFailedToLoad(final int errorCode) {
		// Runs only once per shown ad, guarded by adShown and admobLoaded.
		if (adManager.adShown && !adManager.admobLoaded) {
			adManager.admobView.pause();
			adManager.admobView.setVisibility(View.GONE);
			adManager.adShown = false;
			adManager.refreshHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
