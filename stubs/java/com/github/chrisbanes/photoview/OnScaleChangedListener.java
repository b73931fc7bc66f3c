// Stand-in for PhotoView (com.github.chrisbanes.photoview.OnScaleChangedListener): the user zoomed.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
