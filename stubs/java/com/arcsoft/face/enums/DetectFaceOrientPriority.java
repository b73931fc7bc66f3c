// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.enums.DetectFaceOrientPriority).
package com.arcsoft.face.enums;

public enum DetectFaceOrientPriority {
    ASF_OP_0_ONLY, ASF_OP_90_ONLY, ASF_OP_270_ONLY, ASF_OP_180_ONLY, ASF_OP_ALL_OUT
}
