/*
 * Pairs a family id with an asDefault flag; the constructor takes the flag first, then the id.
 */
package app.payload;

public class FamilyDefaultParam {
    public long familyUuid;
    public boolean asDefault;

    public FamilyDefaultParam(boolean asDefault, long familyUuid) {
        this.asDefault = asDefault;
        this.familyUuid = familyUuid;
    }
}
