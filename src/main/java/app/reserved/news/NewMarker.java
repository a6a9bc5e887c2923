package app.reserved.news;

/**
 * Empty marker interface.
 */
public interface NewMarker {
}
