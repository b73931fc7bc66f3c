package app.payload;

/**
 * Carries one family uuid as a payload.
 */
public class FamilyUuidParamM {
    public long familyUuid;

    public FamilyUuidParamM(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
