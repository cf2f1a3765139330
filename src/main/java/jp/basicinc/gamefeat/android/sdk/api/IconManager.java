/*
 * Holds up to 20 icon views for the whole process and fills them from an icon list. While auto
 * refresh is on, it fetches the list again on a timer. updateIcons binds the entries by position
 * and restarts the timer. When the timer fires, RefreshTask posts to the handler, and fetchIcons
 * requests a list sized to the number of views. IconListCallback then feeds the reply back into
 * updateIcons, which closes the loop.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.basicinc.gamefeat.android.sdk.view.IconView;

import org.json.JSONArray;

public class IconManager {
  /**
   * The context passed to getInstance is not stored; one instance serves all callers.
   */
  private static IconManager instance = null;
  private int index = -1;
  private List<IconView> views = new ArrayList<IconView>();
  private Timer timer;
  private TimerTask refreshTask;
  /**
   * Static, so the setting is shared by the whole process; it is read each time updateIcons
   * finishes.
   */
  private static boolean autoRefresh = true;
  private int refreshIntervalSeconds = 30;
  /**
   * Created on the thread that first builds the manager, so refresh work is posted to that
   * thread's looper.
   */
  Handler handler = new Handler();
  SdkContext sdkContext;

  public static IconManager getInstance(Context context) {
    if (instance == null) {
      instance = new IconManager();
    }
    return instance;
  }

  public int getIndex() {
    return index;
  }

  public void loadImage(ImageListener listener, String fileUrl) {
    new BitmapLoadTask(listener).load(fileUrl);
  }

  public void addView(IconView view) {
    // Views after the 20th are silently ignored.
    if (views.size() < 20) {
      views.add(view);
    }
  }

  public void updateIcons(JSONArray megaTypeIcons) {
    int si = 0;
    // View i gets entry i, and views past the end of the array are cleared. For example, with 5
    // views and 3 entries, views 0 to 2 are bound and views 3 and 4 are cleared.
    for (IconView v : views) {
      if (si < megaTypeIcons.length()) {
        // An entry that lacks any of the six fields is skipped, and that view stays as it was.
        try {
          String imageUrl = megaTypeIcons.getJSONObject(si).getString("app_icon_url");
          String linkUrl = megaTypeIcons.getJSONObject(si).getString("redirect_url");
          String name = megaTypeIcons.getJSONObject(si).getString("app_name");
          String linkType = megaTypeIcons.getJSONObject(si).getString("link_type");
          String packageName = megaTypeIcons.getJSONObject(si).getString("package_name");
          String adId = megaTypeIcons.getJSONObject(si).getString("ad_id");
          v.bind(imageUrl, linkUrl, linkType, name, packageName, adId);
        } catch (Exception e) {
        }
      } else {
        v.clear();
      }
      si++;
    }
    if (autoRefresh) {
      startTimer();
    }
  }

  public void setAutoRefresh(boolean flg) {
    autoRefresh = flg;
  }

  protected void fetchIcons() {
    // Requests as many icons as there are views.
    new HttpRequestTask(new IconListCallback(this)).get(SdkContext
        .buildIconsUrl(views.size()));
  }

  protected void startTimer() {
    // Cancelling first keeps at most one refresh pending.
    stopTimer();
    timer = new Timer(false);
    refreshTask = new RefreshTask(this);
    // Fires once, after 30 seconds by default. The next refresh is scheduled only when a new list
    // reaches updateIcons.
    timer.schedule(refreshTask, refreshIntervalSeconds * 1000);
  }

  protected void stopTimer() {
    // With no task scheduled there is nothing to stop, so the first call does nothing.
    if (refreshTask != null) {
      refreshTask.cancel();
      timer.purge();
      timer.cancel();
      refreshTask = null;
    }
  }
}
