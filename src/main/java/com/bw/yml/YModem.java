package com.bw.yml;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sends one file with the YModem protocol (CRC-16 mode). Outgoing packets are handed to the
 * listener's onDataReady (the caller writes them to its link); the receiver's answers are fed in
 * through onReceiveData. The receiver starts with 'C'; the sender answers with the header packet
 * (block 0: file name, size), then the data blocks (128 bytes with SOH or 1024 with STX, padded
 * with 0x1A), each acknowledged with ACK or repeated on NAK, then EOT (repeated once after a NAK)
 * and an empty block 0. A packet left unanswered is sent again; after too many errors, or a CAN,
 * the transfer fails.
 */
public class YModem {
    private static final String TAG = "YModem";

    /** Largest data size of one packet. */
    public static final int mSize = 1024;

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    /**
     * The 'C' by which the receiver asks for CRC-16 mode. It comes before the header, before the
     * first data block, and before the closing empty block.
     */
    private static final byte CRC_REQUEST = 0x43;
    private static final byte PAD = 0x1A;
    private static final int HEADER_SIZE = 128;
    /**
     * errors goes back to 0 on each ACK. The 11th NAK or timeout in a row fails the transfer.
     */
    private static final int MAX_ERRORS = 10;
    /**
     * A receiver that stays silent therefore fails the transfer after 11 timeouts, about 55 s.
     */
    private static final long TIMEOUT_MS = 5000;

    private enum Step {
        IDLE, WAIT_START, HEADER_SENT, WAIT_DATA_START, DATA_SENT, EOT_SENT, EOT_RESENT, WAIT_END_START, END_SENT, DONE
    }

    private final Context context;
    private final String filePath;
    private final String fileName;
    private final String md5;
    private final int sendSize;
    private final YModemListener listener;
    private final TimeOutHelper timer = new TimeOutHelper();

    private Step step = Step.IDLE;
    private InputStream stream;
    private int fileSize;
    private int sentSize;
    private int blockNumber;
    private byte[] lastPacket;
    private int lastDataLength;
    private int errors;

    private YModem(Builder builder) {
        context = builder.context;
        filePath = builder.filePath;
        fileName = builder.fileName;
        md5 = builder.md5;
        sendSize = builder.sendSize;
        listener = builder.listener;
    }

    /** Opens the file and waits for the receiver's 'C'. */
    public synchronized void start() {
        try {
            stream = new InputStreamSource().getStream(context, filePath);
            // The size must be known before the 'C' arrives, because the header packet carries it.
            fileSize = fileSize();
        } catch (IOException e) {
            fail("cannot open " + filePath + ": " + e.getMessage());
            return;
        }
        sentSize = 0;
        blockNumber = 0;
        errors = 0;
        step = Step.WAIT_START;
        armTimer();
    }

    /** Stops the transfer without telling the receiver. */
    public synchronized void stop() {
        step = Step.DONE;
        timer.stopTimer();
        // After this, a timeout already posted on the main thread calls nothing.
        timer.unRegisterListener();
        closeStream();
    }

    /** Bytes the receiver sent. */
    public synchronized void onReceiveData(byte[] data) {
        if (data == null) {
            return;
        }
        for (byte b : data) {
            // Checked for every byte: once a byte ends the transfer, the rest of this chunk is
            // dropped.
            if (step == Step.IDLE || step == Step.DONE) {
                return;
            }
            handle(b);
        }
    }

