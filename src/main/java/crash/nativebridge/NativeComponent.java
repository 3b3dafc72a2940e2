/*
 * Declares per-session file lookup, an availability check, opening a session with a callback, and
 * a session-presence test.
 */
package crash.nativebridge;

import session.SessionCallback;

public interface NativeComponent {

  NativeSessionFiles getSessionFiles(String sessionId);

  boolean isAvailable();

  void openSession(String sessionId, String sessionDirectoryPath,
      long sessionTime, SessionCallback callback);

  boolean hasSession(String sessionId);
}
