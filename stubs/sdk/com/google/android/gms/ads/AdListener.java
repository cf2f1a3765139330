package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (ad service, not rebuilt). d() is the loaded call;
 * a(), b() and c() are the other ad events, which the stand-in never sends.
 */
public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
