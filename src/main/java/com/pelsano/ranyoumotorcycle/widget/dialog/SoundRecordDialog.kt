/*
 * Shows a bottom popup that records a short WAV clip from the microphone, plays it back, and hands
 * the file's path to callBack when the user confirms. onCreate binds the layout and shows the
 * playback view if a path was passed in. It then sets up the recorder and MediaPlayer and wires
 * every listener through initClick. A 4-second CountDownTimer limits each recording, and the
 * recorder's FINISH state switches the popup to playback. mCountDownTimer being non-null marks an
 * active recording, and mProgressUpdater polls the player on the main thread to move the progress
 * bar.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.media.AudioFormat
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.PathUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.baselib.customview.AudioView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogSoundRecordBinding
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File

/**
 * An empty outputFile opens with no clip; a non-empty path is loaded into mRecordFile and shown
 * ready for playback.
 */
class SoundRecordDialog(context: Context, private var outputFile: String = "") : BottomPopupView(context) {
    /**
     * Receives the absolute path of the current clip when the user confirms, just before the popup
     * dismisses.
     */
    var callBack: ((String) -> Unit)? = null // 录音回调
    /**
     * Seconds elapsed, incremented on each timer tick and shown in the title; reset to 0 at every
     * start.
     */
    private var mRecordingTime: Int = 0 // 记录录音时长
    /**
     * The clip that play and confirm act on; set from the constructor path or the record result
     * listener, and cleared by cancel.
     */
    private var mRecordFile: File? = null
    private lateinit var mViewBinding: DialogSoundRecordBinding
    private lateinit var mRecordManager: RecordManager
    /**
     * Non-null only while a recording runs, so the play button can tell whether to stop recording
     * or play.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mMediaPlayer: MediaPlayer
    /**
     * Bound to the main looper so the progress runnable can update views directly.
     */
    private val mProgressHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogSoundRecordBinding.bind(popupImplView)
        // showPlayView only changes views, so it can run here before mMediaPlayer is created.
        if (outputFile.isNotEmpty()) {
            mRecordFile = FileUtils.getFileByPath(outputFile)
            showPlayView()
        }
        // 初始化MediaPlayer
        mMediaPlayer = MediaPlayer()
        // 初始化录音配置
        mRecordManager = RecordManager.getInstance()
        // Records 16 kHz, 16-bit PCM in WAV format from the mic, saving into the app's external
        // cache directory.
        mRecordManager.init(Utils.getApp(), AppUtils.isAppDebug())
        mRecordManager.changeFormat(RecordConfig.RecordFormat.WAV)
        mRecordManager.changeRecordConfig(mRecordManager.recordConfig.setSampleRate(16000))
        mRecordManager.changeRecordConfig(mRecordManager.recordConfig.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        mRecordManager.setSource(RecordConfig.SOURCE_MIC)
        mRecordManager.changeRecordDir(PathUtils.getExternalAppCachePath() + "/")
        // Both visualizers are styled here, but the init and playback views keep them hidden.
        mViewBinding.dialogSoundRecordAudioLeft.setStyle(
            AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP"),
            AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP")
        )
        mViewBinding.dialogSoundRecordAudioRight.setStyle(
            AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP"),
            AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP")
        )
        // Must run last, because the listeners it installs use mRecordManager and mMediaPlayer.
        initClick()
    }

    // 初始视图
    private fun showInitView() {
        mViewBinding.dialogSoundRecordTitle.text = "点击录音 最长4秒"
        mViewBinding.dialogSoundRecordLl.visibility = View.GONE
        mViewBinding.dialogSoundRecordStart.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordPlay.visibility = View.GONE
        mViewBinding.dialogSoundRecordProgress.visibility = View.GONE
        mViewBinding.dialogSoundRecordAudioLeft.visibility = View.GONE
        mViewBinding.dialogSoundRecordAudioRight.visibility = View.GONE
    }

    // 录音中
    private fun showRecordingView() {
        mViewBinding.dialogSoundRecordTitle.text = "0:00"
        mViewBinding.dialogSoundRecordLl.visibility = View.GONE
        mViewBinding.dialogSoundRecordStart.visibility = View.GONE
        mViewBinding.dialogSoundRecordPlay.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordPlay.setImageResource(R.drawable.ic_record_stop)
        mViewBinding.dialogSoundRecordProgress.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordProgress.setProgress(100f)
    }

