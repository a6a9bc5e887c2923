package net.fennora.sytaren.music.view;

/** The QQ Music home page: the link to the QQ Music app, and its entries. */
public interface IQQMusicHomeView {
    void onConnected();

    void onDisconnected();

    /**
     * The link could not be made at all, unlike onDisconnected, which follows a link.
     */
    void onConnectFailed();

    void onDiscovered();

    void onItemClick(int position);
}
