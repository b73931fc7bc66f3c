package events;

/**
 * A to-do's done status changed on its edit screen.
 */
public class ReminderStatusChangedEvent {
}
