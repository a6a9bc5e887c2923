/*
 * Shows one card key passed in as a parcelable extra, with its name and creation time, and lets
 * the user rename or delete it through the view model. The view model's success callbacks set a
 * result code telling the caller which action happened, with the new name sent back under the
 * extra "name", and then finish the page.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent

import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.contracview.car.ICardKeyDetailView
import com.pelsano.ranyoumotorcycle.databinding.ActivityCardKeyDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CardKeyDetailVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/*** 车载卡片钥匙详情  **/
class CardKeyDetailActivity :
    BaseActivity<ActivityCardKeyDetailBinding, CardKeyDetailVM>(),
    ICardKeyDetailView {
    /**
     * Stays null when the extra is absent; then no fields are filled, and save and delete do
     * nothing.
     */
    private var mCardKey: CardKey? = null


    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(Param_Card_key)) {
            mCardKey = intent.getParcelableExtra(Param_Card_key)
        }
        mCardKey?.let {
            mViewBinding?.acCardKeyDetailName?.text = it.name
            // createTime is read as epoch milliseconds and formatted by TimeUtils.
            mViewBinding?.acCardKeyDetailTime?.text = TimeUtils.millis2String(it.createTime)
            mViewBinding?.acCardKeyDetailEdit?.setText(it.name)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding?.acCardKeyDetailTitle?.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding?.acCardKeyDetailTitle?.setRightTextListener(object :
            TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                mCardKey?.let {
                    // Sends the key's id and the edited text, or an empty string when the field is
                    // empty; the text is not trimmed.
                    mViewModel?.updateCardKeySuccess(
                        it.id,
                        mViewBinding?.acCardKeyDetailEdit?.text.isNullOrEmpty().let {
                            if (it) "" else mViewBinding?.acCardKeyDetailEdit?.text.toString()
                        }
                    )
                }
            }
        })
        // The delete button only opens the confirmation dialog when a key is loaded.
        mViewBinding?.acCardKeyDetailDelete?.clickWithTrigger {
            mCardKey?.let {
                showDeleteDialog()
            }
        }
    }


    override fun updateCardKeySuccess(newName: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("name", newName)
        // The caller reads the new name from the "name" extra to update its list without
        // reloading.
        setResult(Result_Update.toInt(), resultIntent)
        finish()
    }

    override fun deleteCardKeySuccess() {
        setResult(Result_Delete.toInt())
        finish()
    }

    private fun showDeleteDialog() {
        DialogUtils.noticeUserDialog(
            this,
            "提醒",
            "确定要删除此卡片吗?",
            "确定",
            "取消"
        ) {
            if (it) {
                mCardKey?.let {
                    // Deletion starts only after confirmation; deleteCardKeySuccess then sets the
                    // result and finishes.
                    mViewModel?.deleteCardKeySuccess(it.id)
                }

            }
        }
    }



    companion object{
        const val Param_Card_key = "cardKey"

        /**
         * These share the numbers 10 and 20 with BlueConnectActivity's codes but mean update and
         * delete here.
         */
        const val Result_Update = 10
        const val Result_Delete = 20
    }





}
