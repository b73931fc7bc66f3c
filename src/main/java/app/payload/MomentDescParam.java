/*
 * Pairs a moment id with a description string, stored as given.
 */
package app.payload;

public class MomentDescParam {
    public long momentUuid;
    public String description;

    public MomentDescParam(long momentUuid, String desc) {
        this.momentUuid = momentUuid;
        description = desc;
    }
}