    // 播放视图
    private fun showPlayView() {
        mViewBinding.dialogSoundRecordTitle.text = "点击试听"
        mViewBinding.dialogSoundRecordLl.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordStart.visibility = View.GONE
        mViewBinding.dialogSoundRecordPlay.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordPlay.setImageResource(R.drawable.ic_record_play)
        mViewBinding.dialogSoundRecordProgress.visibility = View.VISIBLE
        mViewBinding.dialogSoundRecordAudioLeft.visibility = View.GONE
        mViewBinding.dialogSoundRecordAudioRight.visibility = View.GONE
    }

    private fun initClick() {
        // 开始录音
        mViewBinding.dialogSoundRecordStart.clickWithTrigger { checkPermission() }
        // 关闭弹窗
        mViewBinding.dialogSoundRecordClose.clickWithTrigger { dismiss() }
        // 录音状态监听
        mRecordManager.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
                LogUtils.d("录音状态：$state")
                when (state) {
                    RecordHelper.RecordState.RECORDING -> {}
                    // Only FINISH changes the UI, switching to playback once the recorder has
                    // ended; the other states are only logged.
                    RecordHelper.RecordState.FINISH -> showPlayView()
                    RecordHelper.RecordState.STOP -> {}
                    RecordHelper.RecordState.PAUSE -> {}
                    RecordHelper.RecordState.IDLE -> {}
                    null -> {}
                }
            }

