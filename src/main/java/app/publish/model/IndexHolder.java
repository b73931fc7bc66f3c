/*
 * Wraps a single public, mutable int value in an object.
 */
package app.publish.model;

public class IndexHolder {
    public int value;

    public IndexHolder(int value) {
        this.value = value;
    }
}
