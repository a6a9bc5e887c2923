package net.fennora.sytaren.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.bluetooth.callback.ITPMSCallback;

/**
 * Tyre pressure (TPMS) side of the BLE service, handed out by IBleAction.getTPMSAction(): the
 * connection to the TPMS box and the phone / box settings and tyre commands of TPMSPresenter.
 */
public interface ITPMSAction extends IInterface {

    void registerTPMS(ITPMSCallback callback) throws RemoteException;

    void connectDevice(IDevice device) throws RemoteException;

    ITPMSDevice getConnectedDevice() throws RemoteException;

    void disconnectYetDevice(boolean isKeep) throws RemoteException;

    void setAlarmSound(boolean sound) throws RemoteException;

    void setAlarmVibration(boolean vibration) throws RemoteException;

    void setObdAlarmSound(boolean sound) throws RemoteException;

    void changePressureUnit(int unit) throws RemoteException;

    void changeHighPressureThreshold(int value) throws RemoteException;

    void changeLowPressureThreshold(int value) throws RemoteException;

    void changeTemperatureThreshold(int value) throws RemoteException;

    void changeTyre(ITyre oldTyre, ITyre newTyre) throws RemoteException;

    void autoStudyTyre(ITyre tyre) throws RemoteException;

    void cancelAutoStudyTyre(ITyre tyre) throws RemoteException;

