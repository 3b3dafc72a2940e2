package app.rpc;

import android.util.Log;

import java.io.IOException;

/**
 * Fails the pending call with a TIMEOUT error and logs when it was still waiting for a response.
 */
public final class RpcTimeoutTask implements Runnable {
  public final L1.j_2 callback;
  
  public RpcTimeoutTask(L1.j_2 callback) {
    this.callback = callback;
  }
  
  /**
   * Each run passes a new IOException whose message is TIMEOUT. The warning depends only on the
   * returned flag.
   */
  public final void run() {
    if (callback.d(new IOException("TIMEOUT")))
      Log.w("Rpc", "No response");
  }
}
