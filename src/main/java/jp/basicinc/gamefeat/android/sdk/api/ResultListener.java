package jp.basicinc.gamefeat.android.sdk.api;

/**
 * Outcome of an SDK request whose body the caller does not need.
 */
public interface ResultListener {
  void onStart();

  void onSuccess();

  void onFinish();

  /**
   * Heard in place of onSuccess when the request fails.
   */
  void onError();
}
