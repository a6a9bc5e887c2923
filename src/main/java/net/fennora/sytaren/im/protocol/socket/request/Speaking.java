/*
 * Sends one "speaking" audio frame over the socket. The setters fill the audio bytes, frame id,
 * time, sample frequency and channel count. emit() builds the payload and sends it without
 * registering any response listener, and does nothing when the socket is null or disconnected.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 语音音频
 */
@SuppressWarnings({"unused", "SimpleDateFormat"})
public class Speaking extends SocketRequest {

	private byte[] audio;
	private int id;
	private long time;
	private int freq;
	private int channel;

	public Speaking(ISocketRequestAction action) {
		super(action);
		SimpleDateFormat format = new SimpleDateFormat("mm:ss:SSS", Locale.getDefault());
	}

	public synchronized void emit() {
		Socket socket = mAction.getSocket();
		if (socket != null && socket.connected()) {
			try {
				JSONObject json = getRequestJson();
				LOG(logLevel(), getRequestEvent(), json);
				if (json == null) {
					socket.emit(getRequestEvent());
				} else {
					socket.emit(getRequestEvent(), json);
				}
			} catch (NoEmitException e) {
				L.e("IM-SocketRequest", e);
				LOG(logLevel(), getRequestEvent(), e.getMessage());
			}
		}
	}

	@Override
	protected String getRequestEvent() {
		return "speaking";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// A null audio array aborts the frame with NoEmitException, which emit() logs instead of
		// sending.
		if (audio == null) throw new NoEmitException("audio is null");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("audio", audio);
			json.put("id", id);
			// Only the last six decimal digits of time are sent: 12345678 becomes 345678.
			json.put("t", time % 1000000);
			// 只有非 8000 的采样频率才传
			if (freq != 8000) {
				json.put("f", freq);
			}
			// The "ch" key appears only for channel value 2; 1, 0 or any other value leaves it
			// out.
			if (channel == 2) {
				json.put("ch", channel);
			}
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	@Override
	protected int logLevel() {
		return 2;
	}

	public void setAudio(byte[] audio) {
		this.audio = audio;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVolume(long volume) {
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public void setMul(float mul) {
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
