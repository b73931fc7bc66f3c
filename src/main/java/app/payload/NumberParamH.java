/*
 * Carries a single int number, assigned from the constructor argument.
 */
package app.payload;

public class NumberParamH {
    public int number;

    public NumberParamH(int num) {
        number = num;
    }
}
