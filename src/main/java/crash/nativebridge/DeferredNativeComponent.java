/*
 * Stands in for a NativeComponent that arrives later through a Deferred provider. The constructor
 * registers for availability and stores the component once it appears. Until then the queries
 * answer as if nothing were there: not available, no session, and files whose getters return null.
 * openSession instead queues its request on the Deferred, so a session opened early is still
 * opened on the component once it arrives.
 */
package crash.nativebridge;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import session.SessionCallback;

public final class DeferredNativeComponent implements NativeComponent {

  private final Deferred deferredProvider;
  /**
   * Stays null until the provider delivers the component. Each query reads it once into a local,
   * so the null check and the call use the same value.
   */
  private final AtomicReference<NativeComponent> nativeComponentRef =
      new AtomicReference<>(null);
  private static final NativeSessionFiles nullFiles = new NullNativeFiles();

  public DeferredNativeComponent(Deferred deferredProvider) {
    this.deferredProvider = deferredProvider;
    deferredProvider.whenAvailable(this::onNativeComponentAvailable);
  }

  private void onNativeComponentAvailable(Provider nativeComp) {
    NativeLogger.getLogger().debug("Crashlytics native component now available.");
    nativeComponentRef.set((NativeComponent) nativeComp.get());
  }

  /**
   * Gets the component from the provider handed to the whenAvailable callback, not from
   * nativeComponentRef.
   */
  private static void openDeferredSession(
      String sessionId,
      String sessionDirectoryPath,
      long sessionTime,
      SessionCallback callback,
      Provider nativeComponent) {
    ((NativeComponent) nativeComponent.get())
        .openSession(sessionId, sessionDirectoryPath, sessionTime, callback);
  }

  @Override
  public NativeSessionFiles getSessionFiles(String sessionId) {
    NativeComponent component = nativeComponentRef.get();
    return (component == null) ? nullFiles : component.getSessionFiles(sessionId);
  }

  @Override
  public boolean isAvailable() {
    NativeComponent component = nativeComponentRef.get();
    return (component != null) && component.isAvailable();
  }

  @Override
  public void openSession(String sessionId, String sessionDirectoryPath,
      long sessionTime, SessionCallback callback) {
    NativeLogger.getLogger().info("Deferring native open session: " + sessionId);
    deferredProvider.whenAvailable(
        (Provider nativeComponent) ->
            openDeferredSession(
                sessionId,
                sessionDirectoryPath,
                sessionTime,
                callback,
                nativeComponent));
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeComponent component = nativeComponentRef.get();
    return (component != null) && component.hasSession(sessionId);
  }

  /**
   * Returned while no component is present; every file getter returns null, so callers must cope
   * with null files.
   */
  private static final class NullNativeFiles implements NativeSessionFiles {

    @Override
    public File getMetadataFile() {
      return null;
    }

    @Override
    public File getSessionFile() {
      return null;
    }

    @Override
    public File getMinidumpFile() {
      return null;
    }

    @Override
    public File getBinaryImagesFile() {
      return null;
    }

    @Override
    public File getDeviceFile() {
      return null;
    }

    @Override
    public File getAppFile() {
      return null;
    }
  }
}
