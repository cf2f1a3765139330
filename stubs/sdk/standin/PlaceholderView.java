package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain placeholder that the ad SDK stand-ins' views draw: a solid colour with a label, sized
 * like the ad it stands in for (a width below 0 takes the width it is given).
 */
public class PlaceholderView extends View {
	private final Paint paint = new Paint();
	private int color;
	private final String label;
	private final int widthDp;
	private final int heightDp;

	public PlaceholderView(Context context, AttributeSet attrs, int color, String label, int widthDp, int heightDp) {
		super(context, attrs);
		this.color = color;
		this.label = label;
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	protected void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (widthDp < 0) ? MeasureSpec.getSize(widthMeasureSpec) : (int) (widthDp * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (heightDp * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
		paint.setColor(0xffffffff);
		paint.setTextSize(getHeight() / 2.5f);
		canvas.drawText(label, 8, getHeight() * 0.65f, paint);
	}
}
