/*
 * Declares an empty public final class with no fields or methods.
 */
package net.fennora.sytaren.mirror;

public final class VMMirrorControlLayout$$ExternalSyntheticBackportWithForwarding0 {
}
