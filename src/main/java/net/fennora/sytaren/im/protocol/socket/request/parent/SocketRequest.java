/*
 * Base for socket requests: a subclass names its event, builds its JSON payload and may copy
 * request data into the response listener. The public emit gets the socket from the action and
 * registers the listener for its response event. It then builds the payload and sends it, or
 * reports SOCKET_NO_CONNECT to the listener when there is no live connection. An optional ready
 * callback runs on the main thread just before the event goes out.
 */
package net.fennora.sytaren.im.protocol.socket.request.parent;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import io.socket.client.Socket;

import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public abstract class SocketRequest {
    protected static final String TAG = "IM-SocketRequest";
    /**
     * Used to post the ready callback and the send onto the main thread when emit is called from
     * another thread.
     */
    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    protected ISocketRequestAction mAction;


    public SocketRequest(ISocketRequestAction action) {
        this.mAction = action;
    }


    protected abstract String getRequestEvent();

    protected abstract JSONObject getRequestJson() throws NoEmitException;

    /**
     * Does nothing by default; subclasses whose listener needs request data override it.
     */
    protected void fillResponse(ResponseEmitterListener listener) {

    }

    public void emit(ResponseEmitterListener responseEmitterListener) {
        emit(responseEmitterListener, null);
    }

    /**
     * Runs the ready callback first, then logs and sends. A null payload sends the bare event with
     * no arguments. A RemoteException from the callback is logged and the send still goes ahead.
     */
    protected final void emit(IReadyImActionCallback readyCallback, Socket socket, JSONObject emitParams) {
        if (readyCallback != null) {
            try {
                onReady(readyCallback);
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
        }
        LOG(logLevel(), getRequestEvent(), emitParams);
        String event = getRequestEvent();
        if (emitParams == null) {
            socket.emit(event);
        } else {
            socket.emit(event, emitParams);
        }
    }

    protected void onReady(IReadyImActionCallback callback) throws RemoteException {

    }

    protected static void LOG(int level, String tag, String msg) {
        LogUtil.LOG(level, TAG, tag + ":" + msg);
    }

    /**
     * Passes only for a non-empty value. For null or "" it throws, e.g. event "x", parameter
     * "roomId", value null gives "x request params error roomId:null".
     */
    protected void checkRequestParams(String parameter, String value) throws NoEmitException {
        if (!TextUtils.isEmpty(value)) {
            return;
        }
        throw new NoEmitException(String.format("%s request params error %s:%s", getRequestEvent(), parameter, value));
    }

    protected int logLevel() {
        return 3;
    }

    /**
     * Writes "{}" in place of a null payload.
     */
    protected static void LOG(int level, String msg, JSONObject json) {
        LogUtil.LOG(level, TAG, msg + ":" + (json == null ? "{}" : json));
    }


    public synchronized void emit(ResponseEmitterListener socketResponseListener, IReadyImActionCallback readyCallback) {
        Socket socket = mAction.getSocket();
        // Fills the response before it is registered, so a quick reply, or the missing connection's
        // answer, already sees the request's data.
        fillResponse(socketResponseListener);
        if (socket != null && socket.connected()) {
            // Removing before adding keeps a single registration of this listener when the same
            // listener is emitted again.
            socket.off(socketResponseListener.getResponseEvent(), socketResponseListener);
            socket.on(socketResponseListener.getResponseEvent(), socketResponseListener);
            try {
                final JSONObject emitParams = getRequestJson();
                // Without a ready callback the send happens on the calling thread. With one, it is
                // done directly on the main thread or posted there.
                if (readyCallback == null) {
                    emit(null, socket, emitParams);
                } else if (Looper.getMainLooper().getThread() == Thread.currentThread()){
                    emit(readyCallback, socket, emitParams);
                } else {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            emit(readyCallback, socket, emitParams);
                        }
                    });
                }
            } catch (NoEmitException e) {
                L.e(TAG, e);
                LOG(logLevel(), getRequestEvent(), e.getMessage());
            }
        } else {
            socketResponseListener.onSocketNoConnect(IResult.SOCKET_NO_CONNECT);
        }
    }

    public static class NoEmitException extends Exception {
        public NoEmitException(String s) {
            super(s);
        }
    }

}
