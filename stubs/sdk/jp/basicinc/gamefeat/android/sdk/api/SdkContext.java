package jp.basicinc.gamefeat.android.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GameFeat SDK's context (ad service, not rebuilt): its preferences (uuid, the
 * "cpi" cache, the icon cache), the ad server's URLs and the popup listeners. The server is
 * stubs/host's standin.GameFeatServer under the host name below.
 */
public class SdkContext {
  static String serverUrl = "http://api.gamefeat.example/";
  private static SdkContext instance;
  private final Context context;
  String uuid;

  private SdkContext(Context context) {
    this.context = context;
    uuid = getPreferences().getString("uuid", null);
  }

  public static SdkContext getInstance(Context ctx) {
    if (instance == null) {
      instance = new SdkContext(ctx.getApplicationContext());
      IconManager.getInstance(ctx).sdkContext = instance;
    }
    return instance;
  }

  public static String getUserAgent() {
    return "GameFeat stand-in (Android " + Build.VERSION.RELEASE + ")";
  }

  public static String buildIconsUrl(int count) {
    return serverUrl + "icons?count=" + count;
  }

  /** Reports the installed advertised packages to the server. */
  public static void handleInstalledApps(SdkContext context, JSONArray apps, ResultListener listener) {
    try {
      JSONObject data = new JSONObject().put("uuid", context.uuid).put("packages", apps);
      new HttpRequestTask(new ForwardingCallback(context, listener)).post(serverUrl + "installed", data.toString());
    } catch (JSONException e) {
      listener.onError();
      listener.onFinish();
    }
  }

  public boolean hasUuid() {
    return uuid != null;
  }

  public SharedPreferences getPreferences() {
    return context.getSharedPreferences("gamefeat", Context.MODE_PRIVATE);
  }

  public JSONObject getCpiCache() throws JSONException {
    String cpi = getPreferences().getString("cpi", null);
    return (cpi == null) ? null : new JSONObject(cpi);
  }

  public void saveIcons(JSONArray icons) {
    getPreferences().edit().putString("icons", icons.toString()).commit();
  }

  public JSONArray loadIcons() {
    try {
      return new JSONArray(getPreferences().getString("icons", "[]"));
    } catch (JSONException e) {
      return new JSONArray();
    }
  }

  public boolean isInstalledPackage(String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public String getPopupUrl() {
    return serverUrl + "popup?uuid=" + uuid;
  }

  /** Fetches a uuid; the listener hears of it once UuidCallback has stored it. */
  void addPopupListener(ResultListener listener) {
    new HttpRequestTask(new UuidCallback(this, listener)).get(serverUrl + "uuid");
  }

  /** The dismiss listener marks the popup on its way as cancelled. */
  void removePopupListener(ResultListener listener) {
    listener.onSuccess();
  }
}
