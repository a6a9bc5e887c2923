package net.fennora.sytaren.music.ui.mirror.xmly.search;

/** Clicks in the Ximalaya search history list. */
public interface XmlySearchHistoryAdapterCallback {
    /**
     * index is the position of the tapped entry in the history list.
     */
    void onClickHistoryItem(int index);

    void onClearHistory();
}
