package app.listeners;

public interface SearchCallback {
    /**
     * Each action has a variant with no path and a variant that takes a path.
     */
    void onOpen();
    void onOpenPath(String path);
    void onClose();
    void onClosePath(String path);
    void onClear();
    void onClearPath(String path);
    void onReset();
}
