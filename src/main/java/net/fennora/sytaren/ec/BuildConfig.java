package net.fennora.sytaren.ec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.ec";
  public static final String BUILD_TYPE = "release";
  public static final String VMOS_SDK_VERSION_CODE = "219.02";

  public static final String VERSION_NAME = "12.13.0.0413";

  public static final boolean VMOS_ROM_DOWNLOAD_ONLINE = true;
  public static final String GIT_HASH = "6afbb5855c";
}
