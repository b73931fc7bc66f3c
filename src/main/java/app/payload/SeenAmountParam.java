/*
 * Carries one seen count as a public int field.
 */
package app.payload;

public class SeenAmountParam {
    public int seenAmount;

    public SeenAmountParam(int seenAmount) {
        this.seenAmount = seenAmount;
    }
}
