/*
 * Bottom sheet that lets the user toggle personal tags from mTagList, pre-marking those found in
 * chooseList, and returns the chosen ones through sureBack. onCreate builds the adapter and sets
 * each tag's isChoose flag. It lays the tags out in a wrapping flexbox and flips isChoose when an
 * item is tapped. The confirm view passes the adapter's getChooseTag result to sureBack before
 * dismissing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.PersonChooseTagAdapter
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.databinding.DialogPersonChooseTagsBinding

@SuppressLint("ViewConstructor")
class PersonChooseTagsDialog(
    private val mActivity: Activity,
    private var mTagList: List<PersonalTag>,
    private var chooseList: List<PersonalTag>
) : BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogPersonChooseTagsBinding
    private lateinit var mAdapter: PersonChooseTagAdapter

    /**
     * Assigned by the caller; if it is still null, confirming only dismisses the sheet.
     */
    var sureBack: ((List<PersonalTag>) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_person_choose_tags
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogPersonChooseTagsBinding.bind(popupImplView)
        mViewBinding.icClose.clickWithTrigger {
            dismiss()
        }
        mAdapter = PersonChooseTagAdapter()
        mAdapter.setList(mTagList)
        // Preselection uses List.contains, so it depends on PersonalTag equality; the flags are
        // set on the adapter's data items before the recycler is wired up.
        mAdapter.data.forEach {
            it.isChoose = chooseList.contains(it)
        }
        // Tags flow left to right and wrap onto new lines, packed toward the start and vertically
        // centered within each line.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.CENTER
        mViewBinding.recycler.adapter = mAdapter
        mViewBinding.recycler.layoutManager = layoutManager
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data[position].isChoose = !mAdapter.data[position].isChoose
            // Only the tapped row is rebound, so its new isChoose state shows without refreshing
            // the whole list.
            mAdapter.notifyItemChanged(position)
        }
        mViewBinding.sure.clickWithTrigger {
            sureBack?.invoke(mAdapter.getChooseTag())
            dismiss()
        }
    }
}
