/*
 * Declares 84 callback methods that one process invokes on another through Android Binder, along
 * with the code that packs and unpacks their arguments on both sides. On the sending side,
 * asInterface returns either the local Stub itself or a Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel in a fixed order, sends them under a numeric
 * transaction code and blocks until the reply arrives. On the receiving side, Stub.onTransact
 * switches on that code, checks the token, reads the arguments back in the same order and calls
 * the matching method on the concrete subclass. Parcelable arguments travel behind a 1/0 presence
 * flag and booleans travel as 1/0 ints, so the write order in each Proxy method and the read order
 * in its case must stay identical. A process-wide fallback, set once through setDefaultImpl,
 * receives a call when transact returns false, and Default supplies a do-nothing body for every
 * method.
 */
package net.fennora.sytaren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.Pagination;

/**
 * The contract both sides share. Every method declares RemoteException because a Proxy forwards
 * the call across processes and can fail in transit, while a Stub found locally by asInterface is
 * called directly like any Java object.
 */
public interface IImCallback extends IInterface {

    /**
     * The receiving side. A concrete subclass supplies the callback bodies, and the Binder runtime
     * passes each incoming transaction to onTransact, which decodes it and calls those bodies on
     * this object. It is abstract because it implements none of the callbacks itself.
     */
    abstract class Stub extends Binder implements IImCallback {
        /**
         * The sending side. It wraps an IBinder owned by another process and turns each interface
         * call into one Parcel transaction. Callers never build it themselves: asInterface creates
         * one when queryLocalInterface finds no local object under the descriptor.
         */
        private static class Proxy implements IImCallback {
            /**
             * Static, so a single value is shared by every Proxy in the process.
             * Stub.getDefaultImpl reads it and Stub.setDefaultImpl writes it, at most once. A
             * Proxy method passes its original arguments to it only when transact returns false.
             */
            public static IImCallback sDefaultImpl;
            /**
             * The remote endpoint that receives every transaction from this proxy. It is fixed at
             * construction and is also the value asBinder returns.
             */
            private IBinder binder;

            /**
             * Stores the binder unchanged. A null binder never reaches this point, because
             * asInterface returns null in that case.
             */
            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            /**
             * Returns the wrapped remote binder rather than this wrapper, so passing a Proxy back
             * across Binder hands over the original endpoint.
             */
            public IBinder asBinder() {
                return this.binder;
            }

