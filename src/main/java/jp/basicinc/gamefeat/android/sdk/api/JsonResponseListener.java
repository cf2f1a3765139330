package jp.basicinc.gamefeat.android.sdk.api;

/**
 * Outcome of one HttpRequestTask: onStart first, then onSuccess with the body or onError, then
 * onFinish.
 */
interface JsonResponseListener {
  void onStart();

  void onSuccess(String result);

  void onFinish();

  /**
   * Heard in place of onSuccess when the request fails; onFinish still follows.
   */
  void onError();
}
