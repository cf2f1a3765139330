package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import standin.PlaceholderView;

/**
 * Stand-in for the AdMob SDK's banner view (ad service, not rebuilt). It draws a plain
 * placeholder; a load is reported as loaded (onAdLoaded) two seconds later on the main looper, as
 * after a network round trip, never inside loadAd.
 */
public class AdView extends PlaceholderView implements Runnable {
	private AdListener listener;
	private boolean destroyed = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs, 0xff4a90d9, "AdMob ad", -1, 50);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.postDelayed(this, 2000);
	}

	@Override
	public void run() {
		if (!destroyed && listener != null) {
			listener.onAdLoaded();
		}
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacks(this);
	}

	public void pause() {
		handler.removeCallbacks(this);
	}
}
