/*
 * Shows an account's background photos, passed in the intent extra "photo", in a three-column
 * grid. For the user's own account it adds an edit mode for selecting and deleting photos; for
 * other accounts it shows a follow button. dynamicUI fills the adapter and title, and initClick
 * wires the listeners. showBottomOperate rebuilds the bottom bar from focusType and isEditMode
 * after each change. The view-model reports back through followSuccess and updatePhotosResult,
 * which update local state and post EventBus messages so other subscribers learn of the change.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.my.PersonPhotoCoverAdapter
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.contracview.my.IPersonPhotoView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPersonPhotoBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.view_model.my.PersonPhotoVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import org.greenrobot.eventbus.EventBus

class PersonPhotoActivity : BaseActivity<ActivityPersonPhotoBinding, PersonPhotoVM>(),
    IPersonPhotoView {
    /**
     * Read once in dynamicUI; the later non-null assertions rely on the extra being present.
     */
    private var mAccountInfo: DynamicAccountInfo? = null
    private lateinit var mCoverAdapter: PersonPhotoCoverAdapter
    /**
     * Flipped only by changeMode; it decides whether a grid tap selects a photo or opens the
     * preview, and whether delete does anything.
     */
    private var isEditMode = false

    override fun dynamicUI() {
        super.dynamicUI()
        mAccountInfo = intent.getParcelableExtra("photo")
        mCoverAdapter = PersonPhotoCoverAdapter()
        // The safe call makes a missing account and a null list both count as empty, so the empty
        // view shows and the adapter stays unfilled.
        if (mAccountInfo?.backgroundList.isNullOrEmpty()) {
            mViewBinding.empty.visibility = View.VISIBLE
        } else {
            mCoverAdapter.setList(mAccountInfo?.backgroundList)
        }
        mViewBinding.recycler.run {
            adapter = mCoverAdapter
            layoutManager = GridLayoutManager(this@PersonPhotoActivity, 3)
            addItemDecoration(GridItemDecoration(SizeUtils.dp2px(5f)))
        }
        // focusType 0: the user's own photos, which can be edited
        if (mAccountInfo?.focusType == 0) {
            // The right title text is set only when there are photos, so edit mode cannot be
            // entered with nothing to select.
            if (mCoverAdapter.data.isNotEmpty()) {
                mViewBinding.title.setRightTxt("编辑")
            } else {
                mViewBinding.title.setRightTxt("")
            }
        } else {
            mViewBinding.title.setRightTxt("")
        }
        // Runs while isEditMode is still false, so for the own account the bottom bar starts
        // hidden.
        showBottomOperate(mAccountInfo!!)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.title.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                changeMode()
            }
        })
        mViewBinding.btnDelete.clickWithTrigger {
            // Outside edit mode the tap is ignored, even though the bar is normally hidden then
            // anyway.
            if (mAccountInfo != null && isEditMode) {
                val ids = mCoverAdapter.chooseIds
                if (ids.isEmpty()) {
                    ToastUtils.show("未选中图片")
                    return@clickWithTrigger
                }
                // The outcome comes back asynchronously through updatePhotosResult.
                mViewModel?.deletePhotos(ids)
            }
        }
        mCoverAdapter.setOnItemClickListener { adapter, view, position ->
            if (isEditMode) {
                mCoverAdapter.chooseImage(position)
                // The label tracks the selection count, so two selected photos show the base text
                // followed by (2).
                if (mCoverAdapter.chooseIds.size > 0) {
                    mViewBinding.btnDeleteText.text = "删除(" + mCoverAdapter.chooseIds.size + ")"
                } else {
                    mViewBinding.btnDeleteText.text = "删除"
                }
            } else {
                // The preview pages through the same list the grid shows, so position matches.
                BigImagePageActivity.start(this, mCoverAdapter.data.mapTo(ArrayList()) { it.url }, position)
            }
        }
        mViewBinding.btnFocus.clickWithTrigger {
            mViewModel?.followUser(
                mAccountInfo!!.id,
                mAccountInfo?.focusType == 2
            )
        }
    }

    // focusType: 0 = own account, 1 = followed, 2 = not followed
    private fun showBottomOperate(account: DynamicAccountInfo) {
        // A focusType outside 0, 1 and 2 matches no branch and leaves the bar as it was.
        when (account.focusType) {
            1 -> {
                mViewBinding.operateBottomLl.visibility = View.VISIBLE
                mViewBinding.btnDelete.visibility = View.GONE
                mViewBinding.btnFocus.visibility = View.VISIBLE
                mViewBinding.btnFocusText.text = "已关注"
            }
            2 -> {
                mViewBinding.operateBottomLl.visibility = View.VISIBLE
                mViewBinding.btnDelete.visibility = View.GONE
                mViewBinding.btnFocus.visibility = View.VISIBLE
                mViewBinding.btnFocusText.text = "关注TA"
            }
            0 -> {
                // For the own account the bar appears only in edit mode, with delete shown, follow
                // hidden and any count cleared from the label.
                if (isEditMode) {
                    mViewBinding.operateBottomLl.visibility = View.VISIBLE
                    mViewBinding.btnDelete.visibility = View.VISIBLE
                    mViewBinding.btnFocus.visibility = View.GONE
                    mViewBinding.btnDeleteText.text = "删除"
                } else {
                    mViewBinding.operateBottomLl.visibility = View.GONE
                }
            }
        }
    }

    private fun changeMode() {
        // Each call flips the mode, tells the adapter, swaps the right title text between two
        // labels and redraws the bar.
        isEditMode = !isEditMode
        mCoverAdapter.setEditMode(isEditMode)
        if (isEditMode) {
            mViewBinding.title.setRightTxt("取消")
        } else {
            mViewBinding.title.setRightTxt("编辑")
        }
        showBottomOperate(mAccountInfo!!)
    }

    override fun followSuccess(isFollow: Boolean) {
        if (mAccountInfo == null) {
            return
        }
        // The result decides the new relation: true stores 1 (followed) and false stores 2 (not
        // followed), so the next redraw and button press see it.
        if (isFollow) {
            mAccountInfo?.let {
                it.focusType = 1
            }
        } else {
            mAccountInfo?.let {
                it.focusType = 2
            }
        }
        showBottomOperate(mAccountInfo!!)
        // The ConcernPerson's last value mirrors the focusType just stored, letting subscribers
        // update their follow lists without a reload.
        EventBus.getDefault().post(
            NewFollowMessage(
                ConcernPerson(
                    mAccountInfo!!.id,
                    mAccountInfo!!.nickName,
                    mAccountInfo!!.avatar,
                    if (isFollow) 1 else 2
                ), isFollow
            )
        )
    }

    override fun updatePhotosResult(isSuccess: Boolean) {
        if (isSuccess) {
            // Once the selected photos are removed, an empty grid hides the title action and the
            // bottom bar and shows the empty view.
            mCoverAdapter.removeChoosePhoto()
            if (mCoverAdapter.data.isEmpty()) {
                mViewBinding.empty.visibility = View.VISIBLE
                mViewBinding.title.setRightTxt("")
                mViewBinding.operateBottomLl.visibility = View.GONE
            }
            // Notifies subscribers with the account id; the three other arguments are passed as
            // empty strings.
            EventBus.getDefault().post(
                UpdateUserInfoMessage(
                    mAccountInfo!!.id,
                    "",
                    "",
                    ""
                )
            )
            // The selection is gone after removal, so the count is dropped from the delete label.
            mViewBinding.btnDeleteText.text = "删除"
            ToastUtils.show("删除成功")
        } else {
            ToastUtils.show("删除失败")
        }
    }
}