    private void handle(byte b) {
        // A single CAN at any step ends the transfer. No second CAN is awaited.
        if (b == CAN) {
            fail("transfer cancelled by the receiver");
            return;
        }
        switch (step) {
            case WAIT_START:
                if (b == CRC_REQUEST) {
                    send(headerPacket(fileName, fileSize), Step.HEADER_SENT);
                }
                break;
            case HEADER_SENT:
                if (b == ACK) {
                    errors = 0;
                    step = Step.WAIT_DATA_START;
                    armTimer();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_DATA_START:
                if (b == CRC_REQUEST) {
                    sendNextBlock();
                }
                break;
            case DATA_SENT:
                if (b == ACK) {
                    errors = 0;
                    // Counts only the real bytes of the acknowledged block, not its padding,
                    // capped at fileSize for the progress callback.
                    sentSize = Math.min(fileSize, sentSize + lastDataLength);
                    listener.onProgress(sentSize, fileSize);
                    sendNextBlock();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case EOT_SENT:
                if (b == NAK) {
                    // The first NAK to EOT is answered with a second EOT. Further NAKs count as
                    // errors in EOT_RESENT.
                    send(new byte[]{EOT}, Step.EOT_RESENT);
                } else if (b == ACK) {
                    step = Step.WAIT_END_START;
                    armTimer();
                }
                break;
            case EOT_RESENT:
                if (b == ACK) {
                    step = Step.WAIT_END_START;
                    armTimer();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_END_START:
                if (b == CRC_REQUEST) {
                    // With a null name all 128 data bytes stay 0: the empty block 0 that ends the
                    // session.
                    send(headerPacket(null, 0), Step.END_SENT);
                }
                break;
            case END_SENT:
                if (b == ACK) {
                    finish();
                } else if (b == NAK) {
                    resend();
                }
                break;
            default:
                break;
        }
    }

    private void sendNextBlock() {
        byte[] data = new byte[sendSize];
        int read;
        try {
            read = readFully(data);
        } catch (IOException e) {
            fail("cannot read " + filePath + ": " + e.getMessage());
            return;
        }
        // readFully fills the whole buffer unless the file ends. So a result of 0 means every byte
        // has been sent and acknowledged.
        if (read <= 0) {
            send(new byte[]{EOT}, Step.EOT_SENT);
            return;
        }
        Arrays.fill(data, read, data.length, PAD);
        // The header used block 0, so data starts at 1. After 255 the number wraps to 0.
        blockNumber = (blockNumber + 1) & 0xFF;
        lastDataLength = read;
        send(packet(sendSize == HEADER_SIZE ? SOH : STX, blockNumber, data), Step.DATA_SENT);
    }

    private byte[] headerPacket(String name, int size) {
        byte[] data = new byte[HEADER_SIZE];
        if (name != null) {
            // The size is in decimal, optionally followed by a space and the MD5, e.g. "1234
            // <md5>".
            String header = size + (md5 == null || md5.isEmpty() ? "" : " " + md5);
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] sizeBytes = header.getBytes(StandardCharsets.US_ASCII);
            // The name, a 0 byte, the size text and a final 0 must fit in 128 bytes. For example,
            // size "1234" leaves at most 122 bytes for the name, and a longer name is cut.
            int nameLength = Math.min(nameBytes.length, HEADER_SIZE - sizeBytes.length - 2);
            System.arraycopy(nameBytes, 0, data, 0, nameLength);
            // The skipped byte after the name stays 0 and separates name from size.
            System.arraycopy(sizeBytes, 0, data, nameLength + 1, sizeBytes.length);
        }
        return packet(SOH, 0, data);
    }

    private static byte[] packet(byte start, int number, byte[] data) {
        // Start byte, number, complement, data, then 2 CRC bytes: 133 bytes for 128 data bytes,
        // 1029 for 1024.
        byte[] packet = new byte[3 + data.length + 2];
        packet[0] = start;
        packet[1] = (byte) number;
        packet[2] = (byte) ~number;
        System.arraycopy(data, 0, packet, 3, data.length);
        // The CRC covers the data only and is written high byte first.
        int crc = crc16(data);
        packet[packet.length - 2] = (byte) (crc >> 8);
        packet[packet.length - 1] = (byte) crc;
        return packet;
    }

    /** CRC-16/XMODEM (polynomial 0x1021, start 0). */
    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private void send(byte[] packet, Step next) {
        // Kept so resend and a timeout repeat exactly the same bytes.
        lastPacket = packet;
        step = next;
        listener.onDataReady(packet);
        armTimer();
    }

    private void resend() {
        if (++errors > MAX_ERRORS) {
            fail("too many errors at step " + step);
            return;
        }
        listener.onDataReady(lastPacket);
        armTimer();
    }

    private void armTimer() {
        timer.startTimer(this::onTimeOut, TIMEOUT_MS);
    }

    /**
     * Runs on the main thread. synchronized keeps it from interleaving with onReceiveData on
     * another thread.
     */
    private synchronized void onTimeOut() {
        if (step == Step.DONE || step == Step.IDLE) {
            return;
        }
        // In the waiting steps there is nothing to repeat, since the receiver has to send 'C'. A
        // timeout there only counts an error and waits again.
        if (lastPacket == null || step == Step.WAIT_START || step == Step.WAIT_DATA_START || step == Step.WAIT_END_START) {
            if (++errors > MAX_ERRORS) {
                fail("no answer from the receiver at step " + step);
            } else {
                armTimer();
            }
            return;
        }
        Log.w(TAG, "timeout at step " + step + ", sending again");
        resend();
    }

    private void finish() {
        step = Step.DONE;
        timer.stopTimer();
        closeStream();
        listener.onSuccess();
    }

    private void fail(String reason) {
        Log.e(TAG, reason);
        step = Step.DONE;
        timer.stopTimer();
        closeStream();
        listener.onFailed(reason);
    }

    private int readFully(byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = stream.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private int fileSize() throws IOException {
        if (SourceScheme.ofUri(filePath) == SourceScheme.ASSETS) {
            // An asset has no File, so its length is found by reading it through once.
            try (InputStream in = context.getAssets().open(SourceScheme.ASSETS.crop(filePath))) {
                int size = 0;
                byte[] buffer = new byte[mSize];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    size += read;
                }
                return size;
            }
        }
        return (int) new File(SourceScheme.FILE.crop(filePath)).length();
    }

    private void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
            stream = null;
        }
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String md5;
        private int sendSize = mSize;
        private YModemListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        /** A path, "file://path" or "assets://path". */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Name sent in the header packet. */
        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** MD5 added to the header after the size; empty for none. */
        public Builder checkMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /** Data bytes per packet: 128 (SOH packets) or 1024 (STX packets). */
        public Builder sendSize(int size) {
            // Values up to 128 give 128, and anything larger gives 1024, e.g. 512 gives 1024.
            this.sendSize = size <= HEADER_SIZE ? HEADER_SIZE : mSize;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            if (fileName == null && filePath != null) {
                fileName = new File(filePath).getName();
            }
            return new YModem(this);
        }
    }
}
