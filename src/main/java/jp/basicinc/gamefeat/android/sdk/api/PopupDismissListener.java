package jp.basicinc.gamefeat.android.sdk.api;

/**
 * Keeps a popup that is not yet shown from opening; PopupCallback reads the flag.
 */
class PopupDismissListener implements ResultListener {
  final PopupManager popup;

  PopupDismissListener(PopupManager popup) {
    this.popup = popup;
  }

  public void onStart() {}

  /**
   * Only success sets the flag; start, finish and error leave the popup free to open.
   */
  public void onSuccess() {
    popup.cancelled = true;
  }

  public void onFinish() {}

  public void onError() {}
}
