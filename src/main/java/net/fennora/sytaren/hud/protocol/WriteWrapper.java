/*
 * Queues outgoing BLE packets for each GATT characteristic and writes them to the remote device
 * one packet at a time. The put methods turn a Command, transparent bytes or chunked virtual bytes
 * into packets through DataManager and append them to the characteristic's blocking queue. A
 * worker thread created by start drains that queue in verifyLoopSend. After each write it waits on
 * a lock condition until singalWriteFinish signals or three seconds pass. setConnectedDevice and
 * setBluetoothGatt must be called before start, and start before any put, because the queue only
 * exists after start; clear tears everything down and interrupts the workers.
 */
package net.fennora.sytaren.hud.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.hud.protocol.inter.BleMessageCallback;
import net.fennora.sytaren.hud.protocol.utils.ByteChange;
import net.fennora.sytaren.hud.protocol.utils.ByteUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

public class WriteWrapper {
    /**
     * One FIFO of ready-to-write packets per characteristic, created in start; the put methods are
     * producers and the characteristic's worker thread is the only consumer.
     */
    private final Map<BluetoothGattCharacteristic, LinkedBlockingQueue<byte[]>> mSendDataQueue = new HashMap<>();
    private final Map<BluetoothGattCharacteristic, Vector<byte[]>> mSendVirtualDataQueue = new HashMap<>();
    /**
     * Set by verifyVirtualLoopSend and setIsWaitingWriteFinish and shown in logs; the worker loop
     * paces itself by the condition wait, not by this flag.
     */
    private final AtomicBoolean isWaitingWriteFinish = new AtomicBoolean(false);
    private final AtomicBoolean isVirtualWaitingWriteFinish = new AtomicBoolean(false);
    /**
     * The lock and condition for a characteristic form the handshake between the worker, which
     * awaits after each write, and singalWriteFinish, which signals.
     */
    private final Map<BluetoothGattCharacteristic, Condition> mConditions = new HashMap<>();
    private final Map<BluetoothGattCharacteristic, Thread> mTask = new HashMap<>();
    /**
     * Per-characteristic run flag: absent means never started or cleared, true means the worker
     * keeps looping, and false means stop was requested. Because stop leaves a false entry, start
     * does nothing for that characteristic until clear removes it.
     */
    private final Map<BluetoothGattCharacteristic, Boolean> mTaskLoop = new HashMap<>();
    private final Map<BluetoothGattCharacteristic, Lock> mLocks = new HashMap<>();
    private int allowPass = 1; //1通过 2没通过
    /**
     * Chunk size passed to ByteChange.createProtocolPackets in putVirtualCommand2, and one of the
     * two bounds in the short-packet check logged by verifyLoopSend.
     */
    private int bleToJpetLength = 25; //ble传输到j-pet的设置长度
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mConnectedDevice;
    private BleMessageCallback mBleMessageCallback;

    /**
     * Only read for logging in verifyLoopSend; packet sizing is left to DataManager.
     */
    private int mtu = 20;

