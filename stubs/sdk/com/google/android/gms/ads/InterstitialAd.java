package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's interstitial (ad service, not rebuilt). loadAd makes it loaded
 * later on the main looper; show() uses it up.
 */
public class InterstitialAd implements Runnable {
	private boolean loaded = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored; the SDK requires one.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		handler.post(this);
	}

	@Override
	public void run() {
		loaded = true;
	}

	public void show() {
		loaded = false;
	}
}
