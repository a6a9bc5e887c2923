package app.search;

/**
 * The screen whose POI search results SearchResultAdapter shows (SearchActivity).
 */
public interface SearchCallback2 {
}
