/*
 * Carries one message count as a public int field.
 */
package app.payload;

public class NewMsgCountEvent {
    public int number;

    public NewMsgCountEvent(int num) {
        number = num;
    }
}
