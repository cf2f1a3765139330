package jp.co.imobile.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the i-mobile SDK's icon ad view (ad service, not rebuilt): a plain placeholder.
 */
public class AdIconView extends View {
	private final Paint paint = new Paint();

	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sized like the ad it stands in for. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec),
				resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff8e44ad);
		paint.setColor(0xffffffff);
		paint.setTextSize(getHeight() / 3f);
		canvas.drawText("i-mobile ads", 8, getHeight() * 0.6f, paint);
	}
}
