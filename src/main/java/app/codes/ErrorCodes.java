/*
 * Holds six public integer error codes, 11 through 16, each equal to its name's suffix.
 */
package app.codes;

public class ErrorCodes {
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
}
