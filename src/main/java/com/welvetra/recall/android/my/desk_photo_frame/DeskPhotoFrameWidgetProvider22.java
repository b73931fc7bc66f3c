/*
 * Widget provider variant that reports type 0, which the pin dialog uses for pager page 0.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

public class DeskPhotoFrameWidgetProvider22 extends DeskPhotoFrameWidgetProvider {
    @Override
    public int getWidgetType() {
        return 0;
    }
}
