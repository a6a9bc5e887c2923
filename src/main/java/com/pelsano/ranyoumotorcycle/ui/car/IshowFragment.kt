/*
 * A fragment that shows one motorcycle's IShowBean effects as a gallery banner. Tapping a page
 * previews that effect's sound, and the use and cancel buttons send the shown page's effect to the
 * view model. The motor id and the list arrive through the argument bundle, which newInstance
 * writes and onCreate reads. dynamicUI creates the MediaPlayer and adapter, and initClick must run
 * afterwards because it sets listeners on that lateinit player. mCurPlaySoundPosition links the
 * playing page to its adapter item, so scrolling, completion and pause can clear its playing flag.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.car.IShowBannerAdapter
import com.pelsano.ranyoumotorcycle.beans.car.IShowBean
import com.pelsano.ranyoumotorcycle.contracview.car.IShowChildView
import com.pelsano.ranyoumotorcycle.databinding.FragmentIshowBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.view_model.car.IShowChildVM
import com.youth.banner.listener.OnPageChangeListener

/**
 * Bundle keys that newInstance writes and onCreate reads back, so both sides must use these same
 * constants.
 */
private const val IShow = "iShow"
private const val MotorId = "motorId"

/**
 * A simple [Fragment] subclass.
 * Use the [IshowFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class IshowFragment : BaseFragment<FragmentIshowBinding, IShowChildVM>(), IShowChildView,
    BluetoothOperate.BlueConnectListener {

    private lateinit var mBannerAdapter: IShowBannerAdapter
    /**
     * Index of the page the banner currently shows; the use and cancel buttons act on this entry
     * of mIShowChild.
     */
    private var mChooseBannerPosition = 0


    private lateinit var mMediaPlayer: MediaPlayer
    // 摩托车设备ID
    private var mMotorId: String = ""
    // 当前子车车模型
    private var mIShowChild: MutableList<IShowBean> = mutableListOf()

    // 当前播放的音频
    private var mCurPlaySoundUrl = ""

    /**
     * Real index of the item whose sound is playing, or -1 when nothing is playing; resetPlayView
     * returns it to -1.
     */
    private var mCurPlaySoundPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mMotorId = it.getString(MotorId).toString()
            // API 33 and later use the typed overload and older versions the deprecated one; the
            // !! throws if the list is missing, so the fragment has to be built through
            // newInstance.
            mIShowChild = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(
                    IShow,
                    IShowBean::class.java
                )!!.toMutableList()
            } else {
                @Suppress("DEPRECATION") it.getParcelableArrayList<IShowBean>(
                    IShow
                )!!.toMutableList()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(motorId: String, child: List<IShowBean>) =
            IshowFragment().apply {
                arguments = Bundle().apply {
                    putString(MotorId, motorId)
                    // The cast needs the caller to pass an actual ArrayList; any other List type
                    // throws ClassCastException here.
                    putParcelableArrayList(IShow, child as ArrayList<IShowBean>)
                }
            }
    }


    override fun dynamicUI() {
        super.dynamicUI()
        mMediaPlayer = MediaPlayer()
        mBannerAdapter = IShowBannerAdapter(requireContext(), mIShowChild)
        mViewBinding.banner.setAdapter(mBannerAdapter)
        mViewBinding.banner.setIndicator(mViewBinding.indicator, false)
        mViewBinding.banner.addBannerLifecycleObserver(this)
        mViewBinding.textTitle.text = "效果1"
        mViewBinding.banner.setBannerGalleryEffect(50, 10)
        mViewModel?.setBluetoothOperate(mMotorId, BluetoothOperate.mInstance)
    }

    override fun initClick() {
        super.initClick()

        initMediaPlayerListener()
        // 图片滑动监听
        mViewBinding.banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Any drag movement stops the sound, so audio never keeps playing for a page that
                // is sliding out of view.
                stopPlay()
            }

            override fun onPageSelected(position: Int) {
                // Titles count from one, so position 0 shows "效果1" and position 2 shows "效果3".
                mViewBinding.textTitle.text = "效果${position + 1}"
                mChooseBannerPosition = position

                // 设置按钮状态
                if (mIShowChild[position].isChoose) {
                    mViewBinding.textTag.visibility = View.VISIBLE
                    mViewBinding.textSure.visibility = View.GONE
                    mViewBinding.textCancel.visibility = View.VISIBLE
                } else {
                    mViewBinding.textTag.visibility = View.INVISIBLE
                    mViewBinding.textSure.visibility = View.VISIBLE
                    mViewBinding.textCancel.visibility = View.GONE
                }
                // 重置播放视图
                resetPlayView()

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mViewBinding.banner.setOnBannerListener { data, position ->
            if (!mMediaPlayer.isPlaying) {
                (data as IShowBean).isPlaying = true
                // Adapter items are offset by one from real positions, so real page 0 refreshes
                // adapter item 1; resetPlayView uses the same offset.
                mBannerAdapter.notifyItemChanged(position + 1)
                mCurPlaySoundPosition = position
                // 设置播放器
                setupMediaPlayer(mIShowChild[position].musicUrl)
            }
        }


        // 使用
        mViewBinding.textSure.clickWithTrigger {
            mViewModel?.changeIShowSet(mIShowChild[mChooseBannerPosition],mChooseBannerPosition)
        }
        // 取消
        mViewBinding.textCancel.clickWithTrigger {
            mViewModel?.changeIShowSet(mIShowChild[mChooseBannerPosition],mChooseBannerPosition, true)
        }

    }


    /**
     * 设置播放音频文件
     */
    private fun setupMediaPlayer(soundUrl: String) {
        // reset returns the player to idle so that setDataSource can be called again after an
        // earlier track; playback starts later in the prepared listener.
        mMediaPlayer.reset()
        mCurPlaySoundUrl = soundUrl
        mMediaPlayer.setDataSource(soundUrl)
        mMediaPlayer.prepareAsync()
    }


    /**
     * 监听
     */
    private fun initMediaPlayerListener() {
        // 准备资源成功
        mMediaPlayer.setOnPreparedListener {
            // The player starts only after prepareAsync has finished, which is why
            // setupMediaPlayer does not call start itself.
            mMediaPlayer.start()
        }
        // 错误捕获
        mMediaPlayer.setOnErrorListener { _, what, _ ->
            LogUtils.e("MediaPlayer：准备失败=${what}")
            // 文件加载失败
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                // 释放当前的
                mMediaPlayer.release()
                // A released player cannot be reused, so a new one is created and its listeners
                // are attached again before the stored URL is retried.
                mMediaPlayer = MediaPlayer()
                initMediaPlayerListener()
                // 再次访问
                setupMediaPlayer(mCurPlaySoundUrl)
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
        // 播放完成监听
        mMediaPlayer.setOnCompletionListener { resetPlayView() }

    }


    /**
     * 停止播放
     */
    private fun stopPlay() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
        }
    }


    /**
     * 重置之前播放的音乐视图
     */
    private fun resetPlayView() {
        // The bounds check skips -1 and any index past the list; for example, with 3 items and a
        // stored index of 2, item 2 is cleared and adapter item 3 is refreshed.
        if (mCurPlaySoundPosition >-1 && mCurPlaySoundPosition < mIShowChild.size) {
            mBannerAdapter.getData(mCurPlaySoundPosition).isPlaying = false
            mBannerAdapter.notifyItemChanged(mCurPlaySoundPosition + 1)
            mCurPlaySoundPosition = -1
        }

    }

    /**
     * 视图效果回调设置结果
     */
    override fun setMotorSetResult(isSuccess: Boolean,iShowBean: IShowBean, position: Int) {
        if (isSuccess) {
            // The flag is flipped from the current isChoose value: a chosen item gets 0 and an
            // unchosen one gets 1.
            mIShowChild[position].useFlag = if (mIShowChild[position].isChoose) 0 else 1
            mBannerAdapter.notifyItemChanged(position)
        }
    }

    /**
     * The Bluetooth scan and connect callbacks are implemented with empty bodies and do not change
     * this screen.
     */
    override fun onScanStarted() {

    }

    override fun onScanning(bleDevice: BleDevice) {

    }

    override fun onScanResult(isScanSuccess: Boolean) {

    }

    override fun onStartConnect() {

    }

    override fun onConnectResult(isConnect: Boolean) {

    }

    override fun onBlueErrLog(errMeg: String) {

    }


    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the sound and clears the playing mark, so the page does not
        // look active when the user returns.
        stopPlay()
        resetPlayView()
    }

    override fun onDestroyView() {
        // The check skips release when the view is destroyed before dynamicUI has created the
        // player.
        if (::mMediaPlayer.isInitialized) {
            mMediaPlayer.release()
        }
        super.onDestroyView()
    }

}