            /**
             * Sends transaction 83. After the interface token, the request holds a presence flag
             * for iResult (1 followed by its fields, or 0 alone) and then the int. Case 83 in
             * onTransact reads them back in that order. Every other method in this class repeats
             * the same sequence: obtain, write, transact, readException, recycle.
             */
            public void followMeUserCountResp(IResult iResult, int i) throws RemoteException {
                // Both parcels come from the Parcel pool. The finally block below returns them on
                // every path, including when transact or the fallback throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Written first because onTransact calls enforceInterface with the same
                    // descriptor before it reads anything. A different string on either side makes
                    // the receiver throw instead of dispatching the call.
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    // This is the presence flag. The receiver reads one int and builds an IResult
                    // only when that int is non-zero. Example: a null iResult writes just 0 here,
                    // so the next int read is i itself.
                    if (iResult != null) {
                        data.writeInt(1);
                        // The object writes its fields directly after the 1, and the receiving
                        // CREATOR has to consume exactly those fields for the later reads to line
                        // up.
                        iResult.writeToParcel(data, 0);
                    } else {
                        // The 0 marker is written alone. Nothing else in the parcel stands for the
                        // missing object.
                        data.writeInt(0);
                    }
                    // The int follows the object's fields. IResult.writeToParcel and
                    // IResult.CREATOR must therefore agree on how many values they use, or case 83
                    // would read part of the result as i.
                    data.writeInt(i);
                    // Flag 0 makes the call synchronous: the thread blocks until the receiver's
                    // onTransact finishes filling reply. If transact returns true, or returns
                    // false with no fallback registered, the reply is checked next. Only a false
                    // return with a registered fallback sends the call to the fallback instead.
                    if (this.binder.transact(83, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception that the receiving side recorded in the reply.
                        // After a normal dispatch, onTransact has written writeNoException, so
                        // this call returns quietly.
                        reply.readException();
                    } else {
                        // The fallback receives the caller's original objects, not copies decoded
                        // from a parcel, and the reply parcel is never read on this path.
                        Stub.getDefaultImpl().followMeUserCountResp(iResult, i);
                    }
                } finally {
                    // Runs on success, on a RemoteException from transact or readException, and on
                    // any exception from the fallback. No path keeps the pooled parcels, and
                    // neither may be touched after this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 82. The presence-flagged iResult comes first, then the list through
             * writeTypedList, which also records the element count. Case 82 rebuilds the list with
             * createTypedArrayList and IUserFollow.CREATOR.
             */
            public void followMeUserListResp(IResult iResult, List<IUserFollow> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null list is written as a length of -1, and createTypedArrayList returns
                    // null for it. The receiver can therefore see null here as well as an empty
                    // list.
                    data.writeTypedList(list);
                    if (this.binder.transact(82, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().followMeUserListResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same descriptor string that writeInterfaceToken sends and that the Stub
             * constructor attaches. All three must match character for character.
             */
            public String getInterfaceDescriptor() {
                return "net.fennora.sytaren.im.IImCallback";
            }

            /**
             * Transaction 78: the iResult flag and object, followed by one string.
             */
            public void imageUploadResp(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // writeString carries null as a distinct value, so readString in case 78 gives
                    // back null rather than an empty string.
                    data.writeString(str);
                    if (this.binder.transact(78, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().imageUploadResp(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 84. The layout matches followMeUserCountResp (flag, IResult, int) under
             * code 83, so only the number decides which method runs at the receiver. Swapping the
             * two codes on one side would send each call to the other method.
             */
            public void meFollowUserCountResp(IResult iResult, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (this.binder.transact(84, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().meFollowUserCountResp(iResult, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 81. The shape matches followMeUserListResp under code 82, and both
             * decode their list with IUserFollow.CREATOR.
             */
            public void meFollowUserListResp(IResult iResult, List<IUserFollow> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // writeTypedList records no class name, only a count and each element's
                    // fields. The receiving CREATOR is what fixes the element type.
                    data.writeTypedList(list);
                    if (this.binder.transact(81, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().meFollowUserListResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 5: the flag and IResult, then a typed list that case 5 rebuilds with
             * IUser.CREATOR.
             */
            public void onActiveRankingResp(IResult iResult, List<IUser> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Each element gets its own 1/0 marker before its fields, so null entries
                    // inside the list come back as null entries rather than shifting the elements
                    // after them.
                    data.writeTypedList(list);
                    if (this.binder.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onActiveRankingResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 59 carries only the presence-flagged IResult. Case 59 reads one flag and
             * at most one object.
             */
            public void onAddRoomManagerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(59, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAddRoomManagerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 46. Its only payload is the flagged IUser. Unlike most methods it has no
             * IResult slot, so case 46 reads a user flag right after the token.
             */
            public void onAliasNameChanged(IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(46, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAliasNameChanged(iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 72 carries no Parcelable: an int and then two strings. Case 72 reads
             * them with readInt, readString, readString.
             */
            public void onBreakSpeakingNtf(int i, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(72, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBreakSpeakingNtf(i, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 66: the flag and IResult, a string, then an IRoomSnapshot list. The
             * string sits between the result and the list, so case 66 must read it before calling
             * createTypedArrayList.
             */
            public void onCanInviteRoomListResp(IResult iResult, String str, List<IRoomSnapshot> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeTypedList(list);
                    if (this.binder.transact(66, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCanInviteRoomListResp(iResult, str, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 7 carries two flagged objects back to back. Each has its own marker, so
             * all four null combinations decode correctly. Example: a null iResult with a present
             * iRoom writes 0, then 1, then the room's fields.
             */
            public void onCanInviteUserListResp(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCanInviteUserListResp(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 64, carrying only the flagged IResult.
             */
            public void onCancelKickUserSideEffectResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(64, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCancelKickUserSideEffectResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 37. It uses the same int-string-string layout as onBreakSpeakingNtf (72)
             * and onSilenceNtf (36). Among those three methods, only the code tells the receiver
             * which one to call.
             */
            public void onCancelSilenceNtf(int i, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(37, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCancelSilenceNtf(i, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 75: the flag and IResult, two strings, then a float written with
             * writeFloat. Case 75 reads it back with readFloat; reading that slot as any other
             * type would decode a wrong value.
             */
            public void onCancelSilencedResp(IResult iResult, String str, String str2, float f) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeFloat(f);
                    if (this.binder.transact(75, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCancelSilencedResp(iResult, str, str2, f);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 38, carrying only the flagged IResult.
             */
            public void onChangeRoomDestinationFinish(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(38, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onChangeRoomDestinationFinish(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 31: the flag and IResult, then str followed by str2. Swapping them here
             * without swapping them in case 31 would exchange the two values at the receiver.
             */
            public void onChangeRoomNameResp(IResult iResult, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(31, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onChangeRoomNameResp(iResult, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 41: the flagged IResult, the flagged IChannel, then the boolean. Case 41
             * turns the boolean back into a value with readInt() != 0, so any non-zero int would
             * also read as true.
             */
            public void onChannelInfo(IResult iResult, IChannel iChannel, boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iChannel != null) {
                        data.writeInt(1);
                        iChannel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Parcel has no boolean slot in this code, so z is sent as an int. For
                    // example, true writes 1.
                    data.writeInt(z ? 1 : 0);
                    if (this.binder.transact(41, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onChannelInfo(iResult, iChannel, z);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 57. It uses the flagged IResult and flagged IRoom layout shared with
             * onCreateRoom (11) and onCreateRoomWithUsersResp (56).
             */
            public void onCreateOfflineRoomWithUsersResp(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(57, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCreateOfflineRoomWithUsersResp(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 11 sends two flagged objects: IResult first, then IRoom.
             */
            public void onCreateRoom(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCreateRoom(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 56 sends IResult and IRoom, each behind its own presence flag.
             */
            public void onCreateRoomWithUsersResp(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(56, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCreateRoomWithUsersResp(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 12: the flagged IResult followed by one string.
             */
            public void onDismissRoom(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDismissRoom(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 52, carrying only the flagged IResult.
             */
            public void onGMuteResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(52, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onGMuteResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 53. It carries the same single flagged IResult as code 52 but dispatches
             * to a different method.
             */
            public void onGUnmuteResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(53, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onGUnmuteResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 62: the flagged IResult, then one int that case 62 reads with a single
             * readInt.
             */
            public void onGetLayerResp(IResult iResult, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (this.binder.transact(62, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onGetLayerResp(iResult, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 51 mixes the most types: a flagged IResult, a string, a String[] through
             * writeStringArray, a List<String> through writeStringList, then a flagged
             * IFailureGroup. Case 51 reads them back with readString, createStringArray,
             * createStringArrayList and IFailureGroup.CREATOR, in that same order.
             */
            public void onInviteUsersResp(IResult iResult, String str, String[] strArr, List<String> list, IFailureGroup iFailureGroup) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    // A null array or null list is written as a length of -1 and comes back as
                    // null from createStringArray or createStringArrayList. The array and the list
                    // can therefore each arrive null independently.
                    data.writeStringArray(strArr);
                    data.writeStringList(list);
                    // The failure group is the last value, so case 51 reads its flag only after
                    // both string collections have been consumed.
                    if (iFailureGroup != null) {
                        data.writeInt(1);
                        iFailureGroup.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(51, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onInviteUsersResp(iResult, str, strArr, list, iFailureGroup);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 13: the flagged IResult, the flagged IChannel, then an int written after
             * both objects.
             */
            public void onJoinChannelResp(IResult iResult, IChannel iChannel, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iChannel != null) {
                        data.writeInt(1);
                        iChannel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (this.binder.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onJoinChannelResp(iResult, iChannel, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 63: the flagged IResult, two strings, then the flagged IRoom. The room's
             * flag comes after the strings, not next to the result.
             */
            public void onKickUserResp(IResult iResult, String str, String str2, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(63, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onKickUserResp(iResult, str, str2, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 73: the flagged IResult, a string, an int, then a typed IUser list. Case
             * 73 reads in exactly this order, so a field inserted here needs the same insertion
             * there.
             */
            public void onLatestActiveUserListResp(IResult iResult, String str, int i, List<IUser> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeInt(i);
                    data.writeTypedList(list);
                    if (this.binder.transact(73, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLatestActiveUserListResp(iResult, str, i, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 14: the flagged IResult, then two strings.
             */
            public void onLeaveRoom(IResult iResult, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLeaveRoom(iResult, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 39: the flagged IUser, a string, then two doubles written with
             * writeDouble. Case 39 reads them back in order with two readDouble calls, so swapping
             * d and d2 on only one side would exchange them.
             */
            public void onLocation(IUser iUser, String str, double d, double d2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeDouble(d);
                    data.writeDouble(d2);
                    if (this.binder.transact(39, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocation(iUser, str, d, d2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 43, carrying only a flagged IUser.
             */
            public void onMemberCloseLocationShare(IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(43, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberCloseLocationShare(iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 24: the flagged IUser, two ints, then the flagged IRoom. onMemberLeft
             * (25), onMemberOnline (28) and onMemberOffline (29) use the identical layout, so the
             * code alone picks which method runs.
             */
            public void onMemberJoined(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberJoined(iUser, i, i2, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 33: the flagged IUser, then two ints, with no room object after them. It
             * differs from code 24's layout.
             */
            public void onMemberKickedBcst(IUser iUser, int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (this.binder.transact(33, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberKickedBcst(iUser, i, i2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 25 uses the user, int, int, room layout also used by code 24.
             */
            public void onMemberLeft(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberLeft(iUser, i, i2, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 29 uses the user, int, int, room layout.
             */
            public void onMemberOffline(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(29, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberOffline(iUser, i, i2, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 28 uses the user, int, int, room layout.
             */
            public void onMemberOnline(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(28, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberOnline(iUser, i, i2, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 44 carries only a flagged IUser, the same payload as code 43.
             */
            public void onMemberOpenLocationShare(IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(44, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberOpenLocationShare(iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 35 carries only a flagged ITalkieMessage.
             */
            public void onMemberPicBcst(ITalkieMessage iTalkieMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iTalkieMessage != null) {
                        data.writeInt(1);
                        iTalkieMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(35, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberPicBcst(iTalkieMessage);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 22: a string, a byte array, then two ints, with no presence flags.
             * writeByteArray records the length before the bytes, so case 22 gets back an array of
             * the same length from createByteArray, or null when the sender passed null.
             */
            public void onMemberSpeaking(String str, byte[] bArr, int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeString(str);
                    data.writeByteArray(bArr);
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (this.binder.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberSpeaking(str, bArr, i, i2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 21 carries only a flagged IUser.
             */
            public void onMemberStartSpeak(IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberStartSpeak(iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 23 carries nothing but the interface token. The receiver still checks
             * that token before calling onMemberStopSpeak.
             */
            public void onMemberStopSpeak() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (this.binder.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberStopSpeak();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 20 carries only a flagged ITalkieMessage, the same payload as code 35.
             */
            public void onMemberTextBcst(ITalkieMessage iTalkieMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iTalkieMessage != null) {
                        data.writeInt(1);
                        iTalkieMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMemberTextBcst(iTalkieMessage);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 49 carries only the token.
             */
            public void onMute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (this.binder.transact(49, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMute();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 9 carries a single int after the token.
             */
            public void onNetworkState(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeInt(i);
                    if (this.binder.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onNetworkState(i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 70: the flagged IResult, then the flagged IRoom.
             */
            public void onParseNoticeFromRoomDetail(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(70, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onParseNoticeFromRoomDetail(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 3: the flagged IResult, then the flagged ITalkieMessage. onTextResp uses
             * the same shape under code 15.
             */
            public void onPicResp(IResult iResult, ITalkieMessage iTalkieMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iTalkieMessage != null) {
                        data.writeInt(1);
                        iTalkieMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPicResp(iResult, iTalkieMessage);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 16 carries two ints and no flags. Case 16 reads them with two readInt
             * calls, and the first becomes i.
             */
            public void onPreReqSpeak(int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (this.binder.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPreReqSpeak(i, i2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 18 carries only the token.
             */
            public void onPreStopSpeak() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (this.binder.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPreStopSpeak();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 69: two strings, an int and a long, with no IResult. The long is written
             * with writeLong, and case 69 reads it with readLong, which keeps all 64 bits.
             */
            public void onPublishNoticeBcst(String str, String str2, int i, long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i);
                    data.writeLong(j);
                    if (this.binder.transact(69, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPublishNoticeBcst(str, str2, i, j);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 8: the flagged IResult and the flagged IRoom.
             */
            public void onRefreshRoomInfoResp(IResult iResult, IRoom iRoom) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRefreshRoomInfoResp(iResult, iRoom);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 60 carries only a flagged IResult, the same payload as code 59.
             */
            public void onRemoveRoomManagerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(60, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRemoveRoomManagerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 10: the flagged IResult, then a string.
             */
            public void onReqConnect(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onReqConnect(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 71: the flagged IResult, then an int.
             */
            public void onReqOwnerSpeakResp(IResult iResult, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (this.binder.transact(71, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onReqOwnerSpeakResp(iResult, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 17 has the longest argument list. Example: iResult null, i = 3, z =
             * true, two strings, then i2, i3, i4 = 5, 6, 7. After the token this writes 0, 3, 1,
             * str, str2, 5, 6, 7. Case 17 reads 0 as no result, 3 as i, 1 as true, and the rest in
             * order.
             */
            public void onReqSpeakResp(IResult iResult, int i, boolean z, String str, String str2, int i2, int i3, int i4) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    // The boolean takes one int slot between i and the strings. Dropping it on one
                    // side only would shift every later value by one slot.
                    data.writeInt(z ? 1 : 0);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    if (this.binder.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onReqSpeakResp(iResult, i, z, str, str2, i2, i3, i4);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 1: the flagged IResult, then the flagged IRoomAroundInfo.
             */
            public void onRoomAroundResp(IResult iResult, IRoomAroundInfo iRoomAroundInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoomAroundInfo != null) {
                        data.writeInt(1);
                        iRoomAroundInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomAroundResp(iResult, iRoomAroundInfo);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 32: the flagged IResult, the flagged IRoom, three strings, then the
             * flagged IUser last. Each object has its own marker. For instance, a null room with a
             * present user writes 0 for the room, and 1 plus the user's fields after the third
             * string.
             */
            public void onRoomDestinationChanged(IResult iResult, IRoom iRoom, String str, String str2, String str3, IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(32, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomDestinationChanged(iResult, iRoom, str, str2, str3, iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 40: the flagged IResult, the flagged IRoom, then the boolean as 1 or 0.
             * It matches onChannelInfo under code 41 except for the type of the second object.
             */
            public void onRoomInfo(IResult iResult, IRoom iRoom, boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(z ? 1 : 0);
                    if (this.binder.transact(40, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomInfo(iResult, iRoom, z);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 42: the flagged IResult, then an IRoomSnapshot list.
             */
            public void onRoomListInfo(IResult iResult, List<IRoomSnapshot> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(42, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomListInfo(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 6: the flagged IResult and an IRoom list, the same layout as
             * onRoomListResp under code 67.
             */
            public void onRoomListNewResp(IResult iResult, List<IRoom> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomListNewResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 67: the flagged IResult, then a typed IRoom list.
             */
            public void onRoomListResp(IResult iResult, List<IRoom> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(67, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomListResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 30: the flagged IResult, the flagged IRoom, one string, then the flagged
             * IUser.
             */
            public void onRoomNameChanged(IResult iResult, IRoom iRoom, String str, IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(30, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomNameChanged(iResult, iRoom, str, iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 4: the flagged IResult, a typed IUser list, then the flagged Pagination.
             * Here the pagination comes after the list, but in onSearchUserResp (65) it comes
             * before. The two methods carry the same types yet are not interchangeable.
             */
            public void onRoomUserListResp(IResult iResult, List<IUser> list, Pagination pagination) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (pagination != null) {
                        data.writeInt(1);
                        pagination.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onRoomUserListResp(iResult, list, pagination);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 65: the flagged IResult, the flagged Pagination, then the IUser list.
             * Case 65 decodes the first two into locals before it reads the list.
             */
            public void onSearchUserResp(IResult iResult, Pagination pagination, List<IUser> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (pagination != null) {
                        data.writeInt(1);
                        pagination.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(65, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSearchUserResp(iResult, pagination, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 48: the flagged IResult, then a string.
             */
            public void onSelfCloseLocationShare(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(48, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSelfCloseLocationShare(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 34 carries only the token.
             */
            public void onSelfKickedNtf() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (this.binder.transact(34, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSelfKickedNtf();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 27: the flagged IResult, then the boolean as a 1/0 int.
             */
            public void onSelfOffline(IResult iResult, boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(z ? 1 : 0);
                    if (this.binder.transact(27, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSelfOffline(iResult, z);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 26: the flagged IResult, the flagged IRoom, then an int.
             */
            public void onSelfOnline(IResult iResult, IRoom iRoom, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRoom != null) {
                        data.writeInt(1);
                        iRoom.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (this.binder.transact(26, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSelfOnline(iResult, iRoom, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 47: the flagged IResult, then a string, the same layout as code 48.
             */
            public void onSelfOpenLocationShare(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(47, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSelfOpenLocationShare(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 45: the flagged IResult, then two strings.
             */
            public void onSetAliasNameResp(IResult iResult, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(45, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetAliasNameResp(iResult, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 54 carries only a flagged IResult.
             */
            public void onSetGAllowToBeInvitedByStrangerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(54, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetGAllowToBeInvitedByStrangerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 55 carries only a flagged IResult, the same payload as code 54.
             */
            public void onSetGRefuseToBeInvitedByStrangerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(55, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetGRefuseToBeInvitedByStrangerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 61 carries only a flagged IResult.
             */
            public void onSetLayerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(61, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetLayerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 68: the flagged IResult, two strings, then an int.
             */
            public void onSetNoticeResp(IResult iResult, String str, String str2, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i);
                    if (this.binder.transact(68, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetNoticeResp(iResult, str, str2, i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 58 carries only a flagged IResult.
             */
            public void onSetRoomOwnerResp(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(58, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetRoomOwnerResp(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 36: an int, then two strings, with no flags.
             */
            public void onSilenceNtf(int i, String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.binder.transact(36, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSilenceNtf(i, str, str2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 74 uses the same layout as onCancelSilencedResp (75), including the
             * trailing float.
             */
            public void onSilencedResp(IResult iResult, String str, String str2, float f) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeFloat(f);
                    if (this.binder.transact(74, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSilencedResp(iResult, str, str2, f);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 19 carries only a flagged IResult.
             */
            public void onStopSpeak(IResult iResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStopSpeak(iResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 15: the flagged IResult, then the flagged ITalkieMessage.
             */
            public void onTextResp(IResult iResult, ITalkieMessage iTalkieMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iTalkieMessage != null) {
                        data.writeInt(1);
                        iTalkieMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(15, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onTextResp(iResult, iTalkieMessage);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 50 carries only the token, like code 49.
             */
            public void onUnmute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (this.binder.transact(50, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onUnmute();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 2: the flagged IResult, then the flagged IUser.
             */
            public void onUserInfoResp(IResult iResult, IUser iUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iUser != null) {
                        data.writeInt(1);
                        iUser.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onUserInfoResp(iResult, iUser);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 77: the flagged IResult, then an IRoomSnapshot list.
             */
            public void privateRoomListResp(IResult iResult, List<IRoomSnapshot> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(77, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().privateRoomListResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 76: the flagged IResult, then a list of IChannel rather than IRoom. Case
             * 76 decodes it with IChannel.CREATOR.
             */
            public void publicRoomListResp(IResult iResult, List<IChannel> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeTypedList(list);
                    if (this.binder.transact(76, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().publicRoomListResp(iResult, list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 79: the flagged IResult and a string.
             */
            public void userFollowResp(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(79, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().userFollowResp(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 80 uses the same layout as code 79; only the code differs.
             */
            public void userUnFollowResp(IResult iResult, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.sytaren.im.IImCallback");
                    if (iResult != null) {
                        data.writeInt(1);
                        iResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(str);
                    if (this.binder.transact(80, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().userUnFollowResp(iResult, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under the descriptor, so queryLocalInterface on it returns this
         * instance. asInterface relies on that to skip parceling within one process.
         */
        public Stub() {
            attachInterface(this, "net.fennora.sytaren.im.IImCallback");
        }

        /**
         * Turns a raw IBinder into the interface. A null binder gives null. A binder whose Stub
         * lives in this process gives that Stub itself, so calls run directly on the caller's
         * thread without parcels. Any other binder is wrapped in a new Proxy.
         */
        public static IImCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Only a binder whose object was attached in this process answers with a non-null
            // local interface. A remote binder answers null here.
            IInterface localInterface = iBinder.queryLocalInterface("net.fennora.sytaren.im.IImCallback");
            // The instanceof check covers an object attached under the same descriptor that does
            // not implement this interface. Such an object, like a null result, leads to a Proxy.
            return (localInterface == null || !(localInterface instanceof IImCallback)) ? new Proxy(iBinder) : (IImCallback) localInterface;
        }

        /**
         * Returns the fallback shared by all proxies, or null until setDefaultImpl has succeeded.
         */
        public static IImCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback at most once per process. It returns false and changes nothing when
         * one is already set or when the argument is null. For example, a second call with a
         * different object returns false and the first object stays.
         */
        public static boolean setDefaultImpl(IImCallback iImCallback) {
            if (Proxy.sDefaultImpl != null || iImCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iImCallback;
            return true;
        }

        /**
         * The Stub is itself the Binder, so it returns this; this is what gets passed to other
         * processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * The Binder runtime calls this for each incoming transaction. i is the code, parcel is
         * the request, parcel2 is the reply and i2 holds the flags. It returns true when the code
         * was handled here.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This one code skips the token check and is answered by writing the descriptor into
            // the reply. Every other code goes through the switch.
            if (i != 1598968902) {
                // Case 65 fills result and pagination before its call. Case 17 uses z as the false
                // branch of its boolean.
                Pagination pagination = null;
                IResult result = null;
                boolean z = false;
                switch (i) {
                    // Each case checks the token, then reads arguments in the exact order the
                    // matching Proxy method wrote them. Java evaluates call arguments left to
                    // right, so reading inside the argument list preserves that order.
                    case 1:
                        // Consumes the token so the next reads start at the first argument. A
                        // mismatch throws here, before the callback runs.
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Each readInt here is a presence flag. A 0 yields null without calling
                        // CREATOR, so the next read starts right after the flag.
                        onRoomAroundResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoomAroundInfo.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 2:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onUserInfoResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 3:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onPicResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 4:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // The list is read between the two flagged objects, matching the order in
                        // the proxy's onRoomUserListResp. createTypedArrayList returns null when
                        // the sender passed a null list.
                        onRoomUserListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IUser.CREATOR), parcel.readInt() != 0 ? Pagination.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 5:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onActiveRankingResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IUser.CREATOR));
                        break;
                    case 6:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRoomListNewResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IRoom.CREATOR));
                        break;
                    case 7:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCanInviteUserListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 8:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRefreshRoomInfoResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 9:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Reads a single int with no flag.
                        onNetworkState(parcel.readInt());
                        break;
                    case 10:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onReqConnect(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 11:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCreateRoom(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 12:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onDismissRoom(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 13:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // The trailing int is only read correctly once IChannel.CREATOR has
                        // consumed exactly what writeToParcel wrote.
                        onJoinChannelResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IChannel.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    case 14:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onLeaveRoom(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString());
                        break;
                    case 15:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onTextResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 16:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // The first readInt becomes i and the second becomes i2, because arguments
                        // are evaluated left to right.
                        onPreReqSpeak(parcel.readInt(), parcel.readInt());
                        break;
                    case 17:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // `readInt() != 0 ? true : z`, with z false, behaves like readInt() != 0:
                        // 1 gives true and 0 gives false.
                        onReqSpeakResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt() != 0 ? true : z, parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        break;
                    case 18:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // There are no arguments; the token check is the only read.
                        onPreStopSpeak();
                        break;
                    case 19:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onStopSpeak(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 20:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberTextBcst(parcel.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 21:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberStartSpeak(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 22:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // createByteArray reads the length that writeByteArray wrote and allocates
                        // a new array of that size, or returns null for the -1 length of a null
                        // array.
                        onMemberSpeaking(parcel.readString(), parcel.createByteArray(), parcel.readInt(), parcel.readInt());
                        break;
                    case 23:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberStopSpeak();
                        break;
                    case 24:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Reads in order: the user flag and object, two ints, then the room flag
                        // and object. Cases 25, 28 and 29 use the same sequence.
                        onMemberJoined(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 25:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberLeft(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 26:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSelfOnline(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    case 27:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Decodes the boolean directly as readInt() != 0.
                        onSelfOffline(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0);
                        break;
                    case 28:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberOnline(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 29:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberOffline(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 30:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRoomNameChanged(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 31:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onChangeRoomNameResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString());
                        break;
                    case 32:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Three readString calls sit between the room and the user, matching the
                        // proxy's three writeString calls.
                        onRoomDestinationChanged(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 33:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberKickedBcst(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt());
                        break;
                    case 34:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSelfKickedNtf();
                        break;
                    case 35:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberPicBcst(parcel.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 36:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSilenceNtf(parcel.readInt(), parcel.readString(), parcel.readString());
                        break;
                    case 37:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCancelSilenceNtf(parcel.readInt(), parcel.readString(), parcel.readString());
                        break;
                    case 38:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onChangeRoomDestinationFinish(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 39:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Two readDouble calls, the first becoming d, matching the proxy's
                        // writeDouble order.
                        onLocation(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readDouble(), parcel.readDouble());
                        break;
                    case 40:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRoomInfo(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0);
                        break;
                    case 41:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onChannelInfo(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IChannel.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0);
                        break;
                    case 42:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRoomListInfo(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IRoomSnapshot.CREATOR));
                        break;
                    case 43:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberCloseLocationShare(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 44:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMemberOpenLocationShare(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 45:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetAliasNameResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString());
                        break;
                    case 46:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onAliasNameChanged(parcel.readInt() != 0 ? IUser.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 47:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSelfOpenLocationShare(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 48:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSelfCloseLocationShare(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 49:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onMute();
                        break;
                    case 50:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onUnmute();
                        break;
                    case 51:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // The create methods allocate new collections for the string array and
                        // string list. The failure group's flag is read last.
                        onInviteUsersResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.createStringArray(), parcel.createStringArrayList(), parcel.readInt() != 0 ? IFailureGroup.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 52:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onGMuteResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 53:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onGUnmuteResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 54:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetGAllowToBeInvitedByStrangerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 55:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetGRefuseToBeInvitedByStrangerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 56:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCreateRoomWithUsersResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 57:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCreateOfflineRoomWithUsersResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 58:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetRoomOwnerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 59:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onAddRoomManagerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 60:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRemoveRoomManagerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 61:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetLayerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 62:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onGetLayerResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    case 63:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onKickUserResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 64:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCancelKickUserSideEffectResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 65:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // Performs the same reads as the inline form in other cases, written out
                        // as statements. result and pagination stay null when their flags are 0,
                        // and the list is read only after both.
                        if (parcel.readInt() != 0) {
                            result = IResult.CREATOR.createFromParcel(parcel);
                        }
                        if (parcel.readInt() != 0) {
                            pagination = Pagination.CREATOR.createFromParcel(parcel);
                        }
                        onSearchUserResp(result, pagination, parcel.createTypedArrayList(IUser.CREATOR));
                        break;
                    case 66:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCanInviteRoomListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.createTypedArrayList(IRoomSnapshot.CREATOR));
                        break;
                    case 67:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onRoomListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IRoom.CREATOR));
                        break;
                    case 68:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onSetNoticeResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readInt());
                        break;
                    case 69:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // The last value is read with readLong, matching the proxy's writeLong.
                        onPublishNoticeBcst(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readLong());
                        break;
                    case 70:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onParseNoticeFromRoomDetail(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? IRoom.CREATOR.createFromParcel(parcel) : null);
                        break;
                    case 71:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onReqOwnerSpeakResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    case 72:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onBreakSpeakingNtf(parcel.readInt(), parcel.readString(), parcel.readString());
                        break;
                    case 73:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onLatestActiveUserListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readInt(), parcel.createTypedArrayList(IUser.CREATOR));
                        break;
                    case 74:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        // readFloat matches the proxy's writeFloat for the trailing value. Case 75
                        // does the same.
                        onSilencedResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readFloat());
                        break;
                    case 75:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        onCancelSilencedResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readFloat());
                        break;
                    case 76:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        publicRoomListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IChannel.CREATOR));
                        break;
                    case 77:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        privateRoomListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IRoomSnapshot.CREATOR));
                        break;
                    case 78:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        imageUploadResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 79:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        userFollowResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 80:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        userUnFollowResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readString());
                        break;
                    case 81:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        meFollowUserListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IUserFollow.CREATOR));
                        break;
                    case 82:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        followMeUserListResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.createTypedArrayList(IUserFollow.CREATOR));
                        break;
                    case 83:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        followMeUserCountResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    case 84:
                        parcel.enforceInterface("net.fennora.sytaren.im.IImCallback");
                        meFollowUserCountResp(parcel.readInt() != 0 ? IResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        break;
                    default:
                        // Codes outside 1 to 84, other than the descriptor code, go to Binder's
                        // own handling. When that returns false, the sending Proxy sees transact
                        // return false and may pass the call to its registered fallback.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
                // Reached only after the callback returned normally. It marks the reply as
                // carrying no exception, so the proxy's readException returns without throwing. An
                // exception thrown by the callback skips this line and leaves onTransact.
                parcel2.writeNoException();
                return true;
            }
            // For this code the descriptor is the whole reply: no token is checked and no callback
            // runs.
            parcel2.writeString("net.fennora.sytaren.im.IImCallback");
            return true;
        }
    }

    /**
     * Every callback does nothing and asBinder returns null. A subclass can override only the
     * methods it needs, and an instance can be registered through setDefaultImpl. Nothing here
     * wraps it in a Binder.
     */
    public static class Default implements IImCallback {
        /**
         * Returns null because this class is not backed by a Binder object.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * Ignores both values. When reached as the Proxy fallback, it receives the caller's
         * objects directly, since that path builds no parcel.
         */
        public void followMeUserCountResp(IResult iResult, int i) {
        }

        /**
         * The list passed in on the fallback path is the caller's own instance, not a decoded
         * copy; this body ignores it.
         */
        public void followMeUserListResp(IResult iResult, List<IUserFollow> list) {
        }

        public void imageUploadResp(IResult iResult, String str) {
        }

        public void meFollowUserCountResp(IResult iResult, int i) {
        }

        public void meFollowUserListResp(IResult iResult, List<IUserFollow> list) {
        }

        public void onActiveRankingResp(IResult iResult, List<IUser> list) {
        }

        public void onAddRoomManagerResp(IResult iResult) {
        }

        public void onAliasNameChanged(IUser iUser) {
        }

        public void onBreakSpeakingNtf(int i, String str, String str2) {
        }

        public void onCanInviteRoomListResp(IResult iResult, String str, List<IRoomSnapshot> list) {
        }

        public void onCanInviteUserListResp(IResult iResult, IRoom iRoom) {
        }

        public void onCancelKickUserSideEffectResp(IResult iResult) {
        }

        public void onCancelSilenceNtf(int i, String str, String str2) {
        }

        public void onCancelSilencedResp(IResult iResult, String str, String str2, float f) {
        }

        public void onChangeRoomDestinationFinish(IResult iResult) {
        }

        public void onChangeRoomNameResp(IResult iResult, String str, String str2) {
        }

        public void onChannelInfo(IResult iResult, IChannel iChannel, boolean z) {
        }

        public void onCreateOfflineRoomWithUsersResp(IResult iResult, IRoom iRoom) {
        }

        public void onCreateRoom(IResult iResult, IRoom iRoom) {
        }

        public void onCreateRoomWithUsersResp(IResult iResult, IRoom iRoom) {
        }

        public void onDismissRoom(IResult iResult, String str) {
        }

        public void onGMuteResp(IResult iResult) {
        }

        public void onGUnmuteResp(IResult iResult) {
        }

        public void onGetLayerResp(IResult iResult, int i) {
        }

        /**
         * Ignores all five arguments. Overrides should allow for null in the array, the list and
         * the failure group, because the remote path can deliver each as null.
         */
        public void onInviteUsersResp(IResult iResult, String str, String[] strArr, List<String> list, IFailureGroup iFailureGroup) {
        }

        public void onJoinChannelResp(IResult iResult, IChannel iChannel, int i) {
        }

        public void onKickUserResp(IResult iResult, String str, String str2, IRoom iRoom) {
        }

        public void onLatestActiveUserListResp(IResult iResult, String str, int i, List<IUser> list) {
        }

        public void onLeaveRoom(IResult iResult, String str, String str2) {
        }

        /**
         * Both doubles are ignored here. An override reached through onTransact gets them in the
         * order the proxy wrote them.
         */
        public void onLocation(IUser iUser, String str, double d, double d2) {
        }

        public void onMemberCloseLocationShare(IUser iUser) {
        }

        public void onMemberJoined(IUser iUser, int i, int i2, IRoom iRoom) {
        }

        public void onMemberKickedBcst(IUser iUser, int i, int i2) {
        }

        public void onMemberLeft(IUser iUser, int i, int i2, IRoom iRoom) {
        }

        public void onMemberOffline(IUser iUser, int i, int i2, IRoom iRoom) {
        }

        public void onMemberOnline(IUser iUser, int i, int i2, IRoom iRoom) {
        }

        public void onMemberOpenLocationShare(IUser iUser) {
        }

        public void onMemberPicBcst(ITalkieMessage iTalkieMessage) {
        }

        /**
         * Ignores the byte array. On the fallback path this is the caller's array itself, so an
         * override that changes it would change the caller's data.
         */
        public void onMemberSpeaking(String str, byte[] bArr, int i, int i2) {
        }

        public void onMemberStartSpeak(IUser iUser) {
        }

        /**
         * No arguments and no body. Overriding methods with no arguments is optional for a
         * subclass of this class.
         */
        public void onMemberStopSpeak() {
        }

        public void onMemberTextBcst(ITalkieMessage iTalkieMessage) {
        }

        public void onMute() {
        }

        public void onNetworkState(int i) {
        }

        public void onParseNoticeFromRoomDetail(IResult iResult, IRoom iRoom) {
        }

        public void onPicResp(IResult iResult, ITalkieMessage iTalkieMessage) {
        }

        public void onPreReqSpeak(int i, int i2) {
        }

        public void onPreStopSpeak() {
        }

        public void onPublishNoticeBcst(String str, String str2, int i, long j) {
        }

        public void onRefreshRoomInfoResp(IResult iResult, IRoom iRoom) {
        }

        public void onRemoveRoomManagerResp(IResult iResult) {
        }

        public void onReqConnect(IResult iResult, String str) {
        }

        public void onReqOwnerSpeakResp(IResult iResult, int i) {
        }

        /**
         * Ignores all eight arguments. The boolean arrives as true for any non-zero int when
         * reached through onTransact.
         */
        public void onReqSpeakResp(IResult iResult, int i, boolean z, String str, String str2, int i2, int i3, int i4) {
        }

        public void onRoomAroundResp(IResult iResult, IRoomAroundInfo iRoomAroundInfo) {
        }

        public void onRoomDestinationChanged(IResult iResult, IRoom iRoom, String str, String str2, String str3, IUser iUser) {
        }

        public void onRoomInfo(IResult iResult, IRoom iRoom, boolean z) {
        }

        public void onRoomListInfo(IResult iResult, List<IRoomSnapshot> list) {
        }

        public void onRoomListNewResp(IResult iResult, List<IRoom> list) {
        }

        public void onRoomListResp(IResult iResult, List<IRoom> list) {
        }

        public void onRoomNameChanged(IResult iResult, IRoom iRoom, String str, IUser iUser) {
        }

        /**
         * Ignores the list and the pagination. Either may be null on the remote path,
         * independently of iResult.
         */
        public void onRoomUserListResp(IResult iResult, List<IUser> list, Pagination pagination) {
        }

        public void onSearchUserResp(IResult iResult, Pagination pagination, List<IUser> list) {
        }

        public void onSelfCloseLocationShare(IResult iResult, String str) {
        }

        public void onSelfKickedNtf() {
        }

        public void onSelfOffline(IResult iResult, boolean z) {
        }

        public void onSelfOnline(IResult iResult, IRoom iRoom, int i) {
        }

        public void onSelfOpenLocationShare(IResult iResult, String str) {
        }

        public void onSetAliasNameResp(IResult iResult, String str, String str2) {
        }

        public void onSetGAllowToBeInvitedByStrangerResp(IResult iResult) {
        }

        public void onSetGRefuseToBeInvitedByStrangerResp(IResult iResult) {
        }

        public void onSetLayerResp(IResult iResult) {
        }

        public void onSetNoticeResp(IResult iResult, String str, String str2, int i) {
        }

        public void onSetRoomOwnerResp(IResult iResult) {
        }

        public void onSilenceNtf(int i, String str, String str2) {
        }

        public void onSilencedResp(IResult iResult, String str, String str2, float f) {
        }

        public void onStopSpeak(IResult iResult) {
        }

        public void onTextResp(IResult iResult, ITalkieMessage iTalkieMessage) {
        }

        /**
         * No body. Like every method of this class, it returns normally, so a Proxy that falls
         * back here completes without error.
         */
        public void onUnmute() {
        }

        public void onUserInfoResp(IResult iResult, IUser iUser) {
        }

        public void privateRoomListResp(IResult iResult, List<IRoomSnapshot> list) {
        }

        public void publicRoomListResp(IResult iResult, List<IChannel> list) {
        }

        public void userFollowResp(IResult iResult, String str) {
        }

        /**
         * The last no-op callback. Every method of the interface has an empty body in this class,
         * so registering it as the fallback turns unhandled calls into silent no-ops.
         */
        public void userUnFollowResp(IResult iResult, String str) {
        }
    }

    /**
     * Reached remotely through case 83. iResult is null whenever the sender's flag was 0, and i
     * arrives unchanged.
     */
    void followMeUserCountResp(IResult iResult, int i) throws RemoteException;

    /**
     * Called across processes, the list is a new ArrayList from createTypedArrayList, or null if
     * the sender passed null. Called within one process, it is the caller's own list.
     */
    void followMeUserListResp(IResult iResult, List<IUserFollow> list) throws RemoteException;

    /**
     * str may be null, because writeString and readString carry null through.
     */
    void imageUploadResp(IResult iResult, String str) throws RemoteException;

    /**
     * Takes the same argument types as followMeUserCountResp but is reached only through code 84.
     */
    void meFollowUserCountResp(IResult iResult, int i) throws RemoteException;

    /**
     * Elements are rebuilt by IUserFollow.CREATOR on the remote path, and entries that were null
     * in the sender's list stay null.
     */
    void meFollowUserListResp(IResult iResult, List<IUserFollow> list) throws RemoteException;

    /**
     * The list holds IUser objects rebuilt by IUser.CREATOR in remote calls, or is null.
     */
    void onActiveRankingResp(IResult iResult, List<IUser> list) throws RemoteException;

    /**
     * The only argument is null whenever the sender passed null, because only a 0 flag was sent.
     */
    void onAddRoomManagerResp(IResult iResult) throws RemoteException;

    /**
     * There is no IResult slot; the user object alone is delivered, and it may be null.
     */
    void onAliasNameChanged(IUser iUser) throws RemoteException;

    /**
     * Three plain values with no presence flags. Either string may be null.
     */
    void onBreakSpeakingNtf(int i, String str, String str2) throws RemoteException;

    /**
     * The string and the list can each be null independently of the other.
     */
    void onCanInviteRoomListResp(IResult iResult, String str, List<IRoomSnapshot> list) throws RemoteException;

    /**
     * Both objects can be null independently, because each has its own flag.
     */
    void onCanInviteUserListResp(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * Receives a single argument that may be null.
     */
    void onCancelKickUserSideEffectResp(IResult iResult) throws RemoteException;

    /**
     * Same argument types as onSilenceNtf and onBreakSpeakingNtf, told apart only by transaction
     * code.
     */
    void onCancelSilenceNtf(int i, String str, String str2) throws RemoteException;

    /**
     * The float arrives exactly as written, because the proxy and case 75 both use the 32-bit
     * float form.
     */
    void onCancelSilencedResp(IResult iResult, String str, String str2, float f) throws RemoteException;

    /**
     * Receives one nullable IResult from case 38.
     */
    void onChangeRoomDestinationFinish(IResult iResult) throws RemoteException;

    /**
     * str and str2 arrive in the order the sender passed them.
     */
    void onChangeRoomNameResp(IResult iResult, String str, String str2) throws RemoteException;

    /**
     * z is rebuilt from a 1/0 int on the remote path.
     */
    void onChannelInfo(IResult iResult, IChannel iChannel, boolean z) throws RemoteException;

    /**
     * Both objects may be null.
     */
    void onCreateOfflineRoomWithUsersResp(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * Both objects may be null. The room is decoded after the result.
     */
    void onCreateRoom(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * Shares its layout with codes 11 and 57.
     */
    void onCreateRoomWithUsersResp(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * The string may be null independently of iResult.
     */
    void onDismissRoom(IResult iResult, String str) throws RemoteException;

    /**
     * Receives a single nullable IResult.
     */
    void onGMuteResp(IResult iResult) throws RemoteException;

    /**
     * Receives a single nullable IResult, through code 53.
     */
    void onGUnmuteResp(IResult iResult) throws RemoteException;

    /**
     * i is delivered as one plain int after the result.
     */
    void onGetLayerResp(IResult iResult, int i) throws RemoteException;

    /**
     * Any of the five arguments may be null on the remote path.
     */
    void onInviteUsersResp(IResult iResult, String str, String[] strArr, List<String> list, IFailureGroup iFailureGroup) throws RemoteException;

    /**
     * The int is decoded after both objects.
     */
    void onJoinChannelResp(IResult iResult, IChannel iChannel, int i) throws RemoteException;

    /**
     * The room object is decoded after the two strings.
     */
    void onKickUserResp(IResult iResult, String str, String str2, IRoom iRoom) throws RemoteException;

    /**
     * The list may be null even when iResult is present.
     */
    void onLatestActiveUserListResp(IResult iResult, String str, int i, List<IUser> list) throws RemoteException;

    /**
     * Both strings may be null.
     */
    void onLeaveRoom(IResult iResult, String str, String str2) throws RemoteException;

    /**
     * The user may be null, while both doubles are always read.
     */
    void onLocation(IUser iUser, String str, double d, double d2) throws RemoteException;

    /**
     * Receives one nullable IUser.
     */
    void onMemberCloseLocationShare(IUser iUser) throws RemoteException;

    /**
     * Both objects may be null, and the two ints sit between them.
     */
    void onMemberJoined(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException;

    /**
     * There is no room object, unlike codes 24, 25, 28 and 29.
     */
    void onMemberKickedBcst(IUser iUser, int i, int i2) throws RemoteException;

    /**
     * Same argument order as onMemberJoined.
     */
    void onMemberLeft(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException;

    /**
     * Same argument order as onMemberJoined, reached through code 29.
     */
    void onMemberOffline(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException;

    /**
     * Same argument order as onMemberJoined, reached through code 28.
     */
    void onMemberOnline(IUser iUser, int i, int i2, IRoom iRoom) throws RemoteException;

    /**
     * Receives one nullable IUser, through code 44.
     */
    void onMemberOpenLocationShare(IUser iUser) throws RemoteException;

    /**
     * Receives one nullable ITalkieMessage.
     */
    void onMemberPicBcst(ITalkieMessage iTalkieMessage) throws RemoteException;

    /**
     * On the remote path the byte array is a fresh copy, or null.
     */
    void onMemberSpeaking(String str, byte[] bArr, int i, int i2) throws RemoteException;

    /**
     * Receives one nullable IUser, through code 21.
     */
    void onMemberStartSpeak(IUser iUser) throws RemoteException;

    /**
     * Takes no arguments; a remote call carries only the token.
     */
    void onMemberStopSpeak() throws RemoteException;

    /**
     * Receives one nullable ITalkieMessage, through code 20.
     */
    void onMemberTextBcst(ITalkieMessage iTalkieMessage) throws RemoteException;

    /**
     * Takes no arguments; reached through code 49.
     */
    void onMute() throws RemoteException;

    /**
     * Receives a single int with no flag.
     */
    void onNetworkState(int i) throws RemoteException;

    /**
     * Both objects may be null.
     */
    void onParseNoticeFromRoomDetail(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * Same argument types as onTextResp, reached through code 3.
     */
    void onPicResp(IResult iResult, ITalkieMessage iTalkieMessage) throws RemoteException;

    /**
     * Two ints, delivered in the order they were written.
     */
    void onPreReqSpeak(int i, int i2) throws RemoteException;

    /**
     * Takes no arguments; reached through code 18.
     */
    void onPreStopSpeak() throws RemoteException;

    /**
     * The long keeps its full 64-bit value across the call.
     */
    void onPublishNoticeBcst(String str, String str2, int i, long j) throws RemoteException;

    /**
     * Both objects may be null.
     */
    void onRefreshRoomInfoResp(IResult iResult, IRoom iRoom) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 60.
     */
    void onRemoveRoomManagerResp(IResult iResult) throws RemoteException;

    /**
     * The string may be null.
     */
    void onReqConnect(IResult iResult, String str) throws RemoteException;

    /**
     * Receives the int after the nullable IResult.
     */
    void onReqOwnerSpeakResp(IResult iResult, int i) throws RemoteException;

    /**
     * The boolean is the third argument, read from the slot right after i.
     */
    void onReqSpeakResp(IResult iResult, int i, boolean z, String str, String str2, int i2, int i3, int i4) throws RemoteException;

    /**
     * The second object is rebuilt by IRoomAroundInfo.CREATOR, or is null.
     */
    void onRoomAroundResp(IResult iResult, IRoomAroundInfo iRoomAroundInfo) throws RemoteException;

    /**
     * The three strings are decoded between the room and the user.
     */
    void onRoomDestinationChanged(IResult iResult, IRoom iRoom, String str, String str2, String str3, IUser iUser) throws RemoteException;

    /**
     * The boolean is decoded after both objects.
     */
    void onRoomInfo(IResult iResult, IRoom iRoom, boolean z) throws RemoteException;

    /**
     * List elements are rebuilt by IRoomSnapshot.CREATOR.
     */
    void onRoomListInfo(IResult iResult, List<IRoomSnapshot> list) throws RemoteException;

    /**
     * Same argument types as onRoomListResp, reached through code 6.
     */
    void onRoomListNewResp(IResult iResult, List<IRoom> list) throws RemoteException;

    /**
     * Reached through code 67.
     */
    void onRoomListResp(IResult iResult, List<IRoom> list) throws RemoteException;

    /**
     * The single string sits between the room and the user.
     */
    void onRoomNameChanged(IResult iResult, IRoom iRoom, String str, IUser iUser) throws RemoteException;

    /**
     * Pagination is decoded after the list.
     */
    void onRoomUserListResp(IResult iResult, List<IUser> list, Pagination pagination) throws RemoteException;

    /**
     * Pagination is decoded before the list.
     */
    void onSearchUserResp(IResult iResult, Pagination pagination, List<IUser> list) throws RemoteException;

    /**
     * Reached through code 48. The string may be null.
     */
    void onSelfCloseLocationShare(IResult iResult, String str) throws RemoteException;

    /**
     * Takes no arguments; reached through code 34.
     */
    void onSelfKickedNtf() throws RemoteException;

    /**
     * The boolean is decoded as readInt() != 0.
     */
    void onSelfOffline(IResult iResult, boolean z) throws RemoteException;

    /**
     * The int follows both nullable objects.
     */
    void onSelfOnline(IResult iResult, IRoom iRoom, int i) throws RemoteException;

    /**
     * Reached through code 47.
     */
    void onSelfOpenLocationShare(IResult iResult, String str) throws RemoteException;

    /**
     * Two strings follow the nullable result.
     */
    void onSetAliasNameResp(IResult iResult, String str, String str2) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 54.
     */
    void onSetGAllowToBeInvitedByStrangerResp(IResult iResult) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 55.
     */
    void onSetGRefuseToBeInvitedByStrangerResp(IResult iResult) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 61.
     */
    void onSetLayerResp(IResult iResult) throws RemoteException;

    /**
     * The int is the last value read.
     */
    void onSetNoticeResp(IResult iResult, String str, String str2, int i) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 58.
     */
    void onSetRoomOwnerResp(IResult iResult) throws RemoteException;

    /**
     * Reached through code 36.
     */
    void onSilenceNtf(int i, String str, String str2) throws RemoteException;

    /**
     * Same argument types as onCancelSilencedResp, reached through code 74.
     */
    void onSilencedResp(IResult iResult, String str, String str2, float f) throws RemoteException;

    /**
     * Receives one nullable IResult, through code 19.
     */
    void onStopSpeak(IResult iResult) throws RemoteException;

    /**
     * Reached through code 15.
     */
    void onTextResp(IResult iResult, ITalkieMessage iTalkieMessage) throws RemoteException;

    /**
     * Takes no arguments; reached through code 50.
     */
    void onUnmute() throws RemoteException;

    /**
     * Both objects may be null.
     */
    void onUserInfoResp(IResult iResult, IUser iUser) throws RemoteException;

    /**
     * List elements are IRoomSnapshot objects, or the list is null.
     */
    void privateRoomListResp(IResult iResult, List<IRoomSnapshot> list) throws RemoteException;

    /**
     * List elements are IChannel objects rebuilt by IChannel.CREATOR.
     */
    void publicRoomListResp(IResult iResult, List<IChannel> list) throws RemoteException;

    /**
     * Reached through code 79.
     */
    void userFollowResp(IResult iResult, String str) throws RemoteException;

    /**
     * Reached through code 80, with the same argument types as userFollowResp.
     */
    void userUnFollowResp(IResult iResult, String str) throws RemoteException;
}
