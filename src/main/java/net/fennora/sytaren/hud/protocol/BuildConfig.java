package net.fennora.sytaren.hud.protocol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sytaren.hud.protocol";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.59";
  public static final String GIT_HASH = "0d90a49";
}
