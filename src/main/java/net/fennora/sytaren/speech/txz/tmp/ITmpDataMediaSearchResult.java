package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

public class ITmpDataMediaSearchResult {
    private final ArrayList<ITmpDataMediaItem> items = new ArrayList<>();

    public void addItem(ITmpDataMediaItem item) {
        items.add(item);
    }

    /**
     * Returns the live list, not a copy, so changes to it change this result.
     */
    public ArrayList<ITmpDataMediaItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        // Prints only the count of items, not the items themselves.
        return "ITmpDataMediaSearchResult{items=" + items.size() + '}';
    }
}
