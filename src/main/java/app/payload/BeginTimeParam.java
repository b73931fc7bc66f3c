/*
 * Carries a single begin value as a public long field.
 */
package app.payload;

public class BeginTimeParam {
    public long begin;

    public BeginTimeParam(long begin) {
        this.begin = begin;
    }
}
