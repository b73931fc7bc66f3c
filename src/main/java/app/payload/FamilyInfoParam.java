/*
 * Wraps one FamilyInfo object, stored by reference as passed to the constructor.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.FamilyInfo;

public class FamilyInfoParam {
    public FamilyInfo familyInfo;

    public FamilyInfoParam(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
