package app.payload;

/**
 * Carries one integer number.
 */
public class NumberParamG {
    public int number;

    public NumberParamG(int num) {
        number = num;
    }
}