    void resetDefault() throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements ITPMSAction {
        /**
         * Both sides must use this exact token: the proxy writes it first and enforceInterface
         * throws SecurityException on any other.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.bluetooth.action.ITPMSAction";
        /**
         * Each code is the method's position after FIRST_CALL_TRANSACTION. The range check in
         * onTransact relies on them being consecutive from registerTPMS to resetDefault.
         */
        static final int TRANSACTION_registerTPMS = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getConnectedDevice = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnectYetDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAlarmSound = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setAlarmVibration = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setObdAlarmSound = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_changePressureUnit = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_changeHighPressureThreshold = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_changeLowPressureThreshold = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_changeTemperatureThreshold = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_changeTyre = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_autoStudyTyre = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_cancelAutoStudyTyre = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_resetDefault = IBinder.FIRST_CALL_TRANSACTION + 14;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITPMSAction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITPMSAction) {
                return (ITPMSAction) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A leading int 0 means a null tyre; otherwise an ITyre follows.
         */
        private static ITyre readTyre(Parcel data) {
            return data.readInt() != 0 ? ITyre.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this range skip the token check and go to Binder. Codes inside it have
            // the token checked once, before the switch.
            if (code < TRANSACTION_registerTPMS || code > TRANSACTION_resetDefault) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerTPMS:
                    registerTPMS(ITPMSCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_connectDevice:
                    connectDevice(data.readInt() != 0 ? IDevice.CREATOR.createFromParcel(data) : null);
                    break;
                // This is the only call with a result, so it writes its own reply and returns;
                // every other case falls through to the shared writeNoException.
                case TRANSACTION_getConnectedDevice: {
                    ITPMSDevice result = getConnectedDevice();
                    reply.writeNoException();
                    Proxy.write(reply, result);
                    return true;
                }
                case TRANSACTION_disconnectYetDevice:
                    disconnectYetDevice(data.readInt() != 0);
                    break;
                case TRANSACTION_setAlarmSound:
                    setAlarmSound(data.readInt() != 0);
                    break;
                case TRANSACTION_setAlarmVibration:
                    setAlarmVibration(data.readInt() != 0);
                    break;
                case TRANSACTION_setObdAlarmSound:
                    setObdAlarmSound(data.readInt() != 0);
                    break;
                case TRANSACTION_changePressureUnit:
                    changePressureUnit(data.readInt());
                    break;
                case TRANSACTION_changeHighPressureThreshold:
                    changeHighPressureThreshold(data.readInt());
                    break;
                case TRANSACTION_changeLowPressureThreshold:
                    changeLowPressureThreshold(data.readInt());
                    break;
                case TRANSACTION_changeTemperatureThreshold:
                    changeTemperatureThreshold(data.readInt());
                    break;
                case TRANSACTION_changeTyre: {
                    // The old tyre is read before the new one, the same order the proxy writes
                    // them.
                    ITyre oldTyre = readTyre(data);
                    changeTyre(oldTyre, readTyre(data));
                    break;
                }
                case TRANSACTION_autoStudyTyre:
                    autoStudyTyre(readTyre(data));
                    break;
                case TRANSACTION_cancelAutoStudyTyre:
                    cancelAutoStudyTyre(readTyre(data));
                    break;
                case TRANSACTION_resetDefault:
                    resetDefault();
                    break;
            }
            // Void calls send an empty reply with only the no-exception marker.
            reply.writeNoException();
            return true;
        }

        /** Sending side for a binder in another process. */
        private static class Proxy implements ITPMSAction {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private interface Writer {
                void write(Parcel data);
            }

            /**
             * Presence marker then the value, or 0 for null. The stub also uses this for the
             * result of getConnectedDevice.
             */
            static void write(Parcel p, Parcelable value) {
                if (value != null) {
                    p.writeInt(1);
                    value.writeToParcel(p, 0);
                } else {
                    p.writeInt(0);
                }
            }

            /**
             * On success the reply is returned still open, and the caller must recycle it. On
             * failure it is recycled here; data is always recycled.
             */
            private Parcel call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (writer != null) {
                        writer.write(data);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void send(int code, Writer writer) throws RemoteException {
                // Void calls have nothing to read, so the reply is recycled at once.
                call(code, writer).recycle();
            }

            @Override
            public void registerTPMS(ITPMSCallback callback) throws RemoteException {
                // A null callback is sent as a null binder, which the stub turns back into null.
                send(TRANSACTION_registerTPMS, d -> d.writeStrongBinder(callback != null ? callback.asBinder() : null));
            }

            @Override
            public void connectDevice(IDevice device) throws RemoteException {
                send(TRANSACTION_connectDevice, d -> write(d, device));
            }

            @Override
            public ITPMSDevice getConnectedDevice() throws RemoteException {
                // A null writer means no arguments follow the token.
                Parcel reply = call(TRANSACTION_getConnectedDevice, null);
                try {
                    // The reply is read here and recycled in finally, whether reading succeeds or
                    // throws.
                    return reply.readInt() != 0 ? ITPMSDevice.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void disconnectYetDevice(boolean isKeep) throws RemoteException {
                send(TRANSACTION_disconnectYetDevice, d -> d.writeInt(isKeep ? 1 : 0));
            }

            @Override
            public void setAlarmSound(boolean sound) throws RemoteException {
                send(TRANSACTION_setAlarmSound, d -> d.writeInt(sound ? 1 : 0));
            }

            @Override
            public void setAlarmVibration(boolean vibration) throws RemoteException {
                send(TRANSACTION_setAlarmVibration, d -> d.writeInt(vibration ? 1 : 0));
            }

            @Override
            public void setObdAlarmSound(boolean sound) throws RemoteException {
                send(TRANSACTION_setObdAlarmSound, d -> d.writeInt(sound ? 1 : 0));
            }

            @Override
            public void changePressureUnit(int unit) throws RemoteException {
                send(TRANSACTION_changePressureUnit, d -> d.writeInt(unit));
            }

            @Override
            public void changeHighPressureThreshold(int value) throws RemoteException {
                send(TRANSACTION_changeHighPressureThreshold, d -> d.writeInt(value));
            }

            @Override
            public void changeLowPressureThreshold(int value) throws RemoteException {
                send(TRANSACTION_changeLowPressureThreshold, d -> d.writeInt(value));
            }

            @Override
            public void changeTemperatureThreshold(int value) throws RemoteException {
                send(TRANSACTION_changeTemperatureThreshold, d -> d.writeInt(value));
            }

            @Override
            public void changeTyre(ITyre oldTyre, ITyre newTyre) throws RemoteException {
                // The old tyre is written before the new one; the stub reads them in that order.
                send(TRANSACTION_changeTyre, d -> {
                    write(d, oldTyre);
                    write(d, newTyre);
                });
            }

            @Override
            public void autoStudyTyre(ITyre tyre) throws RemoteException {
                send(TRANSACTION_autoStudyTyre, d -> write(d, tyre));
            }

            @Override
            public void cancelAutoStudyTyre(ITyre tyre) throws RemoteException {
                send(TRANSACTION_cancelAutoStudyTyre, d -> write(d, tyre));
            }

            @Override
            public void resetDefault() throws RemoteException {
                send(TRANSACTION_resetDefault, null);
            }
        }
    }
}
