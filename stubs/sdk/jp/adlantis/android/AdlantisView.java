package jp.adlantis.android;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderView;

/**
 * Stand-in for the AdLantis SDK's banner view (ad service, not rebuilt): a plain placeholder.
 */
public class AdlantisView extends PlaceholderView {
	public AdlantisView(Context context, AttributeSet attrs) {
		super(context, attrs, 0xffd35400, "AdLantis ad", -1, 50);
	}
}
