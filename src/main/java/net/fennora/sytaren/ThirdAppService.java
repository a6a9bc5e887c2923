/*
 * Implements the SDK service listener by forwarding a third-party app's audio and frames to the
 * car. TTS audio is sent as a stream: start sends the sample rate, channel, format and minimum
 * AudioTrack buffer size, process sends each chunk, and stop ends it. All three go through
 * addSendCmdIfConnected. Images are written into the default display's encoding data, and
 * postInvalidate redraws that display's root view.
 */
package net.fennora.sytaren;

import android.content.Context;
import android.media.AudioTrack;
import android.view.View;

import java.nio.ByteBuffer;

import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_STOP;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_TTS_DATA;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class ThirdAppService implements ECSDKService.ServiceListener {

    private final static String TAG = "ThirdAppService";
    /**
     * Looked up once in the constructor from PXCService, using the application context.
     */
    private final PXCForCar pxcForCar;
    private final Context context;

    public ThirdAppService(Context context) {
        // Keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
        pxcForCar = PXCService.getInstance(this.context).getPXCForCar();
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public boolean isAppRunningOnTop() {
        return CheckFrontAppUtils.isAppRunningOnTop();
    }

    @Override
    public boolean isNeutral() {
        return Config.isNeutral();
    }

    @Override
    public void postInvalidate() {
        View rootView = IBaseActivityImpl.getInstance(context)
                .getDisplayRootView(MediaProjectService.getInstance().getDefaultDisplayId());
        // If the default display has no root view, nothing is redrawn.
        if (rootView != null) {
            rootView.postInvalidate();
        }
    }

    @Override
    public void process(byte[] audioData, int size) {
        ECP_P2C_AUDIO_TTS_DATA pxcp2CAudioTtsData = new ECP_P2C_AUDIO_TTS_DATA(context);
        // Only the first size bytes of audioData are meant for the car.
        pxcp2CAudioTtsData.setAudioData(audioData, size);
        pxcForCar.addSendCmdIfConnected(pxcp2CAudioTtsData);
    }

    @Override
    public void sendImage(ByteBuffer buf, int format, int width, int height, int angle) {
        int defaultDisplayId = MediaProjectService.getInstance().getDefaultDisplayId();
        MediaProjectService.getInstance().getEncodingData(defaultDisplayId)
                .setImage(null, buf, format, width, height, angle, HardCodec.getInstance(defaultDisplayId).getColorIndex(), false, defaultDisplayId, "third_APP");
    }

    @Override
    public void start(int rate, int channel, int audioFormat) {
        L.i(TAG, "rate:" + rate + ",channel:" + channel + ",audioFormat:" + audioFormat);
        // The minimum buffer size is computed from the same rate, channel and format, and is sent
        // to the car with them.
        int buffSize = AudioTrack.getMinBufferSize(rate, channel, audioFormat);

        ECP_P2C_AUDIO_START startAudio = new ECP_P2C_AUDIO_START(context);
        startAudio.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        startAudio.setSampleRateInHz(rate);
        startAudio.setChannelCnt(channel);
        startAudio.setAudioFormat(audioFormat);
        startAudio.setBufferSize(buffSize);
        pxcForCar.addSendCmdIfConnected(startAudio);
    }

    @Override
    public void startCarMICRecord(boolean start) {
        if (start) {
            pxcForCar.startCarMICRecord(true);
            L.i(TAG, "startCarMICRecord");
        } else {
            // Stopping passes whether speech wakeup is on; starting always passes true.
            boolean isSpeechWaking = EngineManager.getSettings().isSpeechWakeup();
            pxcForCar.stopCarMICRecord(isSpeechWaking);
            L.i(TAG, "stopCarMICRecord");
        }
    }

    @Override
    public void stop() {
        L.i(TAG, "stop play");
        ECP_P2C_AUDIO_STOP stopAudio = new ECP_P2C_AUDIO_STOP(context);
        // Marks the stop as TTS, matching the audio type sent by start.
        stopAudio.setAudioType(ECP_AUDIO_TYPE.ECP_AUDIO_TYPE_TTS);
        pxcForCar.addSendCmdIfConnected(stopAudio);
    }
}
