/*
 * A SurfaceView that draws a bordered panel whose fill color steps from startColor toward endColor
 * (0) over maxTransition steps. surfaceCreated measures the view, builds the paints and its single
 * rectangle once, and draws. startEffect resets the fade, and tick redraws with the next color on
 * every fourth call. surfaceReady gates tick, so nothing is drawn while no surface exists.
 */
package jp.co.evneren.game.alphabets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class EffectView extends SurfaceView implements SurfaceHolder.Callback {
		
	private Resources resources;
	private Drawable borderDrawable;
	private Paint fillPaint, borderPaint;
	private float viewWidth, viewHeight, density;
	/**
	 * startColor is replaced through set_disp_col and should be set before startEffect.
	 * transitionStep runs from 0 to maxTransition.
	 */
	private int startColor = 0xffff0000, endColor, transitionStep;
	private int red, green, blue, alpha;
	private int frameCount = 0;
	private Boolean ready = false;
	private Boolean surfaceReady = false;
	private RectF rects[];
	private final int maxTransition = 6;
	private final int rowCount = 1;
	private final int firstRow = 0;
	private Canvas canvas;
	private Context context;
	private SurfaceHolder holder;

	public EffectView(Context context, AttributeSet attr) {
		super(context, attr);
		rects = new RectF[rowCount];
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
	}

	public EffectView(Context context) {
		super(context);
		rects = new RectF[rowCount];
		this.context = context;
		surfaceReady = false;
		holder = getHolder();
		holder.addCallback(this);
	}
	
	private void drawFrame(Canvas canvas)
	{
		borderDrawable.draw(canvas);
		for (int i = firstRow; i<rowCount; i++)
		{
			canvas.drawRect(rects[i], fillPaint);
			canvas.drawRect(rects[i], borderPaint);
		}
	}
	
	/**
	 * Interpolates each 8-bit field, at shifts 24, 16, 8 and 0: (start*(6-step) + end*step)/6.
	 * Example: a start field of 255 with end 0 at step 2 gives 255*4/6 = 170. Once step reaches 6,
	 * later calls keep producing endColor.
	 */
	private void stepColor() {
		// 次の色を計算する。
		red = (((startColor >> 24) & 0xff) * (maxTransition - transitionStep)) + (((endColor >> 24) & 0xff) * transitionStep);
		red /= maxTransition;
		green = (((startColor >> 16) & 0xff) * (maxTransition - transitionStep)) + (((endColor >> 16) & 0xff) * transitionStep);
		green /= maxTransition;
		blue = (((startColor >> 8) & 0xff) * (maxTransition - transitionStep)) + (((endColor >> 8) & 0xff) * transitionStep);
		blue /= maxTransition;
		alpha = (((startColor & 0xff) * (maxTransition - transitionStep)) + ((endColor & 0xff) * transitionStep));
		alpha /= maxTransition;
		//
		// 255を超えないように制限 ↓
		red = red > 255 ? 255 : red;
		green = green > 255 ? 255 : green;
		blue = blue > 255 ? 255 : blue;
		alpha = alpha > 255 ? 255 : alpha;
		//
		fillPaint.setColor(red << 24 | green << 16 | blue << 8 | alpha);
		if ((transitionStep < maxTransition)) {
			transitionStep++;
		}
	}
	
	/**
	 * Each lock is posted back in finally, and only when lockCanvas actually returned a canvas.
	 */
	private void drawFrames()
	{
		canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null)
			{
				drawFrame(canvas);
			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		
		canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null)
			{
				drawFrame(canvas);
			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * With rowCount 1 the rectangle runs from (0, 0) to (width-1, height-1); the density terms
	 * multiply by zero.
	 */
	private void layoutRects() {
		for (int i = firstRow; i<rowCount; i++)
		{
			rects[i] = new RectF((density * .0f) + 0, (viewHeight / rowCount)*i,
				viewWidth - (density * .0f) - 1, (viewHeight / rowCount) * (i+1) - 1);
		}
	}

	public void startEffect() {
		transitionStep = 0;
		frameCount = 0;
		ready = true;
	}

	/**
	 * The color advances at frameCount 0, 4, 8 and so on. Step 6, the end color, is first drawn on
	 * the seventh redraw, at frameCount 24.
	 */
	public void tick(int frames) {
		if (surfaceReady) {
			if (ready) {
				if ((frameCount & 0x3) == 0) {
					canvas = null;
					try {
						canvas = holder.lockCanvas();
						if (canvas != null) {
							stepColor();
							drawFrame(canvas);
						}
					} finally {
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
				frameCount++;
			}
		}
	}

	/**
	 * Needs resources and the view size already set; the border drawable is stretched over the
	 * whole view.
	 */
	protected void initPaints() {
		borderDrawable = resources.getDrawable(R.drawable.num_picker_outer);
		borderDrawable.setBounds(0,0,(int) viewWidth, (int) viewHeight);
		endColor = 0x00000000;
		fillPaint = new Paint();
		fillPaint.setColor(endColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(false);
				
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(resources.getColor(R.color.effect_border));
	}

	public void set_disp_col(int disp_col) {
		startColor = disp_col;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		resources = getResources();
		// Setup runs only while surfaceReady is false, so a surface recreated after
		// surfaceDestroyed is measured and laid out again.
		if (!surfaceReady) {
			DisplayMetrics metrics = resources.getDisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			density = metrics.scaledDensity;

			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			initPaints();
			layoutRects();
			surfaceReady = true;
		}
		drawFrames();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

}
