/*
 * Declares the callbacks an HTTP/2 connection reports per stream: request headers, response
 * headers, a reset with its error code, and incoming data. A single shared NoOpListener is exposed
 * through the interface constant noOpListener and built inside the nested Companion holder. It
 * returns true from every headers and data call.
 */
package app.http2;

import G3.k_2;

import app.http2.b_2;

import g4.d_2;

import java.io.IOException;
import java.util.List;

public interface Http2Listener {
  boolean onRequestHeaders(int streamId, List requestHeaders);
  boolean onResponseHeaders(int streamId, List responseHeaders, boolean out);
  void onReset(int streamId, b_2 errorCode);

  boolean onData(int streamId, d_2 source, int byteCount, boolean out) throws IOException;

  Companion companion = Companion.instance;
  /**
   * Built once when the interface is initialized. The private NoOpListener constructor can be
   * reached here because private members of nested classes are visible throughout the enclosing
   * top-level type.
   */
  Http2Listener noOpListener = new Companion.NoOpListener();

  final class Companion {
    static final Companion instance = new Companion();

    // Accepts everything and discards pushed data.
    private static final class NoOpListener implements Http2Listener {
      public NoOpListener() {
      }

      @Override
      public boolean onRequestHeaders(int streamId, List requestHeaders) {
        k_2.e(requestHeaders, "requestHeaders");
        return true;
      }

      @Override
      public boolean onResponseHeaders(int streamId, List responseHeaders, boolean out) {
        k_2.e(responseHeaders, "responseHeaders");
        return true;
      }

      @Override
      public void onReset(int streamId, b_2 errorCode) {
        k_2.e(errorCode, "errorCode");
      }

      @Override
      public boolean onData(int streamId, d_2 source, int byteCount, boolean out) throws IOException {
        k_2.e(source, "source");
        // byteCount is passed on to source.a even though nothing is kept, and only then is true
        // returned.
        source.a(byteCount);
        return true;
      }
    }

    private Companion() {
    }
  }
}
