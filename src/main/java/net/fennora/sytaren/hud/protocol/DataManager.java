/*
 * Splits outgoing bytes into BLE-sized chunks and rebuilds incoming notification chunks into
 * framed commands for one GATT characteristic. Chunks arrive in onReceive, which posts them to a
 * private HandlerThread. On that thread putCacheBuffer appends them to a growable ByteBuffer, and
 * readCommand tries to parse one frame: head 36, command, length, data, verify byte and end byte
 * 10. A parsed frame goes to the Callback, Base64-decoded when needDecode is set. release stops
 * the worker thread and ends further parsing.
 */
package net.fennora.sytaren.hud.protocol;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.hud.protocol.utils.BleBase64Encoder;
import net.fennora.sytaren.hud.protocol.utils.ByteUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

class DataManager {

    private final BluetoothGattCharacteristic characteristic;

    /**
     * The default equals the minimum ATT MTU of 23 bytes, which leaves 20 payload bytes per write.
     */
    private int mtu = 23;

    /**
     * Only getPacketList reads this, where it caps the chunk size together with mtu.
     */
    private int bleToJpetLength = 256;

    /**
     * Atomic so that onReceive sees a release made from another thread, since release takes no
     * lock.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);

    /**
     * Position marks the end of the buffered bytes. The buffer is only ever reallocated larger,
     * never shrunk.
     */
    private ByteBuffer mReceiveCache = ByteBuffer.allocate(0);

    private HandlerThread mHandleThread;
    private Handler mHandler;
    private Callback callback;
    public boolean needDecode = false;

    /**
     * The thread is named after the characteristic UUID and started at once, so onReceive can post
     * from its first call.
     */
    DataManager(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        mHandleThread = new HandlerThread("BleReader-" + characteristic.getUuid());
        mHandleThread.start();
        mHandler = new Handler(mHandleThread.getLooper());
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void setMtu(int mtu) {
        this.mtu = mtu;
        HudProtocolLogger.d("setMtu() mtu:" + mtu);
    }

    public void setBleToJpetLength(int length) {
        this.bleToJpetLength = length;
        HudProtocolLogger.d("setBleToJpetLength() length:" + length);
    }

    /**
     * The flag is set first so that onReceive stops posting, and pending posts are then removed.
     * After this, mHandler is null and onReceive returns early.
     */
    void release() {
        isReleased.set(true);
        mReceiveCache.clear();
        if (mHandleThread != null) {
            mHandleThread.quit();
            mHandleThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Chunk size is the smaller of bleToJpetLength and mtu, minus 3 bytes for the ATT write
     * header, or minus 12 for signed writes. With mtu 23 and the default 256, unitSize is 20, so
     * 45 data bytes give chunks of 20, 20 and 5. Empty data gives an empty list.
     */
    synchronized List<byte[]> getPacketList(Command com, int type) {
        List<byte[]> packetList = new ArrayList<>();
        int unitSize;
        final byte[] data = com.getData();
        if (type != BluetoothGattCharacteristic.WRITE_TYPE_SIGNED) {
            unitSize = Math.min(bleToJpetLength, mtu) - 3;
        } else {
            unitSize = Math.min(bleToJpetLength, mtu) - 12;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.remaining() > 0) {
            int length = buffer.remaining();
            if (length >= unitSize) {
                length = unitSize;
            }
            byte[] tmp = new byte[length];
            buffer.get(tmp, 0, length);
            packetList.add(tmp);
        }
        return packetList;
    }

    /**
     * Same split as getPacketList but sized by mtu alone. For example, mtu 185 with a 100-byte
     * limit gives 182-byte chunks here and 97-byte chunks there.
     */
    synchronized List<byte[]> getVirtualPacketList(Command com, int type) {
        List<byte[]> packetList = new ArrayList<>();
        int unitSize;
        final byte[] data = com.getData();
        if (type != BluetoothGattCharacteristic.WRITE_TYPE_SIGNED) {
            unitSize = mtu - 3;
        } else {
            unitSize = mtu - 12;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.remaining() > 0) {
            int length = buffer.remaining();
            if (length >= unitSize) {
                length = unitSize;
            }
            byte[] tmp = new byte[length];
            buffer.get(tmp, 0, length);
            packetList.add(tmp);
        }
        return packetList;
    }

    /**
     * Splits raw bytes with the mtu-only rule of getVirtualPacketList, without taking them from a
     * Command.
     */
    synchronized List<byte[]> getTransparentPacketList(byte[] data, int type) {
        List<byte[]> packetList = new ArrayList<>();
        int unitSize;
        if (type != BluetoothGattCharacteristic.WRITE_TYPE_SIGNED) {
            unitSize = mtu - 3;
        } else {
            unitSize = mtu - 12;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.remaining() > 0) {
            int length = buffer.remaining();
            if (length >= unitSize) {
                length = unitSize;
            }
            byte[] tmp = new byte[length];
            buffer.get(tmp, 0, length);
            packetList.add(tmp);
        }
        return packetList;
    }


    /**
     * Cache work runs only on the handler thread, so the cache is touched by one thread in order.
     * The array is captured by reference.
     */
    synchronized void onReceive(byte[] data) {
        Log.d("ble_protocol","onReceive : characteristic data " + ByteUtils.toHexString(data));
        if (isReleased.get()) return;
        // The local copy keeps the null check valid even if release clears mHandler before the
        // post.
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                putCacheBuffer(data);
                readCommand();
            });
        }
    }


