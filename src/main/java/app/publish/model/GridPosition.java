/*
 * Stores a row and column pair, set once through the constructor.
 */
package app.publish.model;

public class GridPosition {
    private int row;
    private int column;

    public GridPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
