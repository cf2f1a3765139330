package jp.co.evneren.game.alphabets;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Same as the refreshing listener, but does not call a() on the ad view after hiding it.
 */
class AdListenerWithoutRefresh extends AdListener {
	final AdManager alphabets;

	AdListenerWithoutRefresh(AdManager alphabets) {
		this.alphabets = alphabets;
	}

	@Override
	public void d() {
		if (alphabets.adShown && !alphabets.admobFailed) {
			alphabets.adBlock.removeAllViews();
			alphabets.adBlock.addView(alphabets.admobView);
			alphabets.admobFailed = true;
		}
	}

	@Override
	public void onAdFailedToLoad(final int errorCode) {
		// Runs only once per shown ad, guarded by adShown and admobFailed.
		if (alphabets.adShown && !alphabets.admobFailed) {
			alphabets.admobView.b();
			alphabets.admobView.setVisibility(View.GONE);
			alphabets.adShown = false;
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
