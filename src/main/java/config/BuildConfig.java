package config;

/**
 * 应用的构建常量。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.location";
    public static final String BUILD_TYPE = "release";
}
