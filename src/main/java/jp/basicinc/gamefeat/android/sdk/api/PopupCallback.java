/*
 * Parses a popup response. It copies the banner's redirect URL, image URL, link type, package and
 * ad id into the PopupManager and saves the icon list that comes with it. It then launches
 * GameFeatPopupActivity with those values, unless the popup was cancelled or a URL is missing.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.content.Intent;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatPopupActivity;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupCallback implements JsonResponseListener {
  final PopupManager popup;

  PopupCallback(PopupManager popup) {
    this.popup = popup;
  }

  public void onStart() {}

  public void onSuccess(String result) {
    try {
      JSONObject jo = new JSONObject(result);
      jo = jo.getJSONObject("Items");
      JSONObject po = jo.getJSONObject("Popup");
      // The fields are assigned one at a time. A parse error partway through leaves the earlier
      // fields set and the later ones at their old values.
      popup.redirectUrl = po.getString("redirect_url");
      popup.bannerUrl = po.getString("banner_url");
      popup.linkType = po.getString("link_type");
      popup.packageName = po.getString("package_name");
      popup.adId = po.getString("ad_id");
      JSONArray megaTypeIcons = jo.getJSONArray("Icon");
      popup.sdkContext.saveIcons(megaTypeIcons);
    } catch (Exception e) {}
    // Runs even after a parse error. The manager keeps its fields between requests, so values left
    // from an earlier response also pass this check.
    if (popup.redirectUrl != null && popup.bannerUrl != null && !popup.cancelled) {
      Intent intent = new Intent(popup.context, GameFeatPopupActivity.class);
      intent.putExtra("display_mode", popup.displayMode);
      intent.putExtra("redirect_url", popup.redirectUrl);
      intent.putExtra("link_type", popup.linkType);
      intent.putExtra("package_name", popup.packageName);
      intent.putExtra("ad_id", popup.adId);
      intent.putExtra("", popup.bannerUrl);
      popup.context.startActivity(intent);
    }
  }

  public void onFinish() {}

  public void onError() {}
}
