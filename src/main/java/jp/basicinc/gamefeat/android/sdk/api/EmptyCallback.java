/*
 * A listener that ignores every event, for requests whose outcome needs no handling.
 */
package jp.basicinc.gamefeat.android.sdk.api;

class EmptyCallback implements JsonResponseListener {
  final SdkContext context;

  EmptyCallback(SdkContext context) {
    this.context = context;
  }

  public void onStart() {}

  public void onSuccess(String result) {}

  public void onFinish() {}

  public void onError() {}
}
