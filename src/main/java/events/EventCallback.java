package events;

/**
 * Receives the outcome of a task run by FixedPoolExecutor or SingleThreadExecutor.
 */
public interface EventCallback {
    void onResult(Object result);

    void onError(Exception e);
}
