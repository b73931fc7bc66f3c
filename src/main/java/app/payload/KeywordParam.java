/*
 * Pairs a keyword string with a canChangeBatch flag, both stored as given.
 */
package app.payload;

public class KeywordParam {

    public String keyword;
    public boolean canChangeBatch;

    public KeywordParam(String keyword, boolean canChangeBatch) {
        this.keyword = keyword;
        this.canChangeBatch = canChangeBatch;
    }
}
