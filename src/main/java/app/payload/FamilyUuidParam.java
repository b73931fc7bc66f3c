/*
 * Carries one family id; same shape as FamilyUuidHolder.
 */
package app.payload;

public class FamilyUuidParam {
    public long familyUuid;

    public FamilyUuidParam(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
