package jp.co.evneren.game.alphabets;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that retries with a fresh ad after a failed load.
 */
class AdListenerWithRefresh extends AdListener {
	final AdManager alphabets;

	AdListenerWithRefresh(AdManager alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void d() {
		// On the first callback, swaps the ad view into the block once; admobFailed then blocks
		// repeats.
		if (alphabets.adShown && !alphabets.admobFailed) {
			alphabets.adBlock.removeAllViews();
			alphabets.adBlock.addView(alphabets.admobView);
			alphabets.admobFailed = true;
		}
	}

	@Override
	public void onAdFailedToLoad(final int errorCode) {
		// Only acts while an ad is shown and not yet handled, so one failure sends one refresh.
		if (alphabets.adShown && !alphabets.admobFailed) {
			alphabets.admobView.b();
			alphabets.admobView.setVisibility(View.GONE);
			alphabets.admobView.a();
			alphabets.adShown = false;
			// Code 1 makes ResultHandler load the next ad.
			alphabets.refreshHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void c() {
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
	}
}
