/*
 * Pairs a family id with a family name string, stored as given.
 */
package app.payload;

public class FamilyNameParam {
    public long familyUuid;
    public String familyName;

    public FamilyNameParam(long familyUuid, String familyName) {
        this.familyUuid = familyUuid;
        this.familyName = familyName;
    }
}
