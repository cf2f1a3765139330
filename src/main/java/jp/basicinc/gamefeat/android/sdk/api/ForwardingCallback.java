/*
 * Passes each request event straight to a ResultListener and drops the response body on success.
 * The stored context is not read here.
 */
package jp.basicinc.gamefeat.android.sdk.api;

class ForwardingCallback implements JsonResponseListener {
  private final ResultListener listener;

  final SdkContext context;

  ForwardingCallback(SdkContext context, ResultListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void onStart() {
    listener.onStart();
  }

  public void onSuccess(String result) {
    listener.onSuccess();
  }

  public void onFinish() {
    listener.onFinish();
  }

  public void onError() {
    listener.onError();
  }
}
