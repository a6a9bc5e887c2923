package net.fennora.sytaren.system.inter;

public interface SystemCenterMessageNumListener {
    /**
     * Receives the unread count the badge should show.
     */
    void updateMessageNum(int messageNum);
}

