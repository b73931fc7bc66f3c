/*
 * Carries a single bgm id as a public long field.
 */
package app.payload;

public class BgmUuidParam {
    public long bgmUuid;

    public BgmUuidParam(long bgmUuid) {
        this.bgmUuid = bgmUuid;
    }
}
