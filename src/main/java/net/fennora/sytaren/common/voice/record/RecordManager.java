/*
 * RecordManager fronts microphone recording for the app. Its instance methods mostly forward to
 * the Recorder singleton, but the start methods first check PXCForCar state to decide between the
 * car's microphone and local recording. Separate static helpers do three jobs: load a WAV asset's
 * sample bytes after validating a fixed 44-byte header, ask the user to enable Bluetooth, and
 * start discovery plus a discoverable request for auto-pairing. Instances come only from
 * getManager, because the constructor is private.
 */
package net.fennora.sytaren.common.voice.record;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class RecordManager {
    /**
     * Time in milliseconds of the last car-mic start, used by the 500 ms throttle in
     * startCarRecorder. Starting at 0 lets the first call pass.
     */
    private long lastCarRecordTime = 0;

    /**
     * Returns only the data chunk's bytes, or null on any failure, because every Throwable,
     * including a missing asset, is caught and logged.
     */
    public static byte[] getWavByte(Context context, String speechWav) {
    	try{
			AssetManager assetManger = context.getAssets();
			AssetFileDescriptor afd = assetManger.openFd(speechWav);
	        InputStream in = afd.createInputStream();
		      expectTag(in, "RIFF");
		      int len = readLittleEndianInt(in);
				// The RIFF size is the file length minus 8, so subtracting 36 more gives the data
				// size when the header is 44 bytes. For example, a 1044-byte file gives 1036, then
				// 1000.
				len -= 12 + 24; // expected data size for a 44-byte header
				expectTag(in, "WAVE");
				// fmt header
				expectTag(in, "fmt ");
				int fmtLen = readLittleEndianInt(in);

				// Each 16-bit field is read as two bytes, low byte first.
				short format = (short) (in.read() | (in.read() << 8));
				short channels = (short) (in.read() | (in.read() << 8));
				int sampleRate = readLittleEndianInt(in);
				int byteRate = readLittleEndianInt(in);
				short blockAlign = (short) (in.read() | (in.read() << 8));
				short bitsPerSample = (short) (in.read() | (in.read() << 8));

				L.d("RecordManager","wav format:" + "format:" + format + ",channel:" + channels + ",SampleRate"
						+ sampleRate + ",Fmt:" + fmtLen + ",ByteRate:" + byteRate + ",BlockAlign:" + blockAlign
						+ ",BitsPerSample:" + bitsPerSample);
				// Only a 16-byte fmt chunk is accepted, which keeps the header at exactly 44 bytes
				// as the size checks below assume.
				if (16 != fmtLen)
					throw new IOException("fmt chunk length not 16");

				// For 16000 Hz mono 16-bit audio, byteRate must be 16000*1*16/8 = 32000 and
				// blockAlign must be 2.
				if (byteRate != sampleRate * channels * bitsPerSample / 8)
					throw new IOException("fmt.ByteRate field inconsistent");

				if (blockAlign != channels * bitsPerSample / 8)
					throw new IOException("fmt.BlockAlign field inconsistent");

				// data header
				expectTag(in, "data");
				int readSize = readLittleEndianInt(in);
				// The declared data size may not exceed the size derived from RIFF, and that
				// derived size must equal the asset length minus 44. Continuing the example, 1044
				// - 44 = 1000 passes.
				if (len < readSize || len != afd.getLength() - 44) {
					throw new IOException("not support format!size not match:" + readSize + "!=" + len + " or "
							+ (afd.getLength() - 44));
				}
				byte[] wavBytes = new byte[readSize];
				int bytesRead = 0;
				// Reads in slices of at most 8192 bytes and loops because read may return fewer
				// bytes than asked. A non-positive result means the data ended early.
				while (bytesRead < readSize) {

					int readLength = readSize - bytesRead;
					if (readLength > 8192) {
						readLength = 8192;
					}

					int r = in.read(wavBytes, bytesRead, readLength);
					if (r <= 0) {
						throw new IOException("Unable to read socket! readed=" + r);
					}
					bytesRead += r;
				}

				in.close();
				afd.close();
				return wavBytes;
			} catch (Throwable e) {
				L.e("RecordManager", e);
			}
			return null;
    }

    private RecordManager() {

    }

    /**
     * Assembles four bytes with the least significant first.
     */
    private static int readLittleEndianInt(InputStream in) throws IOException {
        int i = in.read();
        i |= (in.read() << 8);
        i |= (in.read() << 16);
        i |= (in.read() << 24);
        return i;
    }
    /**
     * Compares each tag character with the next byte from the stream, consuming bytes up to the
     * first mismatch.
     */
    private static void expectTag(InputStream in, String tag) throws IOException {
        int len = tag.length();
        for (int i = 0; i < len; i++) {
            if (tag.charAt(i) != in.read())
                throw new IOException(tag + " tag not present");
        }
    }

    /**
     * Acts only when an adapter exists and is off. It opens the system enable dialog, and the
     * result arrives in the activity under Constant.BLUETOOTH_OPEN_REQUEST. While projection is
     * connected, and unless Config.isMotoOrEasyRide is true, it also shows a toast and lights the
     * phone screen so the user can answer the dialog there.
     */
    public static void enableBlueTooth(Activity activity) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(btIntent, Constant.BLUETOOTH_OPEN_REQUEST);
                if (activity instanceof BaseActivity) {
                    BaseProjectableActivity baseProjectableActivity = (BaseActivity) activity;
                    if (MediaProjectService.getInstance().isProjectionConnected() && !Config.isMotoOrEasyRide()) {
                        MToast.show(R.string.please_operation_phone);
                        baseProjectableActivity.lightScreenAndDarkLater();
                    }
                }
            }
        } catch (Exception e) {
            L.e("RecordManager", e);
        }
    }
	private static RecordManager instance = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static RecordManager getManager() {
		if (instance == null) {
			synchronized (RecordManager.class) {
				instance = new RecordManager();
			}
		}
		return instance;
	}

	/**
	 * Returns early unless the phone-side or the car-side auto-pair flag is set. Discovery starts
	 * only if the adapter is on, not already discovering, and neither HFP nor A2DP is connected.
	 */
	public static void startBluetoothDiscoverIfNeed() {
        try {
			PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
			PXCForCar pxcForCar = pxcService.getPXCForCar();
			if (!PXCForCar.supportBtAutoPairViaPhone() && !pxcForCar.isSupportBtAutoPair()) {
				L.d("RecordManager","NOT SUPPORT AutoPairViaPhone");
				return;
			}
            BluetoothAdapter bluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !bluetoothAdapter.isDiscovering()) {
                int hfpStatus = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int a2dpStatus = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                if (hfpStatus != BluetoothProfile.STATE_CONNECTED && a2dpStatus != BluetoothProfile.STATE_CONNECTED) {
                    boolean ret = bluetoothAdapter.startDiscovery();
                    L.d("RecordManager","startDiscovery " + ret + ", isStartDiscoverable = " + BluetoothAutoLinkHelper.getInstance().isStartDiscoverable);
                    // The discoverable request is posted once, guarded by isStartDiscoverable, and
                    // only when startDiscovery succeeded. It needs a live activity from the stack,
                    // so it is skipped if none remains.
                    if (ret && !BluetoothAutoLinkHelper.getInstance().isStartDiscoverable) {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            Activity lastActivity = ActivityStackManager.getInstance().getLastRemainActivity();
                            if (lastActivity != null) {
                                try {
                                    // The flag is set before launching the request so that later
                                    // calls skip posting another one.
                                    BluetoothAutoLinkHelper.getInstance().isStartDiscoverable = true;
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                    lastActivity.startActivityForResult(intent, 10014);
                                    L.d("RecordManager","startDiscovery android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
                                } catch (Throwable e) {
                                    L.e("RecordManager", e);
                                }
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            L.e("RecordManager", e);
        }
    }


	/**
	 * Synchronized on this manager, as is removeCallBack, so adding and removing callbacks through
	 * it do not interleave.
	 */
	public synchronized void addCallBack(RecordCallBack callBack) {
		Recorder.getRecorder().addCallBack(callBack);
		L.i("RecordManager","--------addCallBack---------" + callBack.toString());
	}

	public void addMVMCallBack(RecordCallBack callBack) {
		Recorder.getRecorder().addMVMCallBack(callBack);
	}

	/**
	 * Stops local recording if the Recorder exists.
	 */
	public void destroy() {
		if (Recorder.getRecorder() != null) {
			Recorder.getRecorder().stopRecorder();
		}
	}

	public boolean isIMRecording() {
		return Recorder.getRecorder().isIMRecording();
	}

	public synchronized void removeCallBack(RecordCallBack callBack) {
		Recorder.getRecorder().removeCallBack(callBack);
	}

	public void setIMCallBack(RecordCallBack mCallBack) {
		Recorder.getRecorder().setIMCallBack(mCallBack);
	}

	public void setMVMStatus(boolean isMVM) {
		Recorder.getRecorder().setMVMStatus(isMVM);
	}

	public void startCarRecorder() {
		startCarRecorder(false);
	}

	/**
	 * Runs only when the car supplies the mic, the opposite of startRecorder. With ignoreLimit
	 * false, calls at 1000 ms and 1300 ms lead to the second being skipped, while one at 1600 ms
	 * passes since 600 ≥ 500.
	 */
	public void startCarRecorder(boolean ignoreLimit) {
		PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
		PXCForCar pxcForCar = pxcService.getPXCForCar();
		if (!pxcForCar.isSupportMic()) {
			L.d("RecordManager","skip start local record by use car mic");
			return;
		}
		long currentTime = System.currentTimeMillis();
		if (!ignoreLimit && currentTime - lastCarRecordTime < 500) {
			L.d("RecordManager","skip start local record by record too frequently");
			return;
		}
		pxcForCar.startCarMICRecord(true);
		// The timestamp is stored only after a start is actually issued, so skipped calls do not
		// extend the throttle window.
		lastCarRecordTime = System.currentTimeMillis();
	}

	public void startIMRecorder(Context context, boolean useVad) {
	    // Starts IM recording at a fixed 16000 sample rate.
	    Recorder.getRecorder().startIMRecorder(16000);
    }

	/**
	 * Local recording is skipped when the car supplies the mic, for this product type when
	 * speech engine setting 1 is chosen during a connection, and when no car is connected and no
	 * projection data is received.
	 */
	public void startRecorder(Context context) {
		PXCService pxcService = PXCService.getInstance(context);
		PXCForCar pxcForCar = pxcService.getPXCForCar();
		if(pxcForCar.isSupportMic()) {
			L.d("RecordManager","skip start local record by use car mic");
			return;
		}
		L.i("RecordManager","-----startRecorder------");
		// Defaults to -1 when unset, and only the value 1, together with a DA product that is
		// connecting, suppresses local recording.
		int speechEngine = SpUtil.getInt(context, "KEY_SPEECH_ENGINE", -1);
		if (pxcForCar.isDAProduct() && pxcForCar.isConnecting() && speechEngine == 1) {
			L.d("RecordManager", "skip start local record by use txz");
			return;
		}
	    if (pxcForCar.isConnecting() || MediaProjectService.isDataReceiving()) {
        	L.i("RecordManager","-----startRecorder------");
			Recorder.getRecorder().startRecorder();
        } else {
			L.d("RecordManager","skip start record by not connecting");
		}
	}

	public void stopIMRecorder(Context context) {
		L.i("RecordManager","-----stopIMRecorder------");
		Recorder.getRecorder().stopIMRecorder();
	}

	/**
	 * When isStartingSpeech is true, the recorder is left running. The msg text is only logged.
	 */
	public void stopRecorder(boolean isStartingSpeech, String msg) {
		L.i("RecordManager","-----stopRecorder------" + msg);
		if (!isStartingSpeech) {
			Recorder.getRecorder().stopRecorder();
		}
	}
}
