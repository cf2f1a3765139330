/*
 * Shows a popup ad. show records the display mode and context, then either requests the popup at
 * once when a UUID is known or registers a listener with the SDK context to load it later.
 * PopupCallback fills in the fields and reads them back to build the activity launch.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Singleton. The context of the latest show() call is the one used to launch the popup activity.
 */
public class PopupManager {
  private static PopupManager instance;

  /**
   * Set by PopupCallback from the response and read back when the popup is launched.
   */
  String redirectUrl = null;

  String bannerUrl = null;

  String packageName = null;

  String adId = null;

  String linkType = null;

  private Bitmap bitmap = null;

  int displayMode = 0;

  Context context;

  /**
   * Cleared on each show call; PopupCallback does not launch the popup while it is set.
   */
  boolean cancelled = false;

  SdkContext sdkContext;

  public static PopupManager getInstance(Context ctx) {
    if (instance == null) {
      instance = new PopupManager();
      instance.context = ctx;
    }
    return instance;
  }

  /**
   * Uses sdkContext, which show sets before calling this.
   */
  private void loadPopup() {
    PopupLoadListener listener = new PopupLoadListener(this);
    sdkContext.addPopupListener(listener);
  }

  public void dismiss() {
    PopupDismissListener listener = new PopupDismissListener(this);
    if (sdkContext != null) {
      sdkContext.removePopupListener(listener);
    }
  }

  /**
   * rotation is not used here.
   */
  public void show(Context ctx, int displayMode, int rotation) {
    this.displayMode = displayMode;
    context = ctx;
    cancelled = false;
    sdkContext = SdkContext.getInstance(ctx);
    // Without a UUID the request is handed off to PopupLoadListener through the SDK context.
    if (sdkContext.hasUuid()) {
      requestPopup();
    } else {
      loadPopup();
    }
  }

  protected void requestPopup() {
    new HttpRequestTask(new PopupCallback(this)).get(sdkContext.getPopupUrl());
  }
}
