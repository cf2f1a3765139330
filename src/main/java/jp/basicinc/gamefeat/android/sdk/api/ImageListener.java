package jp.basicinc.gamefeat.android.sdk.api;

import android.graphics.Bitmap;

/**
 * Outcome of a BitmapLoadTask, delivered on the main thread.
 */
public interface ImageListener {
  /**
   * Runs on the main thread, so the bitmap can be set on a view here.
   */
  void onStart();

  void onLoaded(Bitmap bitmap);

  void onError();

  void onFinish();
}
