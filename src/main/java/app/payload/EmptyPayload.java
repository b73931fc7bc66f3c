package app.payload;

/**
 * Show the main fragment of MainActivity.
 */
public class EmptyPayload {
}
