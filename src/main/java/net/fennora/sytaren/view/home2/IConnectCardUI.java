package net.fennora.sytaren.view.home2;

/**
 * The connect card the ConnectCardPresenter drives: its state (the presenter's connect status
 * constants) and, for cards that show them, the hint and the action button text.
 */
public interface IConnectCardUI {

    void onStatusChanged(int state);

    /**
     * These do nothing by default, so a card without a hint or action button only needs
     * onStatusChanged.
     */
    default void setConnectHintText(String text) {
    }

    default void setActionText(String text) {
    }
}
