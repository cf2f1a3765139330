package jp.adlantis.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdLantis SDK's banner view (ad service, not rebuilt): a plain placeholder.
 */
public class AdlantisView extends View {
	private final Paint paint = new Paint();

	public AdlantisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sized like the ad it stands in for. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffe67e22);
		paint.setColor(0xff000000);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText("AdLantis ad", 8, getHeight() * 0.7f, paint);
	}
}
