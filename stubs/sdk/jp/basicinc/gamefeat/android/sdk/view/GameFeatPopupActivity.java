/*
 * Builds its layout in code with four fixed icon slots registered with IconManager. It fills them
 * only from the cached icons, and the close button just finishes the activity.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.basicinc.gamefeat.android.sdk.api.IconManager;
import jp.basicinc.gamefeat.android.sdk.api.SdkContext;

/**
 * Stand-in for the GameFeat SDK's popup (ad service, not rebuilt): the banner given under the
 * extra "", which opens redirect_url on a tap, the cached icons and a close button.
 */
public class GameFeatPopupActivity extends Activity implements View.OnClickListener {
  static final int iconCount = 4;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(0xffffffff);
    IconView banner = new IconView(this);
    banner.bind(intent.getStringExtra(""), intent.getStringExtra("redirect_url"), intent.getStringExtra("link_type"),
        "", intent.getStringExtra("package_name"), intent.getStringExtra("ad_id"));
    root.addView(banner);
    LinearLayout icons = new LinearLayout(this);
    IconManager manager = IconManager.getInstance(this);
    for (int i = 0; i < iconCount; i++) {
      IconView icon = new IconView(this);
      manager.addView(icon);
      icons.addView(icon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
    root.addView(icons);
    Button closeButton = new Button(this);
    closeButton.setText("Close");
    closeButton.setOnClickListener(this);
    root.addView(closeButton);
    setContentView(root);
    manager.updateIcons(SdkContext.getInstance(this).loadIcons());
  }

  public void onClick(View v) {
    finish();
  }
}
