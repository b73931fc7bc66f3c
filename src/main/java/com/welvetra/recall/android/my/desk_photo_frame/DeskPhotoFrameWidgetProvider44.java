/*
 * Widget provider variant that reports type 2, which the pin dialog uses for pager page 2.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

public class DeskPhotoFrameWidgetProvider44 extends DeskPhotoFrameWidgetProvider {
    @Override
    public int getWidgetType() {
        return 2;
    }
}
