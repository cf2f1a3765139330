package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (ad service, not rebuilt). The stand-in sends only
 * onAdLoaded; the other ad events are never sent.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
