package event;

/**
 * A reminder was created or edited and saved on the server.
 */
public class AlertSavedEvent {
}
