package app.listeners;

/**
 * What SearchView reports to its screen.
 */
public interface SearchCallback {
    /** The text in the field changed (after the view has updated). */
    void onInputChanged(String inputText);

    /** The text in the field is about to be shown changed. */
    void onKeywordSelected(String keyword);

    /** Search for the text (keyboard search action or the search label). */
    void onKeywordSubmit(String keyword);

    /** The field was tapped or got the focus. */
    void onSearchCancel();

    /** Back (or the search button that returns to the map). */
    void onSearchDismissed();

    /** The delete button emptied the field. */
    void onSearchCleared();
}
