package event;

/**
 * The user left the family group chat.
 */
public class QuitGroupChatEvent {
}
