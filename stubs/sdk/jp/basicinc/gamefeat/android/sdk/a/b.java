package jp.basicinc.gamefeat.android.sdk.a;

import android.app.Activity;

import jp.basicinc.gamefeat.android.sdk.api.PopupManager;

/**
 * Stand-in for the GameFeat SDK's entry (ad service, not rebuilt). It hands on to the bundled
 * api package: a keeps the display mode, b shows the popup, c dismisses a popup still on its way.
 */
public class b {
	private static int displayMode = 0;
	private static boolean requested = false;

	public static void a(int mode) {
		displayMode = mode;
	}

	public static void b(Activity activity) {
		requested = true;
		PopupManager.getInstance(activity).show(activity, displayMode,
				activity.getWindowManager().getDefaultDisplay().getRotation());
	}

	public static void c(Activity activity) {
		if (requested) {
			PopupManager.getInstance(activity).dismiss();
		}
	}
}
