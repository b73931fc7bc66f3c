/*
 * Widget provider variant that reports type 1, which the pin dialog uses for pager page 1.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

public class DeskPhotoFrameWidgetProvider42 extends DeskPhotoFrameWidgetProvider {
    @Override
    public int getWidgetType() {
        return 1;
    }
}
