/*
 * Base for BLE connection presenters that track one connecting device and one connected device,
 * keep a stored binding flag per device address through BleUtil, and own the BluetoothGatt handle.
 * Subclasses start connections through connectDevice and call onConnected on success, which moves
 * the device from the connecting slot to the connected slot and marks it bound. Teardown runs
 * through disconnect or releaseGatt, which clear both slots and close the GATT. Timeouts are
 * posted on the main-looper handler as TimeOutRunnable instances, which report through the
 * subclass's onSafeError.
 */
package net.fennora.sytaren.bluetooth.ble;

import static android.bluetooth.BluetoothGatt.GATT_CONNECTION_CONGESTED;
import static android.bluetooth.BluetoothGatt.GATT_FAILURE;
import static android.bluetooth.BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
import static android.bluetooth.BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION;
import static android.bluetooth.BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH;
import static android.bluetooth.BluetoothGatt.GATT_INVALID_OFFSET;
import static android.bluetooth.BluetoothGatt.GATT_READ_NOT_PERMITTED;
import static android.bluetooth.BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;
import static android.bluetooth.BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_CONNECTING;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTED;
import static android.bluetooth.BluetoothProfile.STATE_DISCONNECTING;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.UUID;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.constant.Error;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

public abstract class DevicePresenter {
    public final static String TAG = "DevicePresenter";
    /**
     * Standard Bluetooth Client Characteristic Configuration descriptor (0x2902).
     */
    protected static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    protected static final long DEFAULT_TIME_OUT_TIME = 60000;
    protected SafeCallback mCallback;
    protected Context mContext;

    /**
     * Only onConnected and releaseGatt change these slots, and isConnected and isConnecting simply
     * test them for null.
     */
    protected IDevice mConnectedDevice;
    protected IDevice mConnectingDevice;

    protected BluetoothGatt mGatt;

    /**
     * Bound to the main looper. onDestroy clears every pending callback on it, so a posted timeout
     * cannot fire after teardown.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected LinkedList<BluetoothGattCharacteristic> mDeviceInfoQueue = new LinkedList<>();

    /**
     * Per-subclass log tag used by TimeOutRunnable, while the static TAG is used by the close and
     * release logging.
     */
    protected abstract String TAG();

    public abstract void connectDevice(IDevice device);

    /**
     * Subclasses may override this; the base returns 1600 for a bonded device and 300 otherwise.
     */
    protected int getServiceDiscoveryDelay(boolean bonded) {
        return bonded ? 1600 : 300;
    }

    public final boolean isConnected() {
        return mConnectedDevice != null;
    }

    public final IDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    public final boolean isConnecting() {
        return mConnectingDevice != null;
    }

    public final IDevice getConnectingDevice() {
        return mConnectingDevice;
    }

    /**
     * Reads the stored binding flag by address. It turns true after onConnected and false after
     * disconnect(true).
     */
    public final boolean checkedAutoConnect(IDevice device) {
        return BleUtil.getDeviceIsBinding(mContext, device.address);
    }

    public void onConnected(IDevice device) {
        mConnectedDevice = device;
        mConnectingDevice = null;
        BleUtil.setDeviceBinding(mContext, device, true);
    }

    /**
     * With true, the binding flag is cleared first so the device is not treated as
     * auto-connectable. If no GATT exists, the slots are reset at once. Otherwise only
     * gatt.disconnect() is issued, and this path leaves the slots and the GATT in place. With
     * false, state is released immediately and the binding flag is kept.
     */
    public final void disconnect(boolean isCurrent) {
        if (isCurrent) {
            if (mConnectedDevice != null) {
                BleUtil.setDeviceBinding(mContext, mConnectedDevice, false);
            }
            if (mGatt == null) {
                releaseGatt();
                return;
            }
            mGatt.disconnect();
        } else {
            releaseGatt();
        }
    }

    /**
     * Does nothing for null and logs any Throwable from close() instead of propagating it.
     */
    public static void safeCloseGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            LogHelper.d(TAG, "close: " + gatt);
            try {
                gatt.close();
            } catch (Throwable e) {
                LogHelper.e(TAG, e);
            }
        }
    }

    public void releaseGatt() {
        releaseGatt(STATE_DISCONNECTED);
    }

    /**
     * Both slots are cleared before the GATT check, so isConnected and isConnecting turn false
     * even when no GATT is held. The lock is the class object, so teardown is serialized across
     * all presenter instances.
     */
    public void releaseGatt(int newState) {
        mConnectedDevice = null;
        mConnectingDevice = null;
        if (mGatt != null) {
            synchronized (DevicePresenter.class) {
                try {
                    // clear the cached services through the hidden refresh() before closing
                    Method refresh = BluetoothGatt.class.getMethod("refresh");
                    refresh.setAccessible(true);
                    boolean success = (Boolean) refresh.invoke(mGatt);
                    // refresh() runs before close because closing first would leave nothing to
                    // refresh; close() still runs below even if refresh() throws.
                } catch (NullPointerException e) {
                    LogHelper.e(TAG, e);
                } catch (NoSuchMethodException e) {
                    LogHelper.e(TAG, e);
                } catch (InvocationTargetException e) {
                    LogHelper.e(TAG, e);
                } catch (IllegalAccessException e) {
                    LogHelper.e(TAG, e);
                } finally {
                    safeCloseGatt(mGatt);
                    mGatt = null;
                }
            }
        }
    }

    /**
     * Uses disconnect(false), so the binding flag survives destruction.
     */
    public void onDestroy() {
        disconnect(false);
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner class so run() can reach the outer TAG() and onSafeError. setError returns this for
     * chaining before posting. If it is never called, the event is built with a null error.
     */
    public class TimeOutRunnable implements Runnable {
        public TimeOutRunnable setError(Error error) {
            this.error = error;
            return this;
        }

        Error error;

        @Override
        public void run() {
            LogHelper.d(TAG(), "connectTimeOut[error:" + error + "]");
            onSafeError(new IErrorEvent(error));
        }
    }

    /**
     * Maps a GATT status to a log label, with 0 shown as GATT_SUCCESS. Unlisted codes fall back to
     * their decimal text, so 133 gives "133".
     */
    public String getFormatStatus(int status) {
        switch (status) {
            case 0:
                return "GATT_SUCCESS";
            case GATT_READ_NOT_PERMITTED:
                return "GATT_READ_NOT_PERMITTED";
            case GATT_WRITE_NOT_PERMITTED:
                return "GATT_WRITE_NOT_PERMITTED";
            case GATT_REQUEST_NOT_SUPPORTED:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case GATT_INSUFFICIENT_AUTHENTICATION:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case GATT_INSUFFICIENT_ENCRYPTION:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case GATT_INVALID_OFFSET:
                return "GATT_INVALID_OFFSET";
            case GATT_INVALID_ATTRIBUTE_LENGTH:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case GATT_CONNECTION_CONGESTED:
                return "GATT_CONNECTION_CONGESTED";
            case GATT_FAILURE:
                return "GATT_FAILURE";
            default:
                return status + "";
        }
    }


    /**
     * Same fallback as getFormatStatus, so an unlisted value such as 7 gives "7".
     */
    public String getFormatNewState(int newState) {
        switch (newState) {
            case STATE_CONNECTING:
                return "STATE_CONNECTING";
            case STATE_CONNECTED:
                return "STATE_CONNECTED";
            case STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            case STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            default:
                return "" + newState;
        }
    }

    /**
     * Called by TimeOutRunnable.run on the main looper.
     */
    protected abstract void onSafeError(IErrorEvent error);

}
