/*
 * Carries a moment id, a source family id and a description string, all set by the single
 * constructor.
 */
package app.payload;

public class MomentFromFamilyParam {

    public long momentUuid;
    public long fromFamilyUuid = -10;
    public String description;

    public MomentFromFamilyParam(long momentUuid, long fromFamilyUuid, String desc) {
        this.momentUuid = momentUuid;
        this.fromFamilyUuid = fromFamilyUuid;
        description = desc;
    }
}
