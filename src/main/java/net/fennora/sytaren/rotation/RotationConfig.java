/*
 * Holds compile-time constants: the package name, a false debug flag and the build type string.
 */
package net.fennora.sytaren.rotation;

public final class RotationConfig {
        public static final String PACKAGE_NAME = "net.fennora.sytaren.rotation";
        public static final boolean DEBUG_ENABLED = false;
        public static final String BUILD_TYPE = "release";
}
