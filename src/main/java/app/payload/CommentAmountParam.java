/*
 * Carries one comment count as a public int, with no range check.
 */
package app.payload;

public class CommentAmountParam {
    public int commentAmount;

    public CommentAmountParam(int commentAmount) {
        this.commentAmount = commentAmount;
    }
}
