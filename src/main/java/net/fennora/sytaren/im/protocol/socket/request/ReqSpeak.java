/*
 * Sends the "reqSpeak" socket request and reports when no reply follows. emit(rel) schedules
 * message 1 five seconds ahead; if it fires, ReqSpeakHandler reports a "Request timeout" for the
 * current room through ReqSpeakErrorReport, and clearMessage cancels it. The two-argument emit
 * registers the ReqSpeakResp listener, copies uuid, type and style into it, and passes the payload
 * on, switching to the main thread when a callback is given. setType also generates the uuid, so
 * it must run before emitting.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.socket.client.Socket;

import java.util.UUID;

import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;
import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.ReqSpeakResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ReqSpeak extends SocketRequest {

	private UUID uuid;
	private int type;
	private int style;
	// 通过静态内部类的方式避免 内存泄漏的问题
    private Handler handler = new ReqSpeakHandler(ReqSpeak.this);

    public ReqSpeak(ISocketRequestAction action) {
        super(action);
    }

	public void clearMessage() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void emit(ResponseEmitterListener rel) {
        super.emit(rel);
        // Clearing first leaves at most one timeout pending, so emitting twice within five seconds
        // restarts the 5000 ms window instead of producing two reports.
        handler.removeCallbacksAndMessages(null);
        // 超时未响应时上报错误
        handler.sendEmptyMessageDelayed(1, 5000);
    }

	@Override
    public synchronized void emit(ResponseEmitterListener rel, IReadyImActionCallback cb) {
        final Socket socket = mAction.getSocket();
        if (socket != null && socket.connected()) {
            fillResponse(rel);
            // Calling off with only the event name drops every listener on that event, not just
            // rel, so only the newest listener receives the reply.
            socket.off(rel.getResponseEvent());
            socket.on(rel.getResponseEvent(), rel);
            try {
                final JSONObject json = getRequestJson();
				if (cb == null) {
					emit(null, socket, json);
				} else {
					// With a callback, emitting must happen on the main thread: it runs directly
					// if already there, otherwise it is posted to MAIN_HANDLER.
					if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
						emit(cb, socket, json);
					} else {
						final IReadyImActionCallback finalCallback = cb;
						MAIN_HANDLER.post(new Runnable() {
							@Override
							public void run() {
								emit(finalCallback, socket, json);
							}
						});
					}
				}
            } catch (NoEmitException e) {
                L.e("IM-SocketRequest", e);
                LOG(logLevel(), getRequestEvent(), e.getMessage());
            }
        } else {
			rel.onSocketNoConnect(IResult.SOCKET_NO_CONNECT);
		}
    }

	@Override
	protected void fillResponse(ResponseEmitterListener rel) {
		ReqSpeakResp clz = (ReqSpeakResp) rel;
		clz.setUuid(uuid);
		clz.setType(type);
		clz.setStyle(style);
	}

	@Override
	protected String getRequestEvent() {
		return "reqSpeak";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		JSONObject json = null;
		if (type == 1) {
			try {
				json = new JSONObject();
				json.put("fromDevice", "ylfk");
			} catch (JSONException e) {
				L.e("IM-SocketRequest", e);
			}
		}
		return json;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setStyle(int s) {
		this.style = s;
	}

	public void setType(int type) {
		this.type = type;
		// Each setType call makes a new random uuid, so two requests with the same type still
		// carry different ids.
		uuid = UUID.randomUUID();
		long time = System.currentTimeMillis();
	}

	static class ReqSpeakHandler extends WeakReferenceHandler<ReqSpeak> {
		public ReqSpeakHandler(ReqSpeak reference) {
			super(reference);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ReqSpeak mRef = mWeakReferenceInstance.get();
			if (mRef != null && msg.what == 1) {
				final Context context = mRef.mAction.getContext();
				ReqSpeakErrorReport.get().report2Server(context, "Request timeout", mRef.mAction.getCurrentRoomId());
			}
		}
	}
}
