/*
 * bind uses only the link, name and image, ignoring linkType, packageName and adId; onStart,
 * onError and onFinish do nothing.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import jp.basicinc.gamefeat.android.sdk.api.IconManager;
import jp.basicinc.gamefeat.android.sdk.api.ImageListener;

/**
 * Stand-in for the GameFeat SDK's icon view (ad service, not rebuilt): the icon above the app
 * name; a tap opens the link.
 */
public class IconView extends TextView implements ImageListener, View.OnClickListener {
  private String linkUrl;

  public IconView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setTextColor(0xff000000);
  }

  public void bind(String imageUrl, String linkUrl, String linkType, String name, String packageName, String adId) {
    this.linkUrl = linkUrl;
    setText(name);
    setOnClickListener(this);
    IconManager.getInstance(getContext()).loadImage(this, imageUrl);
  }

  public void clear() {
    linkUrl = null;
    setText("");
    setCompoundDrawables(null, null, null, null);
    setOnClickListener(null);
  }

  public void onClick(View v) {
    try {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
    } catch (ActivityNotFoundException e) {
    }
  }

  public void onStart() {}

  public void onLoaded(Bitmap bitmap) {
    setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
  }

  public void onError() {}

  public void onFinish() {}
}
