// Stand-in for the ArcSoft face engine SDK (com.arcsoft.face.FaceInfo): a detected face's box.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
