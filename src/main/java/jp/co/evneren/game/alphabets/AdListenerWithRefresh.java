package jp.co.evneren.game.alphabets;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that retries with a fresh ad after a failed load.
 */
class AdListenerWithRefresh extends AdListener {
	final AdManager adManager;

	AdListenerWithRefresh(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdLoaded() {
		// On the first callback, swaps the ad view into the block once; admobLoaded then blocks
		// repeats.
		if (adManager.adShown && !adManager.admobLoaded) {
			adManager.adBlock.removeAllViews();
			adManager.adBlock.addView(adManager.admobView);
			adManager.admobLoaded = true;
		}
	}

	@Override
	public void onAdFailedToLoad(final int errorCode) {
		// Only acts while an ad is shown and not yet handled, so one failure sends one refresh.
		if (adManager.adShown && !adManager.admobLoaded) {
			adManager.admobView.pause();
			adManager.admobView.setVisibility(View.GONE);
			adManager.admobView.destroy();
			adManager.adShown = false;
			// Code 1 makes AdRefreshHandler load the next ad.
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
