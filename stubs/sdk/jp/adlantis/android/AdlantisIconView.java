package jp.adlantis.android;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderView;

/**
 * Stand-in for the AdLantis SDK's icon ad view (ad service, not rebuilt): a grey square until its
 * loader (at) has loaded it, then a plain coloured icon.
 */
public class AdlantisIconView extends PlaceholderView {
	public AdlantisIconView(Context context, AttributeSet attrs) {
		super(context, attrs, 0xffcccccc, "", 48, 48);
	}

	void load() {
		setColor(0xffe67e22);
	}
}
