/*
 * Carries one int type; the sole constructor always replaces the field's initial value of 1.
 */
package app.payload;

public class TypeParam {
    public int type = 1;

    public TypeParam(int type) {
        this.type = type;
    }
}
