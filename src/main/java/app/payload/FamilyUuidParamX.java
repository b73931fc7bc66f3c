package app.payload;

/**
 * Carries one family uuid as a payload.
 */
public class FamilyUuidParamX {
    public long familyUuid;

    public FamilyUuidParamX(long familyUuid) {
        this.familyUuid = familyUuid;
    }
}
