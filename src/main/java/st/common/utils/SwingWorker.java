package st.common.utils;

/**
 * Runs construct() on a background thread once start() is called.
 */
public abstract class SwingWorker {
  /**
   * The work to be done off the event dispatching thread.
   */
  public abstract Object construct();

  public void start() {
    new Thread(new Runnable() {
      public void run() {
        construct();
      }
    }).start();
  }
}