            override fun onError(error: String?) {
                LogUtils.e("录音错误：$error")
                // A recording error sends the popup back to its initial record button.
                showInitView()
            }
        })
        // 录音结果监听
        mRecordManager.setRecordResultListener { result ->
            mRecordFile = result
            // The stored result is what play and confirm use from here on.
            LogUtils.d("录音文件地址：${result.absolutePath}")
        }
        // 数据监听
        mRecordManager.setRecordFftDataListener { data ->
            LogUtils.d("录音有数据")
        }
        mRecordManager.setRecordFftDataListener { }
        // 音量监听
        mRecordManager.setRecordSoundSizeListener {
        }
        // 点击播放
        mViewBinding.dialogSoundRecordPlay.clickWithTrigger {
            // 点击播放：停止录音
            if (mCountDownTimer != null) {
                // A live timer means a recording is in progress, so the play button acts as a stop
                // button.
                LogUtils.d("停止录音")
                stopRecording()
            } else if (mRecordFile != null) { // 点击播放：是否有录音文件 有：播放录音文件
                try {
                    // Playback does not start here: setupMediaPlayer prepares asynchronously and
                    // the prepared listener starts it. If the player throws IllegalStateException,
                    // it seeks back to 0 and restarts instead.
                    setupMediaPlayer()
                } catch (e: IllegalStateException) { // 重新开始播放
                    LogUtils.d("重新点击播放")
                    mMediaPlayer.seekTo(0)
                    mMediaPlayer.start()
                }
            } else { // 没有录音文件
                LogUtils.d("没有音频文件")
            }
        }
        // 点击播放：MediaPlayer Prepared: 开始播放
        mMediaPlayer.setOnPreparedListener {
            LogUtils.d("MediaPlayer：Prepared")
            // Shows the stop icon and starts playback, then runs the progress updater once; it
            // keeps rescheduling itself while the player is playing.
            mViewBinding.dialogSoundRecordPlay.setImageResource(R.drawable.ic_record_stop)
            mMediaPlayer.start()
            mProgressUpdater.run()
        }
        // 点击播放：MediaPlayer Error: 停止播放、更新播放状态
        mMediaPlayer.setOnErrorListener { _, what, _ ->
            LogUtils.e("MediaPlayer：准备失败=$what")
            // A dead media server needs a reset before the player can be reused. Returning true
            // marks the error as handled, so the completion listener is not called for it.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) { // 重置mMediaPlayer
                mMediaPlayer.reset()
            }
            mProgressHandler.removeCallbacks(mProgressUpdater)
            mViewBinding.dialogSoundRecordPlay.setImageResource(R.drawable.ic_record_play)
            true
        }
        // 点击播放：MediaPlayer Completion: 停止更新播放状态
        mMediaPlayer.setOnCompletionListener {
            LogUtils.d("MediaPlayer：Completion")
            // Ends progress polling and fills the bar, since the last poll may land short of 100.
            mProgressHandler.removeCallbacks(mProgressUpdater)
            mViewBinding.dialogSoundRecordPlay.setImageResource(R.drawable.ic_record_play)
            mViewBinding.dialogSoundRecordProgress.setProgress(100f)
        }
        // 点击取消：清除录音文件
        mViewBinding.dialogSoundRecordCancel.clickWithTrigger {
            // Only the reference is cleared; this handler does not delete the file from disk.
            if (mRecordFile != null) mRecordFile =null
            mProgressHandler.removeCallbacks(mProgressUpdater)
            showInitView()
        }
        // 点击确定：回传文件路径
        mViewBinding.dialogSoundRecordSure.clickWithTrigger {
            mProgressHandler.removeCallbacks(mProgressUpdater)
            // With no clip, confirm does nothing and the popup stays open.
            if (mRecordFile != null) {
                callBack?.invoke(mRecordFile!!.absolutePath)
                dismiss()
            }
        }
    }

    // 检查权限
    private fun checkPermission() {
        // Recording starts only after audio and storage permission are both granted. Otherwise it
        // asks for them, starts on grant, and shows a toast on denial.
        if (XXPermissionUtils.isRecordAudioAndStorageGranted(context)) {
            startRecording()
        } else {
            XXPermissionUtils.getRecordAudioAndStoragePermission(context) {
                if (it) {
                    startRecording()
                } else {
                    ToastUtils.show("请先允许录音权限")
                }
            }
        }
    }

    // 开始录音
    private fun startRecording() {
        // Starts the recorder and switches the UI before the timer starts, because the timer both
        // updates the title and stops the recording.
        mRecordManager.start()
        showRecordingView()
        mRecordingTime = 0
        // After about 4000 ms, onFinish stops recording on its own, capping the clip at roughly
        // four seconds.
        mCountDownTimer = object : CountDownTimer(4000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mRecordingTime++
                mViewBinding.dialogSoundRecordTitle.text = "0:0$mRecordingTime"
            }

            override fun onFinish() {
                stopRecording()
            }
        }.start()
    }

    // 停止录音
    private fun stopRecording() {
        // Clearing the timer first puts the play button back into play mode. stop is only called
        // while RECORDING, so repeat calls from onFinish or onDismiss are skipped.
        mCountDownTimer?.let {
            it.cancel()
            mCountDownTimer = null
        }
        if (mRecordManager.state == RecordHelper.RecordState.RECORDING) {
            mRecordManager.stop()
        }
    }

    // 释放MediaPlayer资源
    private fun releaseMediaPlayer() {
        // Callbacks are removed before release so the updater never queries a released player.
        mProgressHandler.removeCallbacks(mProgressUpdater)
        mMediaPlayer.release()
    }

    // MediaPlayer设置数据源和准备播放
    private fun setupMediaPlayer() {
        LogUtils.d("点击播放:MediaPlayer：reset()")
        // reset returns the player to idle, which lets setDataSource run again on later plays. The
        // bar is set to 0 while preparation is still pending.
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(mRecordFile?.absolutePath)
        mMediaPlayer.prepareAsync()
        mViewBinding.dialogSoundRecordProgress.setProgress(0f)
    }

    /**
     * Sets the bar to position divided by duration, scaled by 100; for example, 1500 ms of 3000 ms
     * gives 50.
     */
    private val mProgressUpdater = object : Runnable {
        override fun run() {
            // Once the player is no longer playing, the runnable stops posting itself, so the loop
            // ends after pause or completion.
            if (mMediaPlayer.isPlaying) {
                // A zero position or duration skips the division and shows 0 instead.
                if (mMediaPlayer.currentPosition != 0 && mMediaPlayer.duration != 0) {
                    val tempProgress = MathUtils.decimalDivide(mMediaPlayer.currentPosition, mMediaPlayer.duration) * 100
                    LogUtils.d("当前播放进度：$tempProgress")
                    mViewBinding.dialogSoundRecordProgress.setProgress(tempProgress.toFloat())
                } else {
                    mViewBinding.dialogSoundRecordProgress.setProgress(0f)
                }
                mProgressHandler.postDelayed(this, 200)  // 每200ms更新一次进度
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops any active recording first, then releases the player, which cannot be used again
        // after this.
        stopRecording()
        releaseMediaPlayer()
    }

    override fun getImplLayoutId(): Int {
        // BottomPopupView inflates this layout, and onCreate binds it through popupImplView.
        return R.layout.dialog_sound_record
    }
}
