package event;

/**
 * The moment detail screen is finishing.
 */
public class ExitMomentDetailEvent {
}
