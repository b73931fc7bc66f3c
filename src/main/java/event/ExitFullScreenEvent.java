package event;

/**
 * The child photo player leaves full screen.
 */
public class ExitFullScreenEvent {
}
