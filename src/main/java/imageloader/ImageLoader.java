/*
 * Loads images into views through Glide from one shared instance. Every public method ends in one
 * of the three load overloads. Each overload builds a Glide request from the context and uri,
 * applies the optional transformations, and puts the result into the ImageView.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welvetra.recall.android.utils.DensityUtils;

/**
 * Loads images (local or remote uris) into views with Glide. The screens use several names for
 * the same three loads: plain, with a transformation (e.g. circle crop), and with a
 * transformation plus rounded corners of radiusDp.
 */
public class ImageLoader {

    /**
     * Holds no fields, so this single eager instance is returned to every caller.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(Context context, Uri uri, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so a load started from
        // an activity is cleared when the activity is destroyed.
        Glide.with(context).load(uri).into(imageView);
    }

    public void load(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation) {
        Glide.with(context).load(uri).transform(transformation).into(imageView);
    }

    /**
     * The suppression covers the generic varargs of transform when it is given two
     * Transformation<Bitmap> arguments.
     */
    @SuppressWarnings("unchecked")
    public void load(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation, int radiusDp) {
        // Transformations run in the order given: the caller's first, then rounded corners on its
        // output. The radius is converted from dp to device pixels.
        Glide.with(context).load(uri).transform(transformation, new RoundedCorners(DensityUtils.dp2px(radiusDp))).into(imageView);
    }

    /**
     * From here down, each method only forwards to a load overload in one call. A change in
     * behavior belongs in those three overloads, which all the aliases share.
     */
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        load(context, uri, imageView);
    }

    public void loadImage(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation) {
        load(context, uri, imageView, transformation);
    }

    public void loadImage(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation, int radiusDp) {
        load(context, uri, imageView, transformation, radiusDp);
    }

    public void loadTransformed(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation) {
        load(context, uri, imageView, transformation);
    }

    public void loadWithTransform(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation) {
        load(context, uri, imageView, transformation);
    }

    public void displayCircle(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation) {
        load(context, uri, imageView, transformation);
    }

    public void loadTransformedRadius(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation, int radiusDp) {
        load(context, uri, imageView, transformation, radiusDp);
    }

    public void loadRoundedImage(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation, int radiusDp) {
        load(context, uri, imageView, transformation, radiusDp);
    }

    public void display(Context context, Uri uri, ImageView imageView, Transformation<Bitmap> transformation, int radiusDp) {
        load(context, uri, imageView, transformation, radiusDp);
    }
}
