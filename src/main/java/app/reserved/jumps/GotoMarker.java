package app.reserved.jumps;

/**
 * Empty marker interface.
 */
public interface GotoMarker {
}
