package app.callback;

/**
 * What the app lists (AppAdapter, AddedAppAdapter, NoAddAppAdapter) report about a row.
 */
public interface AppListCallback {
    /** The row's switch (rotate the projected app) changed. */
    void onCheckedChanged(int position, boolean isChecked);

    void onItemClick(int position);

    /** The row's add button. */
    void onAdd(int position);

    /** The row's remove button. */
    void onRemove(int position);
}
