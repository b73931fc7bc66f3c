// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.FaceEngine). No licence server is reachable from here, so the
// online activation always refuses (MERR_ASF_ACTIVATION_FAIL) and the engine never gets activated:
// init and every engine call answer MERR_ASF_NOT_ACTIVATED.
package com.arcsoft.face;

import android.content.Context;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.RuntimeABI;

import java.util.List;

public class FaceEngine {
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x4;
    public static final int ASF_AGE = 0x8;
    public static final int ASF_GENDER = 0x10;
    public static final int ASF_FACE3DANGLE = 0x20;
    public static final int CP_PAF_BGR24 = 0x201;

    public static RuntimeABI getRuntimeABI() {
        String abi = System.getProperty("os.arch", "");
        return abi.contains("64") ? RuntimeABI.ANDROID_RUNTIME_ABI_ARM64 : RuntimeABI.ANDROID_RUNTIME_ABI_ARM32;
    }

    /** The licence check: always refused. */
    public static int activeOnline(Context context, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_ACTIVATION_FAIL;
    }

    public int init(Context context, DetectMode detectMode, DetectFaceOrientPriority orientPriority,
                    int scale, int maxFaceNum, int combinedMask) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    private int state() {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return state();
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, int combinedMask) {
        return state();
    }

    public int getAge(List<AgeInfo> ageInfoList) {
        return state();
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        return state();
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return state();
    }
}
