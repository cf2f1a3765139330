/*
 * Stores the UUID from a response both in the SDK context and in shared preferences under "uuid",
 * then reports success. Every event is passed on to a ResultListener.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.content.SharedPreferences;

import org.json.JSONObject;

class UuidCallback implements JsonResponseListener {
  private final ResultListener listener;

  final SdkContext context;

  UuidCallback(SdkContext context, ResultListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void onStart() {
    listener.onStart();
  }

  public void onSuccess(String result) {
    try {
      JSONObject jo = new JSONObject(result);
      // Throws when "Items" or "uuid" is missing, which is reported as onError; onFinish still
      // follows from the request task.
      context.uuid = jo.getJSONObject("Items").getString("uuid");
      SharedPreferences.Editor e = context.getPreferences().edit();
      e.putString("uuid", context.uuid);
      // commit writes synchronously, so the UUID is saved before onSuccess runs.
      e.commit();
      listener.onSuccess();
    } catch (Exception e) {
      listener.onError();
    }
  }

  public void onFinish() {
    listener.onFinish();
  }

  public void onError() {
    listener.onError();
  }
}
