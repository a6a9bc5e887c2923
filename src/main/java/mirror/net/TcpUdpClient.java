package mirror.net;


import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.log.Logger2;
import prefs.PingConfig;

/**
 * The Wi-Fi link to the dash. The phone hosts the hotspot and listens; the dash connects over TCP
 * (tcpThread, or tcpUuidTask when the dash first names the session UUID it got over BLE) or sends
 * to the UDP port (udpThread). Frames in both directions have a 12-byte header: AA BB CC, the
 * type, a sequence number (int, little endian) and the payload length (int, little endian).
 * Video goes to the dash, control messages come back and are handed to the handler.
 */
public class TcpUdpClient {
    public static final int TCP_PORT = 11112;
    public static final int UDP_PORT = 11111;
    public static final int HEADER_SIZE = 12;
    /**
     * A received datagram longer than this is cut to this many bytes. Outgoing frames are split
     * into datagrams of at most this size.
     */
    public static final int UDP_CHUNK = 1472;

    public static final int TYPE_SIZE = 1;
    public static final int TYPE_TOUCH = 2;
    public static final int TYPE_ACK = 3;
    public static final int TYPE_HEARTBEAT = 4;
    public static final int TYPE_KEY_FRAME = 5;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_JSON = 7;

    public final ControlMessageHandler handler;
    /** UUID the dash must name first on the TCP link (tcpUuidTask); set by the link fragment. */
    public String sessionUuid;
    public volatile boolean closed;
    public volatile ServerSocket serverSocket;
    public volatile Socket socket;
    public volatile DatagramSocket udpSocket;
    public volatile InetAddress peerAddress;
    public volatile int peerPort;
    /**
     * Only changed inside the synchronized send. It starts at 0 and wraps to Integer.MIN_VALUE
     * after Integer.MAX_VALUE.
     */
    public int sequence;

    public TcpUdpClient(ControlMessageHandler handler) {
        this.handler = handler;
        // The handler gets a back reference so it can reach this client.
        handler.client = this;
    }

    public final Thread tcpThread = new Thread("EryaTcp") {
        @Override
        public void run() {
            serveTcp(false);
        }
    };

    public final Thread udpThread = new Thread("EryaUdp") {
        @Override
        public void run() {
            serveUdp();
        }
    };

    public final Runnable tcpUuidTask = new Runnable() {
        @Override
        public void run() {
            serveTcp(true);
        }
    };

