package app.payload;

/**
 * The child photo player enters full screen.
 */
public class EnterFullScreenEvent {
}
