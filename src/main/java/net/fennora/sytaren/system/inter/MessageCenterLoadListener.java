package net.fennora.sytaren.system.inter;

import java.util.List;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;

public interface MessageCenterLoadListener {
    /**
     * Receives a copy of every message loaded so far; onLoadComplete follows.
     */
    void finishLoadData(List<MessageCenterItem> list);

    void onLoadComplete();
}

