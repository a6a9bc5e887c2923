package app.update;

import mirror.net.TcpUdpClient;

/**
 * Holds the Wi-Fi link to the dash that is in use, so a release can close it from anywhere.
 */
public class SocketConnection {
    public static SocketConnection instance;
    public TcpUdpClient client;

    public static synchronized SocketConnection getInstance() {
        if (instance == null) {
            instance = new SocketConnection();
        }
        return instance;
    }

    public synchronized void attach(TcpUdpClient client) {
        // Attaching a different client closes the old one. Attaching the same client again keeps
        // it open.
        if (this.client != null && this.client != client) {
            this.client.close();
        }
        this.client = client;
    }

    public synchronized void close() {
        if (client != null) {
            client.close();
            // Cleared so a second close does nothing.
            client = null;
        }
    }
}
