package net.fennora.sytaren;

/**
 * Cuts a stream of audio bytes into packages of a fixed size: bytes are appended as they arrive and
 * onOnePackageFinished is called for every full package, in order. A partial package waits for the
 * next bytes.
 */
public abstract class RepackageByte {

    private final byte[] buffer;
    private int filled;

    public RepackageByte(int packageSize) {
        buffer = new byte[packageSize];
    }

    public synchronized void appendData(byte[] data, int offset, int length) {
        int pos = offset;
        int end = offset + length;
        while (pos < end) {
            // Copies only up to the room left in the current package, so one append can finish
            // several packages. For example, size 4 with 10 bytes gives two packages and leaves 2
            // bytes waiting.
            int n = Math.min(buffer.length - filled, end - pos);
            System.arraycopy(data, pos, buffer, filled, n);
            filled += n;
            pos += n;
            if (filled == buffer.length) {
                // The receiver gets a copy because the buffer is reused for the next package.
                onOnePackageFinished(buffer.clone());
                filled = 0;
            }
        }
    }

    public abstract void onOnePackageFinished(byte[] data);
}
