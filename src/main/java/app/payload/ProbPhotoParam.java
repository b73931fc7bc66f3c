/*
 * Pairs an int containerHashCode with one ClipSearchEngine.SearchResult; both are stored exactly
 * as passed to the constructor.
 */
package app.payload;

import com.welvetra.recall.android.clip.model.ClipSearchEngine;

public class ProbPhotoParam {

    public int containerHashCode;
    public ClipSearchEngine.SearchResult probPhotoData;

    public ProbPhotoParam(int containerHashCode, ClipSearchEngine.SearchResult probPhotoData) {
        this.containerHashCode = containerHashCode;
        this.probPhotoData = probPhotoData;
    }
}
