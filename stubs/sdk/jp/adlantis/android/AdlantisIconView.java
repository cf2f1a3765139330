package jp.adlantis.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdLantis SDK's icon ad view (ad service, not rebuilt): a grey square until its
 * loader (at) has loaded it, then a plain coloured icon.
 */
public class AdlantisIconView extends View {
	boolean loaded = false;

	public AdlantisIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sized like the ad it stands in for. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (48 * getResources().getDisplayMetrics().density), widthMeasureSpec),
				resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(loaded ? 0xffe67e22 : 0xffcccccc);
	}
}
