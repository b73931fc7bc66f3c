package app.payload;

/**
 * The feed pages should pause (their host went to the background).
 */
public class PauseEvent {
}
