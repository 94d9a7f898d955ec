/*
 * Detects a blocked main thread. A background Watcher posts a runnable to the main looper, sleeps
 * one second and checks whether the runnable set the shared AtomicBoolean. After four checks in a
 * row without it, and with no debugger attached, the listener is called.
 */
package app.watchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchDog {
  public interface Listener {
    /**
     * Called when ANR is detected
     */
    void onAnr();
  }

  private static final long interval = TimeUnit.SECONDS.toMillis(1);

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Listener listener;
  private final Thread watchdogThread;
  private final AtomicBoolean ticked;

  private final Runnable tickRunnable = new Runnable() {
    public void run() {
      ticked.set(true);
    }
  };

  public WatchDog(Listener listener) {
    this.listener = listener;
    ticked = new AtomicBoolean();
    watchdogThread = new Watcher();
  }

  private class Watcher extends Thread {

    public void run() {
      // needPost stays false while a post is pending, so only one tick runnable is queued at a
      // time. timeout counts the one-second checks, and == 4 fires only once per stall until a
      // tick resets it.
      boolean needPost = true;
      int timeout = 0;
      while (!isInterrupted()) {
        if (needPost) {
          ticked.set(false);
          mainHandler.post(tickRunnable);
          timeout = 0;
        }

        try {
          Thread.sleep(interval);
        } catch (InterruptedException e) {
          return;
        }

        if (!ticked.get()) {
          needPost = false;
          if (++timeout == 4 && !Debug.isDebuggerConnected()) {
            notifyAnr();
          }
        } else {
          needPost = true;
        }
      }
    }
  }

  public void start() {
    try {
      watchdogThread.setName("CR-WatchDog");
    } catch (SecurityException ignore) {
    }
    watchdogThread.start();
  }

  public void notifyAnr() {
    listener.onAnr();
  }
}
