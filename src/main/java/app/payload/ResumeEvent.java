package app.payload;

/**
 * The feed pages should resume (their host came back).
 */
public class ResumeEvent {
}
