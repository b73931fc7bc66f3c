/*
 * Carries one family id as a public long field.
 */
package app.payload;

public class FamilyUuidHolder {
    public long familyUuid;

    public FamilyUuidHolder(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
