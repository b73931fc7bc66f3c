// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.enums.RuntimeABI).
package com.arcsoft.face.enums;

public enum RuntimeABI {
    ANDROID_RUNTIME_ABI_ARM32, ANDROID_RUNTIME_ABI_ARM64
}
