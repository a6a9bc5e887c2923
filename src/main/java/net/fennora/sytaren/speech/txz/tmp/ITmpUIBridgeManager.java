package net.fennora.sytaren.speech.txz.tmp;

/**
 * Choices made on the screen of a list the engine reads out.
 */
public interface ITmpUIBridgeManager {

    /**
     * Tell the engine which entry or page the user chose on screen.
     */
    void selectItem(int index);

    void selectPage(int page);
}
