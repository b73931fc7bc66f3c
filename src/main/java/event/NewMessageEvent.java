package event;

/**
 * A new message arrived: the messages page shows its new-message tip.
 */
public class NewMessageEvent {
}
