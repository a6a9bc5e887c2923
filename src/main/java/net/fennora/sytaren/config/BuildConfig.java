package net.fennora.sytaren.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.config";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "b0f1bd6";
  public static final String VERSION_NAME = "0.0.116";
}
