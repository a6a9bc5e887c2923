package net.fennora.custom.home;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.custom.home";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "fd0aa27";
  public static final String VERSION_NAME = "0.1.36";
}
