package net.fennora.sytaren.weather;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.weather";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "aedf0b6";
  public static final String VERSION_NAME = "0.0.11";
}
