package bus;

/**
 * Posted on the event bus when a request ends in an exception instead of a result.
 */
public class RequestEvent {

    public static class Failure {
        public final Exception exception;

        public Failure(Exception exception) {
            this.exception = exception;
        }
    }
}
