/*
 * Pairs an assembly id with a bgm id, both stored as public long fields.
 */
package app.payload;

public class AssemblyBgmParam {
    public long assemblyUuid;
    public long bgmUuid;

    public AssemblyBgmParam(long assemblyUuid, long bgmUuid) {
        this.assemblyUuid = assemblyUuid;
        this.bgmUuid = bgmUuid;
    }
}
