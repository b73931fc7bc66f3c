/*
 * Carries the id of one family as a public long field.
 */
package app.payload;

public class DissolveFamilyEvent {
    public long familyUuid;

    public DissolveFamilyEvent(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
