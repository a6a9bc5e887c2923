/*
 * Shows a bottom popup that lets the user pick a segment of the audio at orgVideoPath, preview it,
 * and cut it into a 16 kHz WAV whose path goes to callBack. After the first layout gives the seek
 * container a width, Amplituda supplies the duration and amplitudes, and the touch listeners are
 * attached. Dragging the waveform moves mStartTime, and dragging the right handle resizes the cut
 * frame, which sets mCutDuration. Both redraw the waveform or text. Lifting a finger restarts the
 * MediaPlayer preview, the confirm button runs ffmpeg with the same two values, and dismissing
 * clears the poll and releases the player.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewTreeObserver
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogAudioCutBinding
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.util.Locale
import linc.com.amplituda.Amplituda
import linc.com.amplituda.AmplitudaResult
import linc.com.amplituda.callback.AmplitudaSuccessListener

/**
 * 底部音频裁剪
 */
class BottomAudioCutDialog(context: Context, private val orgVideoPath: String) :
    BottomPopupView(context) {

    /**
     * Created in onCreate, reset before each preview, and released in onDismiss.
     */
    lateinit var mMediaPlayer: MediaPlayer
    private lateinit var mViewBinding: DialogAudioCutBinding // ViewBinding 实例

    // --- 音频与交互参数 ---
    private var mFullAmplitudes: IntArray = IntArray(0) // 完整音频数据，用于细粒度裁剪
    /**
     * Whole seconds, since the type is Long, and 0 until Amplituda succeeds. While it is 0 the
     * drag clamp keeps mStartTime at 0.
     */
    private var mDuration: Long = 0L // 音频总时长 (秒)
    /**
     * The container's full width stands for maxCutDuration seconds, so at 400 px one pixel is 0.01
     * s.
     */
    private var mReferenceWidth: Int = 0 // 参考宽度，用于计算时间映射和拖动
    /**
     * Shared by both touch listeners, and each ACTION_DOWN resets it so every move yields a delta
     * from the previous event.
     */
    private var mLastTouchX = 0f

    // --- 核心裁剪参数 (单位：秒) ---
    private var mStartTime: Float = 0f // 当前裁剪段的开始时间 (可拖动)
    private var mCutDuration: Float = 4.0f // 当前裁剪段的时长 (可拉伸改变)
    /**
     * Fixed window length that drives both the waveform slice and the pixel-to-seconds mapping.
     */
    private val maxCutDuration = 4.0f // 固定最大时长 4秒 (用于波形采样)

    // --- 回调 ---
    var callBack: ((String) -> Unit)? = null
    private var mPlayCheckRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the stop poll runs on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        mMediaPlayer = MediaPlayer()
        mViewBinding = DialogAudioCutBinding.bind(popupImplView)

        mViewBinding.ivClose.clickWithTrigger {
            dismiss()
        }

        // The container width is 0 before layout, so loading and touch setup wait for the first
        // global layout pass.
        mViewBinding.flSeekContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 布局完成后立即移除监听器
                mViewBinding.flSeekContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mReferenceWidth = mViewBinding.flSeekContainer.width // 获取参考宽度用于坐标映射
                // mReferenceWidth is later a divisor, so with a zero width nothing is loaded and
                // no touch listeners are attached.
                if (mReferenceWidth > 0) {
                    loadAudioData() // 开始加载音频数据
                    setupInteraction() // 设置交互监听
                }
            }
        })
        // 确认按钮
        mViewBinding.btnSure.clickWithTrigger {
            startCut()
        }

        // 播放错误监听
        mMediaPlayer.setOnErrorListener { _, what, _ ->
            LogUtils.e("MediaPlayer：播放失败=" + what)
            // Returning true reports the error as handled.
            true
        }
    }

    /** 加载音频数据 (读取全局时长和采样数据) */
    private fun loadAudioData() {
        // Only a success listener is passed, so duration and waveform stay unset unless processing
        // succeeds.
        Amplituda(context).processAudio(orgVideoPath).get(object :
            AmplitudaSuccessListener<String> {
            override fun onSuccess(result: AmplitudaResult<String>) {
                mDuration = result.getAudioDuration(AmplitudaResult.DurationUnit.SECONDS)
                if (mDuration <= 0) return

                // Samples span the whole file, and updateWaveform slices them by time.
                mFullAmplitudes = result.amplitudesAsList().toIntArray()

                updateWaveform() // 绘制波形
                updateProgressText() // 刷新文本
            }
        })
    }

    /** 设置拖动和交互监听逻辑 */
    private fun setupInteraction() {

        // --- 整体波形拖动 (移动开始时间) ---
        mViewBinding.seekBar.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> mLastTouchX = event.rawX
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - mLastTouchX
                    mLastTouchX = event.rawX

                    // 拖动时间计算：dx * (maxCutDuration / refWidth) (整个宽度代表 4秒)
                    val timeDelta = dx * (maxCutDuration / mReferenceWidth)

                    // 更新开始时间，并限制范围：不能小于 0，不能超过 (总时长 - 当前裁剪时长)
                    mStartTime =
                        (mStartTime - timeDelta).coerceIn(0f, (mDuration - mCutDuration).coerceAtLeast(0f))

                    updateWaveform()
                    updateProgressText()
                }

                MotionEvent.ACTION_UP -> {
                    playPreview()
                }
            }
            true
        }

        // --- 裁剪右拉伸块拖动 (改变时长，向右拖 -> 增加; 向左拖 -> 减少) ---
        mViewBinding.ivRightHandle.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastTouchX = event.rawX
                    // Keeps the parent from taking over the gesture while the handle is dragged.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - mLastTouchX
                    mLastTouchX = event.rawX

                    // 手柄在完整剪辑框内，直接修改 flCutFrame 的宽度
                    val params = mViewBinding.flCutFrame.layoutParams
                    var newWidth = mViewBinding.flCutFrame.width + dx.toInt()

                    // 限制范围: [最小 (原始宽度的 1/4)，最大 (参考宽度)]
                    val minWidth = (mReferenceWidth / 4f).toInt()
                    // A quarter of the width equals 1 s of the 4 s window.
                    if (newWidth < minWidth) newWidth = minWidth
                    if (newWidth > mReferenceWidth) newWidth = mReferenceWidth

                    // 限制总长度不超过总时长
                    val secondsPerPixel = maxCutDuration / mReferenceWidth
                    // With width 400 (0.01 s/px), newWidth 300 and start 8, the end is 11. Against
                    // a duration of 10, the width becomes (10-8)/0.01 = 200. This can fall below
                    // minWidth near the end.
                    val proposedEndTime = newWidth * secondsPerPixel + mStartTime

                    if (proposedEndTime > mDuration) {
                        // 调整 newWidth 以不超过总时长
                        val maxAllowedWidth =
                            ((mDuration - mStartTime) / secondsPerPixel).toInt()
                        newWidth = maxAllowedWidth
                    }

                    // 应用新尺寸
                    params.width = newWidth
                    mViewBinding.flCutFrame.layoutParams = params

                    // 更新裁剪时长
                    mCutDuration = newWidth * secondsPerPixel

                    updateProgressText()
                }

                MotionEvent.ACTION_UP -> playPreview()

                else -> return@setOnTouchListener false
            }
            true
        }
    }

    /** 播放预览逻辑: 从 mStartTime 播放 mCutDuration */
    private fun playPreview() {
        try {
            // Drops any poll still pending from an earlier preview.
            mHandler.removeCallbacksAndMessages(null)
            if (mMediaPlayer.isPlaying) mMediaPlayer.stop()
            // reset returns the player to the idle state so setDataSource can be called again.
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(orgVideoPath)
            mMediaPlayer.prepareAsync()

            mMediaPlayer.setOnPreparedListener {
                // Start and length are read when preparation finishes, not when the finger lifts.
                val startMs = (mStartTime * 1000).toInt()
                val durationMs = (mCutDuration * 1000).toLong()

                mMediaPlayer.seekTo(startMs)
                mMediaPlayer.start()

                // 定时检测播放位置，时间到了就暂停
                val endMs = startMs + durationMs
                // Checks every 50 ms and pauses once the position reaches endMs, so the stop can
                // overshoot by up to about one interval.
                mPlayCheckRunnable = object : Runnable {
                    override fun run() {
                        // If playback has already stopped, the poll stops posting itself.
                        if (mMediaPlayer.isPlaying) {
                            if (mMediaPlayer.currentPosition >= endMs) {
                                mMediaPlayer.pause()
                            } else {
                                mHandler.postDelayed(this, 50)
                            }
                        }
                    }
                }
                mHandler.postDelayed(mPlayCheckRunnable!!, 50)
            }
        } catch (e: Exception) {
            LogUtils.e("预览播放失败: " + e.message)
        }
    }

    /** 更新波形 */
    private fun updateWaveform() {
        if (mFullAmplitudes.isEmpty()) return

        // For example, 1000 samples over 100 s gives 10 per second, so the 4 s window spans 40
        // samples.
        val pointsPerSecond = mFullAmplitudes.size.toFloat() / mDuration

        val startIdx = (mStartTime * pointsPerSecond).toInt()

        val durationIdx = (maxCutDuration * pointsPerSecond).toInt()

        val endIdx = (startIdx + durationIdx).coerceAtMost(mFullAmplitudes.size)
        // endIdx is capped at the array size and the start is clamped to it, so a window near the
        // end shows fewer samples.
        val validStartIdx = startIdx.coerceIn(0, endIdx)

        // An empty slice leaves the previous waveform in place.
        if (endIdx > validStartIdx) {
            val subSamples = mFullAmplitudes.copyOfRange(validStartIdx, endIdx)
            mViewBinding.seekBar.setSample(subSamples)
        }
    }

    /** 更新进度文本框 */
    private fun updateProgressText() {
        val startStr = formatTime(mStartTime.toInt())
        // The end is capped at the total and truncated to whole seconds, like the start.
        val endStr = formatTime((mStartTime + mCutDuration).coerceAtMost(mDuration.toFloat()).toInt())
        val totalStr = formatTime(mDuration.toInt())
        // 显示当前裁剪时长
        mViewBinding.tvProgress.text = String.format(
            "%s - %s / %s (%.1fs)",
            startStr,
            endStr,
            totalStr,
            mCutDuration
        )
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "2:05" and 3725 gives "62:05".
     */
    private fun formatTime(seconds: Int): String {
        val m = seconds / 60
        val s = seconds % 60
        return String.format(Locale.getDefault(), "%d:%02d", m, s)
    }

    /** 执行裁剪 */
    private fun startCut() {
        // Stops any preview before ffmpeg reads the same file.
        if (mMediaPlayer.isPlaying) mMediaPlayer.stop()
        // The output is named by current milliseconds in the media cache directory.
        val outVideoPath =
            FileUtils.getMediaCacheDir(context) + File.separator + TimeUtils.getNowMills() + ".wav"

        // Only the finish callback acts, so on error or cancel the dialog stays open and callBack
        // is not called.
        val videoCompressSubscriber = MyRxFFmpegSubscriber(object : MyRxFFmpegSubscriber.VideoCompressListener {
            override fun onVideoCompressProgress(progress: Int) {}
            override fun onVideoCompressError(msg: String) {}
            override fun onVideoCompressCancel() {}

            override fun onVideoCompressFinish(videoCompressPath: String) {
                LogUtils.d("音频裁剪完成：$videoCompressPath")

                // 回调结果
                callBack?.invoke(videoCompressPath)
                dismiss()
            }
        })
        videoCompressSubscriber.targetPath = outVideoPath

        // 直接使用 mStartTime 和 mCutDuration 进行裁剪
        val startTime = mStartTime
        val duration = mCutDuration

        // For example, 3725.5 s splits into 1 h, 2 min and 5.5 s, giving "01:02:05.500".
        val startH = (startTime / 3600).toInt()
        val startM = ((startTime % 3600) / 60).toInt()
        // The start keeps three decimals of a second, so a start of 7.8s is cut from 00:00:07.800.
        // The duration keeps three decimals, so 2.5s becomes "2.500".
        val startS = startTime % 60

        // Locale.US keeps a dot as the decimal separator that ffmpeg expects.
        val stime = String.format(Locale.US, "%02d:%02d:%06.3f", startH, startM, startS)
        val cutTime = String.format(Locale.US, "%.3f", duration)

        // -y overwrites, -ss before -i seeks the input, -t limits the length, and -f wav -ar 16000
        // sets the format and sample rate.
        val cmdStr = "ffmpeg -y -ss $stime -t $cutTime -i $orgVideoPath -f wav -ar 16000 $outVideoPath"
        // The command is split on single spaces into the argument array RxFFmpegInvoke takes.
        var commands = cmdStr.split(" ").toTypedArray()
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands)
            .subscribe(videoCompressSubscriber)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Clears the stop poll before release so it cannot touch a released player.
        mHandler.removeCallbacksAndMessages(null)
        // The guard covers a dismiss that comes before onCreate has created the player.
        if (::mMediaPlayer.isInitialized) mMediaPlayer.release()
    }

    /**
     * BottomPopupView inflates this layout as popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_audio_cut
}
