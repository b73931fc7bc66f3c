package event;

/**
 * The messages list should scroll to the top and reload.
 */
public class RefreshMessageEvent {
}
