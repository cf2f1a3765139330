/*
 * A timer task that passes the refresh to IconManager's handler. The fetch and the AsyncTask it
 * starts then run on the handler's thread, not on the timer thread.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
  final IconManager manager;

  RefreshTask(IconManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    RefreshRunnable runnable = new RefreshRunnable(this);
    manager.handler.post(runnable);
  }
}
