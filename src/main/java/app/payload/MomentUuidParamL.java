package app.payload;

/**
 * Carries one moment uuid as a payload.
 */
public class MomentUuidParamL {
    public long momentUuid;

    public MomentUuidParamL(long momentUuid) {
        this.momentUuid = momentUuid;
    }
}
