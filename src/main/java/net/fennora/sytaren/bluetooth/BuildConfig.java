package net.fennora.sytaren.bluetooth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.bluetooth";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.9.9";
  public static final String GIT_HASH = "7efe5a7";
}
