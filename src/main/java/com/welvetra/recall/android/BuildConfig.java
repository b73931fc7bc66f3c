package com.welvetra.recall.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvetra.recall.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm32EnvProductChXiaomi";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "2.2.0";
  // Fields from build type: release
  // Fields from product flavor: arm32
  public static final String FLAVOR_ARM = "arm32";
  // Fields from product flavor: envProduct
  public static final String FLAVOR_ENV = "envProduct";
  // Fields from product flavor: chXiaomi
  public static final String FLAVOR_CHANNEL = "chXiaomi";
  public static final String ENV_TYPE = "product";
  public static final String CHANNEL = "xiaomi";
}
