package events;

/**
 * The aide created a reminder or birthday.
 */
public class AlertAddedEvent {
}
