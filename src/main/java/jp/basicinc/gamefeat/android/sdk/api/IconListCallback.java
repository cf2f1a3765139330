/*
 * Handles the icon list response. The "Items" array is stored through the SDK context and then
 * bound to the registered icon views. A malformed body or a failed request is ignored, so the
 * views keep their current icons and updateIcons does not restart the refresh timer.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import org.json.JSONArray;
import org.json.JSONObject;

class IconListCallback implements JsonResponseListener {
  final IconManager manager;

  IconListCallback(IconManager manager) {
    this.manager = manager;
  }

  public void onStart() {}

  public void onSuccess(String result) {
    try {
      JSONObject jo = new JSONObject(result);
      JSONArray megaTypeIcons = jo.getJSONArray("Items");
      manager.sdkContext.saveIcons(megaTypeIcons);
      manager.updateIcons(megaTypeIcons);
    } catch (Exception e) {}
  }

  public void onFinish() {}

  public void onError() {}
}
