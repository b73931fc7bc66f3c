/*
 * Pairs a moment id with a list of CommentItem entries.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.MomentDetailResponse;

import java.util.ArrayList;

public class MomentCommentsParam {
    public long momentUuid;
    public ArrayList<MomentDetailResponse.CommentItem> comments;

    public MomentCommentsParam(long momentUuid, ArrayList<MomentDetailResponse.CommentItem> comments) {
        this.momentUuid = momentUuid;
        // Stores the caller's ArrayList itself, so later changes to that list show through this
        // field, and null is kept as null.
        this.comments = comments;
    }
}
