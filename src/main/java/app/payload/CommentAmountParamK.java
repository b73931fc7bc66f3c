/*
 * Identical in shape to CommentAmountParam: one public int comment count.
 */
package app.payload;

public class CommentAmountParamK {
    public int commentAmount;

    public CommentAmountParamK(int commentAmount) {
        this.commentAmount = commentAmount;
    }
}
