/*
 * An IOException that carries the error code a stream was reset with, both as the public field
 * errorCode and inside the message text.
 */
package app.http2;

import G3.k_2;

import app.http2.b_2;

import java.io.IOException;

public final class StreamResetException extends IOException {
  public final b_2 errorCode;

  public StreamResetException(b_2 errorCode) {
    super(message(errorCode));
    this.errorCode = errorCode;
  }

  private static String message(b_2 errorCode) {
    k_2.e(errorCode, "errorCode");
    return k_2.j("stream was reset: ", errorCode);
  }
}
