/*
 * Carries one family id as a public long field.
 */
package app.payload;

public class ExitFamilyEvent {
    public long familyUuid;

    public ExitFamilyEvent(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
