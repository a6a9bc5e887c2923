package app.reserved.bytes;

/**
 * Empty marker interface.
 */
public interface ByteMarker {
}
