/*
 * Two public string constants that serve as keys for result entries.
 */
package app.photos.keys;

public class ResultKeys {

    public static final String RESULT_SELECTED_ORIGINAL_KEY
            = "keyOfEasyPhotosResultSelectedOriginal";

    public static final String RESULT_KEY = "keyOfEasyPhotosResult";

}
