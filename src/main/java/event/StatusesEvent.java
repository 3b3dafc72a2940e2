package event;

/**
 * Posted after a presence update changed the statuses of several contacts.
 */
public class StatusesEvent {
}
