/*
 * Describes a like state for a moment, with an optional source family id and an optional mood URL,
 * chosen by constructor overload.
 */
package app.payload;

public class MomentLikeParam {
    public long momentUuid;
    /**
     * Stays -10 when either overload without a fromFamilyUuid argument is used; for example new
     * MomentLikeParam(5, true) leaves it at -10.
     */
    public long fromFamilyUuid = -10;
    /**
     * Left null by the two overloads that take no moodUrl argument.
     */
    public String moodUrl;
    public boolean like;

    public MomentLikeParam(long momentUuid, boolean like) {
        this.momentUuid = momentUuid;
        this.like = like;
    }

    public MomentLikeParam(long momentUuid, boolean like, String moodUrl) {
        this.momentUuid = momentUuid;
        this.like = like;
        this.moodUrl = moodUrl;
    }

    public MomentLikeParam(long momentUuid, long fromFamilyUuid, boolean like) {
        this.momentUuid = momentUuid;
        this.fromFamilyUuid = fromFamilyUuid;
        this.like = like;
    }

    public MomentLikeParam(long momentUuid, long fromFamilyUuid, boolean like, String moodUrl) {
        this.momentUuid = momentUuid;
        this.fromFamilyUuid = fromFamilyUuid;
        this.like = like;
        this.moodUrl = moodUrl;
    }
}
