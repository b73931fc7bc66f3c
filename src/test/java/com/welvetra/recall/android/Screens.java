package com.welvetra.recall.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Finds views on a screen by their text or type, and draws a view into a Bitmap (needs
 * @GraphicsMode(NATIVE)) written as a PNG under target/screens.
 */
public final class Screens {
    private Screens() {}

    /** A shown TextView with this text under the view, or null. */
    public static TextView find(View view, String text) {
        // Only views that are shown match, and the text must match exactly; text must not be null,
        // or equals throws.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the first match found in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this type under the view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself is tested before its children, so a match at the root is returned even
        // if children match too.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the view at its laid-out size and returns the written file.
     */
    static File save(View root, String name) throws Exception {
        int w = root.getWidth(), h = root.getHeight();
        // An unlaid-out view has a zero size, and createBitmap rejects that; this fails with the
        // size in the message instead.
        if (w == 0 || h == 0) throw new AssertionError("view not laid out: " + w + "x" + h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The system property screens.dir overrides the folder; a relative path resolves against
        // the working directory.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
        return png;
    }
}
