/*
 * Shows a bottom popup where the user can switch a sound on or off, preview system and custom
 * sounds, and pick one of them. onCreate binds the views and fills two adapters from SoundsDetail.
 * It then creates a MediaPlayer, wires the clicks and records the starting state. Play taps go
 * through playEnd and setupMediaPlayer, and choose taps go through chooseSound. The choice is kept
 * as one combined index in which custom entries follow all system entries. On confirm, callBack is
 * called only if the switch or that index differs from the starting state, and the player is
 * released when the popup is dismissed.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaPlayer
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.DialogCustomSoundAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.DialogSystemSoundAdapter
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail
import com.pelsano.ranyoumotorcycle.databinding.DialogSoundManageBinding

class BottomSoundManageDialog(
    activity: Activity,
    private val sound: SoundsDetail,
    private val isDarkTheme: Boolean
) :
    BottomPopupView(activity) {
    /**
     * These values tag which list a play or choose action refers to; -1 in the type fields means
     * no action yet.
     */
    companion object{
        const val SystemType=0
        const val CustomType=1
    }
    /**
     * Receives the switch state, the last chosen list type and the combined position; with 3
     * system sounds, choosing custom index 1 gives position 4.
     */
    var callBack: ((
        isOpen: Boolean,
        type: Int,
        position: Int
    ) -> Unit)? = null

    private lateinit var mViewBinding: DialogSoundManageBinding
    private var mMediaPlayer: MediaPlayer? = null


    /**
     * These hold the state at open time; initOrgChoose sets them and isChangeChoose compares
     * against them.
     */
    private var orgIsOpen = false
    private var mCurPlaySoundUrl = ""
    /**
     * This is the row index, within the list named by mCurPlayType, of the row showing the playing
     * state, or -1 if none.
     */
    private var mCurPlaySoundPosition = -1
    private var mCurPlayType = -1

    private var mCurChooseType = -1
    /**
     * This is a combined index: the system index, or the system count plus the custom index.
     */
    private var mCurChoosePosition = -1
    private var orgChoosePosition = -1


    private lateinit var mSystemSoundAdapter: DialogSystemSoundAdapter
    private lateinit var mCustomSoundAdapter: DialogCustomSoundAdapter
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogSoundManageBinding.bind(popupImplView)
        mViewBinding.dialogSoundManageSwitch.isChecked = sound.isOn

        mSystemSoundAdapter = DialogSystemSoundAdapter(isDarkTheme)
        mViewBinding.dialogSoundManageRecyclerSystem.adapter = mSystemSoundAdapter
        mViewBinding.dialogSoundManageRecyclerSystem.layoutManager = LinearLayoutManager(context)
        // The title comes from the first system sound, so with no system sounds it keeps the
        // layout's text.
        if (!sound.systemSoundsList.isNullOrEmpty()) {
            mViewBinding.dialogSoundManageTitle.text = sound.systemSoundsList!![0].soundTypeName
            mSystemSoundAdapter.setList(sound.systemSoundsList)
        }

        mCustomSoundAdapter = DialogCustomSoundAdapter(isDarkTheme)
        mViewBinding.dialogSoundManageRecyclerCustom.adapter = mCustomSoundAdapter
        mViewBinding.dialogSoundManageRecyclerCustom.layoutManager = LinearLayoutManager(context)
        if (!sound.customSoundsList.isNullOrEmpty()) {
            mCustomSoundAdapter.setList(sound.customSoundsList)
        } else {
            // INVISIBLE hides the custom header but keeps its space in the layout.
            mViewBinding.dialogSoundManageRecyclerCustomTitle.visibility = View.INVISIBLE
        }
        // This must come before initClick, because initMediaPlayerListeners runs there and its ?.
        // calls would do nothing on a null player.
        mMediaPlayer = MediaPlayer()
        initClick()

        // This runs after setList so the adapters' data already carry the isChoose flags.
        initOrgChoose()

    }

    private fun initOrgChoose() {
        orgIsOpen = sound.isOn
        var i = 0
        // If several system items are flagged, the last one wins; if none are, orgChoosePosition
        // stays -1.
        mSystemSoundAdapter.data.forEach() {
            if (it.isChoose) {
                orgChoosePosition = i

                mCurChoosePosition = orgChoosePosition
                mCurChooseType = SystemType

            }
            i++
        }
        // Custom sounds are scanned only when no system sound is flagged.
        if (orgChoosePosition < 0) {
            var ii = 0
            // Custom sound positions are counted after all system sounds
            mCustomSoundAdapter.data.forEach() {
                if (it.isChoose) {
                    orgChoosePosition = ii + mSystemSoundAdapter.data.size
                    mCurChoosePosition = orgChoosePosition
                    mCurChooseType = CustomType
                }
                ii++
            }
        }

    }

    /**
     * The type is not compared, since the combined position already tells system from custom.
     */
    private fun isChangeChoose(): Boolean {
        val curOpen = mViewBinding.dialogSoundManageSwitch.isChecked
        if (orgIsOpen != curOpen) {
            return true
        }
        if (orgChoosePosition != mCurChoosePosition) {
            return true
        }

        return false
    }

    private fun initClick() {
        mViewBinding.dialogSoundManageClose.clickWithTrigger {
            this.dismiss()
        }
        // isPressed ignores changes made in code, such as chooseSound setting isChecked; turning
        // the switch on by hand with nothing chosen selects system index 0.
        mViewBinding.dialogSoundManageSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView != null) {
                if (buttonView.isPressed) {
                    if (isChecked && mCurChoosePosition < 0) {
                        mCurChooseType = 0
                        chooseSound(0)
                    }
                }
            }
        }

        mSystemSoundAdapter.addChildClickViewIds(
            R.id.item_dialog_sound_play, R.id.item_dialog_sound_rbt
        )
        // playEnd first clears the previously playing row, so the toggle below always ends true
        // and tapping the playing row restarts it; a choose tap also clears that row's flag.
        mSystemSoundAdapter.setOnItemChildClickListener { adapter, view, position ->
            playEnd()
            if (view.id == R.id.item_dialog_sound_play) {
                mCurPlaySoundPosition = position
                mCurPlayType = SystemType
                mSystemSoundAdapter.data[position].isPlaying =
                    !mSystemSoundAdapter.data[position].isPlaying
                mSystemSoundAdapter.notifyItemChanged(position)
                setupMediaPlayer(mSystemSoundAdapter.data[position].soundUrl)

            } else if (view.id == R.id.item_dialog_sound_rbt) {
                mCurChooseType = SystemType
                chooseSound(position)
            }
        }

        mCustomSoundAdapter.addChildClickViewIds(
            R.id.item_dialog_sound_play, R.id.item_dialog_sound_rbt
        )
        // This mirrors the system handler; the play position here is the custom list's own index,
        // not the combined one.
        mCustomSoundAdapter.setOnItemChildClickListener { adapter, view, position ->
            playEnd()
            if (view.id == R.id.item_dialog_sound_play) {
                mCurPlaySoundPosition = position
                mCurPlayType = CustomType
                mCustomSoundAdapter.data[position].isPlaying =
                    !mCustomSoundAdapter.data[position].isPlaying
                mCustomSoundAdapter.notifyItemChanged(position)

                setupMediaPlayer(mCustomSoundAdapter.data[position].soundUrl)
            } else if (view.id == R.id.item_dialog_sound_rbt) {
                mCurChooseType = CustomType
                chooseSound(position)
            }
        }
        // This attaches the prepared, error and completion listeners to the player created in
        // onCreate.
        initMediaPlayerListeners()
        mViewBinding.dialogSoundManageSure.clickWithTrigger {
            // When nothing differs from the starting state, the dialog just closes without calling
            // callBack.
            if (isChangeChoose()) {
                callBack?.invoke(
                    mViewBinding.dialogSoundManageSwitch.isChecked, mCurChooseType, mCurChoosePosition
                )

            }
            this.dismiss()
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun chooseSound(position: Int) {
        // Choosing always turns the switch on; because this change is made in code, the switch
        // listener's isPressed check skips it.
        mViewBinding.dialogSoundManageSwitch.isChecked = true
        if (mCurChooseType == SystemType) {
            var i = 0
            mSystemSoundAdapter.data.forEach() {
                if (position == i) {
                    it.isChoose = true
                } else {
                    it.isChoose = false
                }
                i++
            }
            mSystemSoundAdapter.notifyDataSetChanged()
            // Clearing the other list keeps at most one chosen row across both adapters.
            mCustomSoundAdapter.data.forEach() { it.isChoose = false }
            mCustomSoundAdapter.notifyDataSetChanged()
            mCurChoosePosition = position
        } else if (mCurChooseType == CustomType) {
            mSystemSoundAdapter.data.forEach() { it.isChoose = false }
            mSystemSoundAdapter.notifyDataSetChanged()
            var i = 0
            mCustomSoundAdapter.data.forEach() {
                if (position == i) {
                    it.isChoose = true
                } else {
                    it.isChoose = false
                }
                i++
            }
            mCustomSoundAdapter.notifyDataSetChanged()

            // For example, with 5 system sounds, custom index 2 is stored as 7, matching the
            // numbering in initOrgChoose.
            mCurChoosePosition = position + mSystemSoundAdapter.data.size
        }

    }

    /**
     * This clears the tracked row's flag only when the index is within its list's range, then
     * forgets the position; mCurPlayType is left unchanged.
     */
    private fun playEnd() {
        if (mCurPlayType == SystemType) {
            if (mCurPlaySoundPosition > -1 && mCurPlaySoundPosition < mSystemSoundAdapter.data.size) {

                LogUtils.d("playEnd，刷新$mCurPlaySoundPosition")
                mSystemSoundAdapter.data[mCurPlaySoundPosition].isPlaying = false
                mSystemSoundAdapter.notifyItemChanged(mCurPlaySoundPosition)
            }
        } else if (mCurPlayType == CustomType) {
            if (mCurPlaySoundPosition > -1 && mCurPlaySoundPosition < mCustomSoundAdapter.data.size) {

                LogUtils.d("playEnd，刷新$mCurPlaySoundPosition")
                mCustomSoundAdapter.data[mCurPlaySoundPosition].isPlaying = false
                mCustomSoundAdapter.notifyItemChanged(mCurPlaySoundPosition)
            }
        }
        mCurPlaySoundPosition = -1
    }

    private fun resetMediaPlayer() {
        mMediaPlayer?.reset()
    }

    /**
     * reset returns the player to idle so setDataSource can be called again; prepareAsync returns
     * at once and playback starts in the prepared listener.
     */
    private fun setupMediaPlayer(soundUrl: String) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            initMediaPlayerListeners()
        } else {
            resetMediaPlayer()
        }
        mCurPlaySoundUrl = soundUrl
        mMediaPlayer?.setDataSource(soundUrl)
        mMediaPlayer?.prepareAsync()
    }

    private fun initMediaPlayerListeners() {
        mMediaPlayer?.setOnPreparedListener {
            mMediaPlayer?.start()
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener; playEnd clears the row here instead.
        mMediaPlayer?.setOnErrorListener { mp, what, extra ->
            LogUtils.e("MediaPlayer：准备失败=$what")
            // When the media server died the player is released and a new one is prepared with
            // the last URL.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                releaseMediaPlayer()
                setupMediaPlayer(mCurPlaySoundUrl)
            }
            playEnd()
            true
        }
        // When playback ends normally, the row's playing indicator is cleared.
        mMediaPlayer?.setOnCompletionListener {
            LogUtils.d("MediaPlayer：播放完成 mCurPlaySoundPosition=$mCurPlaySoundPosition")
            playEnd()
        }
    }

    /**
     * Setting the field to null makes a later setupMediaPlayer build a fresh player and attach new
     * listeners.
     */
    private fun releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
    }

    override fun onDismiss() {
        super.onDismiss()

        // Releasing on dismiss stops any preview still playing and frees the player.
        releaseMediaPlayer()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sound_manage
    }
}
