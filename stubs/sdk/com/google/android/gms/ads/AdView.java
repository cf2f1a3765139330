package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view (ad service, not rebuilt). It draws a plain
 * placeholder; a load is reported as loaded (d()) two seconds later on the main looper, as
 * after a network round trip, never inside loadAd.
 */
public class AdView extends View implements Runnable {
	private AdListener listener;
	private boolean destroyed = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
			listener.d();
		}
	}

	/** destroy */
	public void a() {
		destroyed = true;
		handler.removeCallbacks(this);
	}

	/** pause */
	public void b() {
		handler.removeCallbacks(this);
	}

	/** Sized like the ad it stands in for. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff4a90d9);
		paint.setColor(0xffffffff);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText("AdMob ad", 8, getHeight() * 0.7f, paint);
	}
}