    /**
     * Idempotent per characteristic: the early return on any existing run flag keeps a second
     * worker from draining the same queue. The lock, condition and queue are registered before the
     * thread starts, so the worker finds them on its first pass.
     */
    public void start(BluetoothGattCharacteristic characteristic) {
        Boolean loop = mTaskLoop.get(characteristic);
        if (loop != null) {
            return;
        }

        final Lock lock = new ReentrantLock();
        mLocks.put(characteristic, lock);
        Condition condition = lock.newCondition();
        mConditions.put(characteristic, condition);
        mSendDataQueue.put(characteristic, new LinkedBlockingQueue<byte[]>());
        mTaskLoop.put(characteristic, true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                verifyLoopSend(characteristic);
            }
        });
        mTask.put(characteristic, thread);
        thread.start();
    }

    /**
     * Only flips the flag. The worker notices on its next loop check, which can take up to the 100
     * ms poll plus the 3 s write wait.
     */
    public void stop(BluetoothGattCharacteristic characteristic) {
        Boolean loop = mTaskLoop.get(characteristic);
        if (loop == null) {
            return;
        }
        mTaskLoop.put(characteristic, false);
    }

    public void setAllowPass(boolean allow) {
        allowPass = allow ? 1 : 2;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Drops the command with an error log when no device is connected, when sending is blocked by
     * setAllowPass(false), or when command is null. DataManager splits the command into packets
     * according to the characteristic's write type, and the packets are appended in order.
     */
    public void putCommand(BluetoothGattCharacteristic characteristic, Command command, DataManager mSendDataManager) {
        if (mConnectedDevice == null) {
            HudProtocolLogger.e("putCommand return; because connectedDevice null");
            return;
        }
        if (allowPass == 2) {
            HudProtocolLogger.e("putCommand allowPass fail ");
            return;
        }
        if (command == null) {
            HudProtocolLogger.e("putCommand command == null ");
            return;
        }

        command.getCommandType();
        String dataString = ByteUtils.bytesToHexString(command.getData());
        List<byte[]> packetList = mSendDataManager.getPacketList(command, characteristic.getWriteType());

        // This is null when start was not called for the characteristic; the add then throws
        // inside the try and the exception is only printed.
        LinkedBlockingQueue<byte[]> queue = mSendDataQueue.get(characteristic);
        for (byte[] data : packetList) {
            try {
                queue.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HudProtocolLogger.d("putCommand command:" + dataString + ", uuid:" + characteristic.getUuid() + ", id:" + characteristic.getInstanceId() + ", isWaitingWriteFinish: " + isWaitingWriteFinish.get());
    }

    public void setBleToJpetLength(int bleToJpetLength) {
        HudProtocolLogger.d("setBleToJpetLength:" + bleToJpetLength);
        this.bleToJpetLength = bleToJpetLength;
    }

    /**
     * Wraps the raw bytes in a single transparent command. Unlike putVirtualCommand2, there is no
     * bleToJpetLength chunking before DataManager builds the packets.
     */
    public void putTransparentProtocol(BluetoothGattCharacteristic characteristic, byte[] bytes, DataManager mSendDataManager) {
        if (mConnectedDevice == null) {
            HudProtocolLogger.e("putVirtualCommand2 return; because connectedDevice null");
            return;
        }
        if (allowPass == 2) {
            HudProtocolLogger.e("putVirtualCommand2 allowPass fail ");
            return;
        }
        if (bytes == null) {
            HudProtocolLogger.e("putVirtualCommand2 data == null ");
            return;
        }
        Command data = CommandParser.createTransparentCommand(bytes);
        List<byte[]> packList = mSendDataManager.getVirtualPacketList(data, characteristic.getWriteType());

        LinkedBlockingQueue<byte[]> queue = mSendDataQueue.get(characteristic);
        for (byte[] p : packList) {
            try {
                queue.add(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HudProtocolLogger.d("putTransparentProtocol data size = " + bytes.length + ", packetList2 size = " + packList.size() + "isWaitingWriteFinish:" + isWaitingWriteFinish + "    data =:" + ByteUtils.bytesToHexString(bytes));
    }

    public void putVirtualCommand2(BluetoothGattCharacteristic characteristic, byte[] bytes, DataManager mSendDataManager) {
        if (mConnectedDevice == null) {
            HudProtocolLogger.e("putVirtualCommand2 return; because connectedDevice null");
            return;
        }
        if (allowPass == 2) {
            HudProtocolLogger.e("putVirtualCommand2 allowPass fail ");
            return;
        }
        if (bytes == null) {
            HudProtocolLogger.e("putVirtualCommand2 data == null ");
            return;
        }

        // Splits the payload into chunks sized by bleToJpetLength first. Each chunk becomes its
        // own virtual command and is packetised separately, all onto the same queue in chunk
        // order.
        List<byte[]> bytesList = ByteChange.createProtocolPackets(bytes, bleToJpetLength);

        LinkedBlockingQueue<byte[]> queue = mSendDataQueue.get(characteristic);

        for (byte[] bs : bytesList) {
            Command data = CommandParser.createVirtualCommand(bs);
            List<byte[]> packList = mSendDataManager.getVirtualPacketList(data, characteristic.getWriteType());
            for (byte[] p : packList) {
                try {
                    queue.add(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        HudProtocolLogger.d("putVirtualCommand2 command:" + ", uuid:" + characteristic.getUuid() + ", id:" + characteristic.getInstanceId() + ", isWaitingWriteFinish: " + isWaitingWriteFinish.get());
    }

    //循环写数据
    public void verifyLoopSend(BluetoothGattCharacteristic characteristic) {

        // Runs on the worker thread for as long as the characteristic's run flag stays true. If
        // the device or GATT is missing here, the thread ends at once while the run flag stays
        // true, so start will not spawn another.
        if (mConnectedDevice == null) {
            HudProtocolLogger.e("write return; because connectedDevice null");
            return;
        }

        if (mBluetoothGatt == null) {
            HudProtocolLogger.e("write return; because gatt null");
            return;
        }

        LinkedBlockingQueue<byte[]> queue = mSendDataQueue.get(characteristic);
        // Boolean.TRUE.equals treats a missing entry, as left by clear, as stop, so an interrupted
        // worker exits on its next check.
        while (Boolean.TRUE.equals(mTaskLoop.get(characteristic))) {
            byte[] data = null;
            try {
                // The 100 ms timeout keeps the loop revisiting the run flag and the GATT reference
                // even when nothing is queued. An interrupt just loops back to that check.
                data = queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                HudProtocolLogger.e("InterruptedException" + e.getMessage());
                continue;
            }

            if (mBluetoothGatt == null) {
                HudProtocolLogger.e("write return; because gatt null");
                return;
            }
            final Lock lock = mLocks.get(characteristic);
            if (lock == null) {
                HudProtocolLogger.e("mLocks.get(characteristic) == null");
                continue;
            }

            if (data == null) {
                continue;
            }

            final Condition condition = mConditions.get(characteristic);
            if (condition == null) {
                HudProtocolLogger.e("mConditions.get(characteristic) == null");
                continue;
            }

            // The lock is taken before writing, so a write callback that arrives quickly blocks in
            // singalWriteFinish until await releases the lock. Without this, the signal could fire
            // before anyone waits and be lost.
            lock.lock();

            // From Android 13 the value is passed to writeCharacteristic directly and an int
            // status comes back; older versions need setValue on the characteristic and return a
            // boolean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int result = mBluetoothGatt.writeCharacteristic(characteristic, data, characteristic.getWriteType());
                HudProtocolLogger.d("writeCharacteristic with " + Build.VERSION.SDK_INT + ", " + result);
            } else {
                characteristic.setValue(data);
                boolean result = mBluetoothGatt.writeCharacteristic(characteristic);
                HudProtocolLogger.d("writeCharacteristic = " + result);
            }

            String value = ByteUtils.bytesToHexString(data);
            // Used for logging only. For example, with mtu 20 and bleToJpetLength 25 the bound is
            // 20, so a 12-byte packet logs true and a 20-byte packet logs false.
            boolean ifIsCallBy = data.length < Math.min(mtu, bleToJpetLength);
            Log.d("ble_protocol", "verifyLoopSend write data = " + value + "isCallback:" + ifIsCallBy + "   bytes:" + data.length);
            //等待写入完成的回调，最多3秒
            try {
                // A timeout is not treated as an error: after 3 s the worker moves on to the next
                // packet whether or not the callback came.
                condition.await(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                HudProtocolLogger.e("InterruptedException" + e.getMessage());
            } finally {
                lock.unlock();
            }
            // Checked after the wait, so this runs once the packet's wait has ended. data[3] is a
            // signed byte; for example, -90 gives an absolute value of 90, which exceeds 80 and
            // triggers sendMessageEnd.
            if (value.contains("24,64,")) {
                byte onedata = data[3];
                Log.d("ble_protocol", "verifyLoopSend fourthElement = " + onedata);
                if (mBleMessageCallback != null && Math.abs(onedata) > 80) {
                    Log.d("ble_protocol", "sendMessageEnd()");
                    mBleMessageCallback.sendMessageEnd();
                }
            }
        }
    }

    //写入完成，唤醒等待的发送线程
    public void singalWriteFinish(BluetoothGattCharacteristic characteristic) {
        // Called on write completion; returns quietly when the characteristic was never started or
        // has been cleared.
        final Lock lock = mLocks.get(characteristic);
        if (lock == null) {
            HudProtocolLogger.e("mLocks.get(characteristic) == null");
            return;
        }
        final Condition condition = mConditions.get(characteristic);
        if (condition == null) {
            HudProtocolLogger.e("mConditions.get(characteristic) == null");
            return;
        }

        lock.lock();
        try {
            // signalAll wakes the worker waiting on this characteristic; with no waiter, the
            // signal has no effect.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    //发送虚拟指令
    public void verifyVirtualLoopSend(BluetoothGattCharacteristic characteristic) {
        // Sends one packet per call from the separate Vector queue, so it must be called again to
        // send each further packet. When that queue is empty or absent, it reports sendMessageEnd
        // and clears isVirtualWaitingWriteFinish.
        if (mConnectedDevice == null) {
            HudProtocolLogger.e("write return; because connectedDevice null");
            return;
        }

        if (mBluetoothGatt == null) {
            HudProtocolLogger.e("write return; because gatt null");
            return;
        }

        Vector<byte[]> queue = mSendVirtualDataQueue.get(characteristic);
        if (queue != null && !queue.isEmpty()) {
            isWaitingWriteFinish.set(true);
            // Removing index 0 takes packets in the order they were added.
            byte[] bytes = queue.remove(0);
            HudProtocolLogger.d("verifyVirtualLoopSend queue size = " + queue.size() + ", write data = " + ByteUtils.bytesToHexString(bytes));

            if (mBluetoothGatt == null) {
                HudProtocolLogger.e("write return; because gatt null");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int result = mBluetoothGatt.writeCharacteristic(characteristic, bytes, characteristic.getWriteType());
                HudProtocolLogger.d("writeCharacteristic2 with " + Build.VERSION.SDK_INT + ", " + result);
            } else {
                characteristic.setValue(bytes);
                boolean result = mBluetoothGatt.writeCharacteristic(characteristic);
                HudProtocolLogger.d("writeCharacteristic2  = " + result);
            }
        } else {
            HudProtocolLogger.d("queue is null");
            if (mBleMessageCallback != null) {
                mBleMessageCallback.sendMessageEnd();
            }
            isVirtualWaitingWriteFinish.set(false);
        }
    }


    public void setConnectedDevice(BluetoothDevice connectedDevice) {
        this.mConnectedDevice = connectedDevice;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.mBluetoothGatt = bluetoothGatt;
    }

    public void setIsWaitingWriteFinish(boolean isWaiting) {
        this.isWaitingWriteFinish.set(isWaiting);
    }


    public void setIsVirtualWaitingWriteFinish(boolean virtualWaitingWriteFinish) {
        isVirtualWaitingWriteFinish.set(virtualWaitingWriteFinish);
    }

    public boolean isVirtualWaitingWriteFinish() {
        return isVirtualWaitingWriteFinish.get();
    }

    public void setBleMessageCallback(BleMessageCallback bleMessageCallback) {
        this.mBleMessageCallback = bleMessageCallback;
    }

    public boolean isWaitingWriteFinish() {
        return isWaitingWriteFinish.get();
    }

    /**
     * Clears the queues and sync objects, interrupts every worker, and forgets the device and
     * GATT. Workers exit because their run-flag entry is gone and mBluetoothGatt is null.
     * allowPass is reset so a later session accepts puts again.
     */
    public void clear() {
        mSendDataQueue.clear();
        mSendVirtualDataQueue.clear();
        for (Thread t : mTask.values()) {
            t.interrupt();
        }
        mTask.clear();
        mTaskLoop.clear();
        mLocks.clear();
        mConditions.clear();
        mBluetoothGatt = null;
        mConnectedDevice = null;
        allowPass = 1;
    }

    /**
     * Removes the queue entries from both maps but leaves workers, locks and run flags in place; a
     * running worker keeps the queue reference it took when it started.
     */
    public void stopWrite(){
        mSendDataQueue.clear();
        mSendVirtualDataQueue.clear();
    }
}
