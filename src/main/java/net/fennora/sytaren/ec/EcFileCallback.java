package net.fennora.sytaren.ec;

/**
 * File transfer with the instrument (MCU) over its FTP link: the types it takes, and the
 * progress of each file sent or received.
 */
public interface EcFileCallback {
    /**
     * typeFilter lists the file types the instrument takes, as one string.
     */
    void onFileTypeAccept(String typeFilter);

    /**
     * fileSize is a long, so files past the int range still report their full size.
     */
    void onSendFileStatus(String file, int status, int progress, int speed, long fileSize);

    void onReceiveFileStatus(String file, int status, int progress, int speed, long fileSize);
}
