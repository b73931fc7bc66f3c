// Stand-in for the ArcSoft image util SDK (com.arcsoft.imageutil.ArcSoftImageFormat).
package com.arcsoft.imageutil;

public enum ArcSoftImageFormat {
    BGR24(3);

    final int bytesPerPixel;

    ArcSoftImageFormat(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }
}
