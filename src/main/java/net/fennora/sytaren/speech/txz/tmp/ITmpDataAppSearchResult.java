/*
 * Collects app items returned by a search in a mutable list. addItem appends to whatever list is
 * current at the time, including one passed to setItems or the constructor.
 */
package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

public class ITmpDataAppSearchResult {
    private ArrayList<ITmpDataAppItem> items = new ArrayList<>();

    public void addItem(ITmpDataAppItem item) {
        this.items.add(item);
    }

    public ArrayList<ITmpDataAppItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ITmpDataAppItem> items) {
        this.items = items;
    }

    public ITmpDataAppSearchResult(ArrayList<ITmpDataAppItem> items) {
        this.items = items;
    }

    public ITmpDataAppSearchResult() {
    }
}
