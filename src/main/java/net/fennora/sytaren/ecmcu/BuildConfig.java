package net.fennora.sytaren.ecmcu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.ecmcu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.12";
  public static final String GIT_HASH = "d8aebfe";
}
