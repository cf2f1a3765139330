/*
 * Filters a server list of package names down to the packages installed on the device. It passes
 * the result and the listener to SdkContext.handleInstalledApps.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import org.json.JSONArray;
import org.json.JSONObject;

class InstalledAppsCallback implements JsonResponseListener {
  private final ResultListener listener;

  final SdkContext context;

  InstalledAppsCallback(SdkContext context, ResultListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void onStart() {
    listener.onStart();
  }

  public void onSuccess(String result) {
    try {
      JSONObject jo = new JSONObject(result);
      // Expects {"Items":{"packagename":[...]}}; any other shape throws and is reported through
      // onError and onFinish.
      JSONArray apps = jo.getJSONObject("Items").getJSONArray("packagename");
      JSONArray installedApps = new JSONArray();
      // installedApps keeps the order of the server list.
      for (int i = 0; i < apps.length(); i++) {
        String packageName = apps.getString(i);
        if (context.isInstalledPackage(packageName)) {
          installedApps.put(packageName);
        }
      }
      // Reporting on this path is left to handleInstalledApps. This class's onFinish is empty, so
      // listener.onFinish is not called here.
      SdkContext.handleInstalledApps(context, installedApps, listener);
    } catch (Exception e) {
      listener.onError();
      listener.onFinish();
    }
  }

  public void onFinish() {}

  /**
   * Calls both listener methods, because onFinish above does not forward.
   */
  public void onError() {
    listener.onError();
    listener.onFinish();
  }
}
