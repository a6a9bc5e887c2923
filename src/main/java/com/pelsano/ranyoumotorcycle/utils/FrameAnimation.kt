package com.pelsano.ranyoumotorcycle.utils

import android.os.Handler
import android.os.Looper
import android.widget.ImageView

/**
 * Frame-by-frame animation of an ImageView: shows each resource of [frames] for [duration] ms,
 * from the first again when [isRepeat].
 */
class FrameAnimation(
    private val imageView: ImageView,
    private val frames: IntArray,
    private val duration: Int,
    private val isRepeat: Boolean
) {
    private val handler = Handler(Looper.getMainLooper())
    private var index = 0
    private var isPause = true

    private val nextFrame = object : Runnable {
        override fun run() {
            // A tick that still runs after a pause draws nothing and stops the chain; an empty
            // frame array never draws.
            if (isPause || frames.isEmpty()) return
            imageView.setImageResource(frames[index])
            index++
            if (index >= frames.size) {
                // Without repeat the last frame stays on screen and the animation ends paused;
                // only restartAnimation runs it again.
                if (!isRepeat) {
                    isPause = true
                    return
                }
                index = 0
            }
            handler.postDelayed(this, duration.toLong())
        }
    }

    /** 从第一帧重新开始 */
    fun restartAnimation() {
        // The pending tick is removed first so a restart never runs two chains at double speed.
        handler.removeCallbacks(nextFrame)
        index = 0
        isPause = false
        handler.post(nextFrame)
    }

    fun pauseAnimation() {
        isPause = true
        handler.removeCallbacks(nextFrame)
    }

    fun release() {
        pauseAnimation()
        handler.removeCallbacksAndMessages(null)
    }
}
