/*
 * Wraps a single public, mutable String in an object that can be passed along.
 */
package app.publish.model;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
