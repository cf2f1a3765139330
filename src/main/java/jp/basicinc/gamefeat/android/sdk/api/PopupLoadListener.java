package jp.basicinc.gamefeat.android.sdk.api;

/**
 * Makes the deferred popup request once the uuid has come.
 */
class PopupLoadListener implements ResultListener {
  final PopupManager popup;

  PopupLoadListener(PopupManager popup) {
    this.popup = popup;
  }

  public void onStart() {}

  /**
   * Only a successful uuid request leads to the popup request; an error makes none.
   */
  public void onSuccess() {
    popup.requestPopup();
  }

  public void onFinish() {}

  public void onError() {}
}
