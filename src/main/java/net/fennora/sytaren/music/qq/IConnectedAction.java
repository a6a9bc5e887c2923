package net.fennora.sytaren.music.qq;

/** Work to run once the QQ Music service is connected. */
public interface IConnectedAction {
    /**
     * Takes and returns nothing, so whatever it needs must be captured when it is created.
     */
    void doAction();
}
