/*
 * Keeps the "cpi" JSON cache in shared preferences in step with the result of a request about one
 * package. On success the package's entry is removed and the cache is rewritten. On error, when
 * the stored timestamp is zero, the entry gets a "cv_time" of the current time and is written
 * back. Any exception, such as a missing entry, is swallowed and leaves the stored cache
 * unchanged.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.content.SharedPreferences;

import org.json.JSONObject;

class CpiCacheCallback implements JsonResponseListener {
  private final String packageName;

  private final long timestamp;

  final SdkContext context;

  CpiCacheCallback(SdkContext context, String packageName, long timestamp) {
    this.context = context;
    this.packageName = packageName;
    this.timestamp = timestamp;
  }

  public void onStart() {}

  public void onSuccess(String result) {
    try {
      JSONObject cpiList = context.getCpiCache();
      if (cpiList == null) {
        cpiList = new JSONObject();
      }
      // Removing an absent key leaves the object unchanged, so a cache with no entry for the
      // package is still rewritten.
      cpiList.remove(packageName);
      SharedPreferences.Editor e = context.getPreferences().edit();
      e.putString("cpi", cpiList.toString());
      e.commit();
    } catch (Exception e) {}
  }

  public void onFinish() {}

  public void onError() {
    try {
      JSONObject cpiList = context.getCpiCache();
      if (cpiList == null) {
        cpiList = new JSONObject();
      }
      // Throws when the package has no entry, which ends the handler with nothing written.
      JSONObject cpiInfo = cpiList.getJSONObject(packageName);
      // With a nonzero timestamp the stored entry is left as it was.
      if (timestamp == 0) {
        cpiInfo.put("cv_time", System.currentTimeMillis());
        cpiList.remove(packageName);
        cpiList.put(packageName, cpiInfo);
        SharedPreferences.Editor e = context.getPreferences().edit();
        e.putString("cpi", cpiList.toString());
        e.commit();
      }
    } catch (Exception e) {}
  }
}
