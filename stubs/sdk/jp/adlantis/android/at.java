package jp.adlantis.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdLantis SDK's icon loader (ad service, not rebuilt): a() adds an icon view,
 * b() loads every added view.
 */
public class at {
	private final List<AdlantisIconView> views = new ArrayList<AdlantisIconView>();

	public at(Activity activity, String publisherId) {
	}

	public void a(AdlantisIconView view) {
		views.add(view);
	}

	public void b() {
		for (AdlantisIconView view : views) {
			view.load();
		}
	}
}
