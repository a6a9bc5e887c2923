/*
 * Adapts PanoCamViewOnline to PreviewPlayer, mapping playback, rotation, audio and transport calls
 * onto the base class and using PreviewVM for the stream URL and for finished frames. Each
 * STATUS_PLAY report rebuilds a RenderScript pipeline sized to the video. After that, every
 * onUpdateFrame reorders the base's YUV buffer to NV21, runs the YUV-to-RGB intrinsic into one
 * reused ARGB bitmap and passes the bitmap to previewVM. Status reports also reach every listener
 * in the shared InfoListener list as PlayerState values.
 */
package com.calrorel.gkdnavi.widget.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.AttributeSet;
import android.view.PixelCopy;

import com.calrorel.camera.base.PreviewVM;
import com.garsavex.medialib.PanoCamViewOnline;

import java.util.List;

import timber.log.Timber;

public class RtspPlayer extends PanoCamViewOnline implements PreviewPlayer {
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Bitmap reusableBitmap;


    public RtspPlayer(Context context) {
        this(context, null);
    }

    public RtspPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Timber.d("width:" + getWidth() + "  height:" + getHeight());
        });
    }

    /**
     * Destroys earlier RenderScript objects before rebuilding, since onInfoUpdate calls this on
     * every STATUS_PLAY. The input is a flat byte buffer of width*height*3/2 (1280x720 gives
     * 1,382,400 bytes), and the output is a width-by-height RGBA grid backed by a bitmap of the
     * same size. Any exception is printed and swallowed.
     */
    public void initRenderScript(Context context, int width, int height) {
        try {
            if (inputAllocation != null) inputAllocation.destroy();
            if (outputAllocation != null) outputAllocation.destroy();
            if (yuvToRgbIntrinsic != null) yuvToRgbIntrinsic.destroy();
            if (rs != null) rs.destroy();
            // Nulling both allocations before creating new ones means a failure before they are
            // rebuilt leaves them null, and updateYuvFrame then skips frames.
            inputAllocation = null;
            outputAllocation = null;
            // 创建RenderScript实例
            rs = RenderScript.create(context);
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8(rs));

            // 分配输入和输出缓冲区
            Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs))
                    .setX(width * height * 3 / 2);
            inputAllocation = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs))
                    .setX(width)
                    .setY(height);
            outputAllocation = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            reusableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Reorders planar Y, U, V data into NV21: Y is copied unchanged, then one V and one U byte per
     * chroma sample are interleaved. For 4x2: ySize 8, uvSize 2, output[8]=input[10],
     * output[9]=input[8], output[10]=input[11], output[11]=input[9]. Each call allocates a new
     * array.
     */
    public static byte[] convertI420ToNV21(byte[] input, int width, int height) {
        byte[] output = new byte[width * height + width * height / 4 * 2];
        int ySize = width * height;
        int uvSize = width * height / 4;

        // 复制Y平面
        System.arraycopy(input, 0, output, 0, ySize);

        // 交错U和V平面
        for (int i = 0; i < uvSize; i++) {
            output[ySize + i * 2] = input[ySize + uvSize + i]; // V
            output[ySize + i * 2 + 1] = input[ySize + i];       // U
        }

        return output;
    }

    @Override
    public void enableScale(boolean enable) {
        if (previewVM == null || previewVM.getPreviewPlayer(getContext()) == null) return;
        previewVM.getPreviewPlayer(getContext()).enableScale(enable);
    }

    @Override
    public void onInfoUpdate(int status, String description) {
        super.onInfoUpdate(status, description);
        PlayerState playerState = null;
        // Statuses other than play, stop, pause and error leave playerState null and notify no
        // listener. STATUS_PLAY rebuilds the conversion pipeline with the current video size
        // before listeners hear play_start.
        switch (States.valueOf(status)) {
            case STATUS_PLAY:
                playerState = PlayerState.play_start;
                initRenderScript(getContext(), getVideoWidth(), getVideoHeight());
                break;
            case STATUS_STOP:
            case STATUS_PAUSE:
                playerState = PlayerState.play_end;
                break;
            case STATUS_ERROR:
                playerState = PlayerState.play_error;
                break;
        }
        if (playerState != null) {
            List<InfoListener> listeners = PreviewPlayer.infoListeners;
            Timber.e("---onInfoUpdate-----: " + listeners.size());
            for (InfoListener listener : listeners) {
                listener.onInfo(playerState);
            }
        }
    }

    @Override
    public void getNowFrameBitmap(OnBitmapGetListener callback) {

        // Captures this surface's current pixels at the view's size. The callback runs on the main
        // looper and only on success; a failed copy is just logged.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        PixelCopy.request(this, bitmap, copyResult -> {
            if (copyResult == PixelCopy.SUCCESS) {
                callback.onBitmapGet(bitmap);
            } else {
                Timber.tag("bitmap").e("get bitmap  faild：");
            }
        }, new Handler(Looper.getMainLooper()));

    }


    private PreviewVM previewVM;

    public void setPreviewVM(PreviewVM previewVM) {
        this.previewVM = previewVM;
    }

    @Override
    public void start() {
        // previewVM must be set through setPreviewVM first, because it supplies the stream URL.
        startPlay(previewVM.getPreviewUrl());
    }


    @Override
    public void stop() {
        stopPlay();
    }

    @Override
    public void reset() {
        resetPlayer();
    }

    @Override
    public void setRotateX(float degree) {
        rotateX(degree);
    }

    @Override
    public void setRotateY(float degree) {
        rotateY(degree);
    }

    @Override
    public void setNetType(int netType) {
        // 1 selects TCP and 2 selects UDP; any other value, including LigoPreviewView's default 0,
        // leaves the transport as it was.
        switch (netType) {
            case 1:
                setRtspTransport("tcp");
                break;
            case 2:
                setRtspTransport("udp");
                break;
        }
    }

    @Override
    public void setAspectRatio(int ratio) {
        // Maps aspect ratio onto the base show-type change. changeShowType is not overridden here,
        // so the interface's no-op default applies to it.
        super.onChangeShowType(ratio);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onUpdateFrame(int videoWidth, int videoHeight, int width, int height) {
        super.onUpdateFrame(videoWidth, videoHeight, width, height);
        // Frames without YUV data are skipped here, and frames arriving before STATUS_PLAY has
        // built the pipeline are skipped inside updateYuvFrame.
        if (mYuvData == null) {
            return;
        }
        updateYuvFrame(this.mYuvData);
    }

    public void updateYuvFrame(byte[] yuvData) {
        try {
            if (inputAllocation == null || outputAllocation == null || reusableBitmap == null) return;
            inputAllocation.copyFrom(convertI420ToNV21(yuvData, getVideoWidth(), getVideoHeight()));
            yuvToRgbIntrinsic.setInput(inputAllocation);
            yuvToRgbIntrinsic.forEach(outputAllocation);
            outputAllocation.copyTo(reusableBitmap);
            onFrameUpdateToBitmap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameUpdateToBitmap() {
        // The same bitmap object is passed for every frame and overwritten by the next one, so
        // receivers that keep it see later frames unless they copy it.
        previewVM.onFrameUpdateToBitmap(reusableBitmap);
    }

    @Override
    public void setAudio(boolean en) {
        setAudioOpen(en);
    }

    @Override
    public boolean isAudioState() {
        return isAudioOpen();
    }

    @Override
    public boolean isPlay() {
        return isPlaying();
    }
}