    /** Accepts dash connections one after the other until closed. */
    public void serveTcp(boolean checkUuid) {
        try {
            serverSocket = new ServerSocket();
            // This must come before bind so the port can be bound again right after an earlier
            // listener closed.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(TCP_PORT));
        } catch (IOException e) {
            Logger2.logError("eryaLog", "tcp listen failed " + e.getMessage());
            return;
        }
        while (!closed) {
            Socket client;
            try {
                // close() closes serverSocket, which makes accept throw and ends the loop.
                client = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            try {
                DataInputStream in = new DataInputStream(client.getInputStream());
                // A rejected client gets neither a connected nor a disconnected message.
                if (checkUuid && !readUuid(in)) {
                    Logger2.logError("eryaLog", "tcp client with a wrong uuid");
                    client.close();
                    continue;
                }
                client.setTcpNoDelay(true);
                // Connections are served one at a time, because readFrames blocks until this one
                // ends. Only then is the next accept made.
                socket = client;
                peerAddress = client.getInetAddress();
                PingConfig.host = peerAddress.getHostAddress();
                Logger2.logInfo("eryaLog", "dash connected over tcp " + PingConfig.host);
                handler.obtainMessage(ControlMessageHandler.MSG_CONNECTED).sendToTarget();
                readFrames(in);
            } catch (IOException e) {
                Logger2.logError("eryaLog", "tcp read " + e.getMessage());
            }
            // Clear the field only if it still refers to this connection. close() may already have
            // cleared it.
            if (socket == client) {
                socket = null;
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
            // After close() the handler is not told about the disconnect.
            if (!closed) {
                handler.obtainMessage(ControlMessageHandler.MSG_DISCONNECTED).sendToTarget();
            }
        }
    }

    /** The first line the dash sends must be the session UUID. */
    public boolean readUuid(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Each byte becomes one char. The line ends at '\n' or at end of stream, and trim removes
        // a trailing '\r'.
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
            // Past 64 chars the client is rejected without reading on.
            if (line.length() > 64) {
                return false;
            }
        }
        // If sessionUuid is null, any first line is accepted.
        return sessionUuid == null || sessionUuid.equals(line.toString().trim());
    }

    public void readFrames(DataInputStream in) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        while (!closed) {
            // When the dash closes, an EOFException ends the loop and serveTcp handles it as an
            // IOException.
            in.readFully(header);
            if (header[0] != (byte) 0xAA || header[1] != (byte) 0xBB || header[2] != (byte) 0xCC) {
                throw new IOException("bad frame header");
            }
            // Bytes 8 to 11 are read little endian. For example, 10 00 00 00 is 16.
            int length = ByteBuffer.wrap(header, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // A negative length or one over 8 MiB (8388608) throws and drops the connection before
            // anything is allocated.
            if (length < 0 || length > 8 * 1024 * 1024) {
                throw new IOException("bad frame length " + length);
            }
            byte[] frame = new byte[HEADER_SIZE + length];
            System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
            in.readFully(frame, HEADER_SIZE, length);
            // Each frame gets its own array because it is handed on as msg.obj.
            handler.obtainMessage(ControlMessageHandler.MSG_FRAME, frame).sendToTarget();
        }
    }

    /** Receives control frames from the dash on the UDP port; one datagram is one frame. */
    public void serveUdp() {
        try {
            udpSocket = new DatagramSocket(UDP_PORT);
            udpSocket.setReceiveBufferSize(1024 * 1024);
            udpSocket.setSendBufferSize(1024 * 1024);
        } catch (IOException e) {
            Logger2.logError("eryaLog", "udp listen failed " + e.getMessage());
            return;
        }
        // One buffer is reused for every receive. Data is copied out before it is handed on.
        byte[] buffer = new byte[UDP_CHUNK];
        while (!closed) {
            // The packet is new each time because receive shrinks its length to the size of the
            // last datagram.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udpSocket.receive(packet);
            } catch (IOException e) {
                break;
            }
            // MSG_CONNECTED is sent only while peerAddress is still null. Address and port always
            // follow the latest sender.
            boolean first = peerAddress == null;
            peerAddress = packet.getAddress();
            peerPort = packet.getPort();
            PingConfig.host = peerAddress.getHostAddress();
            if (first) {
                handler.obtainMessage(ControlMessageHandler.MSG_CONNECTED).sendToTarget();
            }
            // A datagram shorter than a header still updates the peer, but it is not passed on.
            if (packet.getLength() < HEADER_SIZE) {
                continue;
            }
            byte[] frame = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), frame, 0, frame.length);
            handler.obtainMessage(ControlMessageHandler.MSG_FRAME, frame).sendToTarget();
        }
    }

    /**
     * payload must be non-null. For example, type 4, sequence 1 and an empty payload give AA BB CC
     * 04 01 00 00 00 00 00 00 00.
     */
    public static byte[] frame(int type, int sequence, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) 0xAA).put((byte) 0xBB).put((byte) 0xCC).put((byte) type);
        buffer.putInt(sequence).putInt(payload.length).put(payload);
        return buffer.array();
    }

    public boolean isConnected() {
        return socket != null || (udpSocket != null && peerAddress != null);
    }

    /** Sends one frame over TCP when the dash is connected there, otherwise over UDP in chunks. */
    public synchronized boolean send(int type, byte[] payload) {
        // The number is used up even when the send fails.
        byte[] data = frame(type, sequence++, payload);
        // The volatile field is read once, so a concurrent close can't null it between the check
        // and the write.
        Socket tcp = socket;
        try {
            if (tcp != null) {
                OutputStream out = tcp.getOutputStream();
                out.write(data);
                out.flush();
                return true;
            }
            DatagramSocket udp = udpSocket;
            InetAddress peer = peerAddress;
            if (udp != null && peer != null) {
                // A 3000-byte frame goes out as 1472, 1472 and 56 bytes. Each piece is its own
                // datagram.
                for (int offset = 0; offset < data.length; offset += UDP_CHUNK) {
                    int size = Math.min(UDP_CHUNK, data.length - offset);
                    udp.send(new DatagramPacket(data, offset, size, peer, peerPort));
                }
                return true;
            }
        } catch (IOException e) {
            Logger2.logError("eryaLog", "send failed " + e.getMessage());
        }
        // Returns false with no link or after an IOException.
        return false;
    }

    /** One encoded H.264 access unit. */
    public boolean sendVideo(byte[] h264) {
        return send(TYPE_VIDEO, h264);
    }

    /** A JSON message (the same kind the BLE link carries) for payloads too big for BLE. */
    public boolean sendJson(String json) {
        return send(TYPE_JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Tells the dash the size of the picture the phone sends. */
    public void userWorkSpaceInfo(int width, int height) {
        // Width then height, little endian. For example, 1280 x 720 gives 00 05 00 00 D0 02 00 00.
        byte[] payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(width).putInt(height).array();
        send(TYPE_SIZE, payload);
    }

    public void close() {
        // closed is set first so both loops stop and serveTcp sends no disconnect.
        closed = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        if (udpSocket != null) {
            udpSocket.close();
        }
        socket = null;
    }
}