    /**
     * A chunk starting with 36 drops any partial frame left in the cache. When a chunk does not
     * fit, the buffer is replaced by one sized exactly for old plus new bytes: 20 buffered bytes
     * and a 15-byte chunk give capacity 35.
     */
    private void putCacheBuffer(byte[] commandBytes) {
        // 36 ('$') marks the head of a new packet
        if (commandBytes.length > 0 && commandBytes[0] == 36) {
            mReceiveCache.clear();
            HudProtocolLogger.d("clear cache with new head");
        }
        int capacity = mReceiveCache.capacity();
        int bufPosition = mReceiveCache.position();
        int spaceUnused = capacity - bufPosition;
        if (commandBytes.length > spaceUnused) {
            byte[] extraOld = new byte[bufPosition];
            mReceiveCache.position(0);
            mReceiveCache.get(extraOld, 0, bufPosition);
            int newCapacity = bufPosition + commandBytes.length;
            mReceiveCache = ByteBuffer.allocate(newCapacity);
            mReceiveCache.put(extraOld, 0, bufPosition);
        }
        mReceiveCache.put(commandBytes);
    }

    /**
     * Reads from index 0. When no frame completes, position is left at the end of the buffered
     * bytes, so the next chunk is appended after them.
     */
    private void readCommand() {
        final int position = mReceiveCache.position();
        if (position < 3) {
            return;
        }
        mReceiveCache.position(0);
        byte tHead = mReceiveCache.get();
        byte tCommand;
        int tLength;
        HudProtocolLogger.e("head:0x" + Integer.toHexString(tHead) + ", position:" + position);
        // packet: head(36), command, length, data, verify, end(10)
        if (36 == tHead) {
            tCommand = mReceiveCache.get();
            // tLength counts every frame byte but one. A frame holds 3 header bytes, tLength - 4
            // data bytes, a verify byte and an end byte, tLength + 1 in all. So tLength 6 means 2
            // data bytes and needs at least 7 buffered bytes.
            tLength = Command.checkByte(mReceiveCache.get());
            if (tLength >= 4 && position >= 1 + tLength) {
                byte[] tData = new byte[tLength - 4];
                if (tData.length > 0) {
                    mReceiveCache.get(tData, 0, tData.length);
                }
                byte tVerify = mReceiveCache.get();
                // The received verify byte must equal this value, computed by Command over head,
                // command, length and data.
                byte ver = Command.getVerify(tHead, tCommand, tLength, tData);
                if (tVerify == ver) {
                    byte tEnd = mReceiveCache.get();
                    if (10 == tEnd) {
                        // drop the consumed packet from the cache
                        mReceiveCache.limit(position);
                        // limit(position) keeps compact from copying stale bytes past the buffered
                        // end. compact then moves any bytes after the end byte to index 0.
                        mReceiveCache.compact();
                        // After compact, position marks the leftover end, so any bytes that
                        // follow the packet stay buffered.
                        onReceiveCommand(tHead, tCommand, tLength, tData, tVerify, tEnd);
                        return;
                    }
                } else {
                    HudProtocolLogger.e("verify:" + tVerify + ", ver:" + ver);
                }
            }
        }
        // restore old position
        mReceiveCache.position(position);
    }

    /**
     * The cID byte widens to int with sign extension, so 0x80 reaches the callback as -128.
     */
    private void onReceiveCommand(byte head, byte cID, int length, byte[] data, byte verify, byte end) {
        if (data.length > 0) {
            HudProtocolLogger.d(String.format("onReceiveCommand() 0x [%s,%s,%s,%s,%s,%s]", ByteUtils.toHexString(head), ByteUtils.toHexString(cID), ByteUtils.toHexString(length), ByteUtils.toHexString(data), ByteUtils.toHexString(verify), ByteUtils.toHexString(end)));
        } else {
            HudProtocolLogger.d(String.format("onReceiveCommand() 0x [%s,%s,%s,%s,%s]", ByteUtils.toHexString(head), ByteUtils.toHexString(cID), ByteUtils.toHexString(length), ByteUtils.toHexString(verify), ByteUtils.toHexString(end)));
        }
        if (callback != null) {
            byte[] deliverData;
            if (needDecode) {
                deliverData = BleBase64Encoder.decode(data);
            } else {
                deliverData = data;
            }
            callback.onReceiveCommand(characteristic, cID, deliverData);
        }
    }

    /**
     * Equality and hash use only the characteristic UUID, so two managers for the same UUID count
     * as the same key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataManager that = (DataManager) o;
        return characteristic.getUuid().equals(that.characteristic.getUuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(characteristic.getUuid());
    }

    public interface Callback {
        void onReceiveCommand(BluetoothGattCharacteristic characteristic, int cID, byte[] data);
    }
}
