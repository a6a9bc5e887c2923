package app.reserved.tries;

/**
 * Empty marker interface.
 */
public interface TryMarker {
}
