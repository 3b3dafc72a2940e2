package bus;

/**
 * A command object that the executors may pass a task result through before its callback sees it.
 */
public interface BusEvent {
    Object apply(Object o);
}
