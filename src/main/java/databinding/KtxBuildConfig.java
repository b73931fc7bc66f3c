/*
 * Build constants for the databinding ktx package, fixed to a release build.
 */
package databinding;

public final class KtxBuildConfig {
    public final static String KTX_PACKAGE = "androidx.databinding.ktx";
    public final static boolean DEBUG = false;
    public final static String BUILD_TYPE = "release";
}
