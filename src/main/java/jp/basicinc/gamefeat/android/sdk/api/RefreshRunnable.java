/*
 * A runnable, posted to the icon manager's handler, that starts an icon list fetch on the
 * handler's thread.
 */
package jp.basicinc.gamefeat.android.sdk.api;

class RefreshRunnable implements Runnable {
  final RefreshTask task;

  RefreshRunnable(RefreshTask task) {
    this.task = task;
  }

  public void run() {
    task.manager.fetchIcons();
  }
}
