package event;

/**
 * The reminder list changed (created, edited, deleted, status set): lists reload.
 */
public class AlertListChangedEvent {
}
