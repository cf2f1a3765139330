package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderView;

/**
 * Stand-in for the i-mobile SDK's icon ad view (ad service, not rebuilt): a plain placeholder.
 */
public class AdIconView extends PlaceholderView {
	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs, 0xff8e44ad, "i-mobile ads", 200, 48);
	}
}
