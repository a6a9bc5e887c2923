/*
 * Lets the user pick or type a nickname and submit it with the login data passed in the intent.
 * The view model supplies suggestions through getNickName, which fills nickNameList and shows the
 * entry at mCurNickNameIndex. The refresh button walks that same index through the list.
 * Confirming calls updateNickName; a successful loginResult then requests the motor list, and
 * isHaveMotor opens MainActivity with the answer.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.brinonex.utillibrary.util.ActivityUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.contracview.login.INickNameView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNickNameBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.login.NickNameVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * 昵称
 */
class NickNameActivity : BaseActivity<ActivityNickNameBinding, NickNameVM>(), INickNameView {

    companion object {
        /**
         * Intent extra key under which PasswordLoginActivity.needUpdateNickName puts the
         * parcelable LoginBean.
         */
        const val Login = "login"
    }

    /**
     * getNickName appends with addAll, so a repeated callback extends the list rather than
     * replacing it.
     */
    private val nickNameList = mutableListOf<String>()
    /**
     * Index of the suggestion currently shown; starting at 0 makes the first suggestion appear
     * when the list arrives.
     */
    private var mCurNickNameIndex = 0
    /**
     * Stays null when the extra is absent, and then the confirm button does nothing.
     */
    private var loginBean: LoginBean? = null

    override fun dynamicUI() {
        super.dynamicUI()
        loginBean = intent.getParcelableExtra<LoginBean>(Login)
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getNickName()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acNickNameTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.acNickNameRefresh.setOnClickListener {
            // Nothing to cycle before any suggestions arrive or if the server returned none.
            if (nickNameList.isEmpty()) return@setOnClickListener
            // Wraps around: with 3 names the index goes 0, 1, 2, then back to 0.
            if (mCurNickNameIndex >= nickNameList.size - 1) {
                mCurNickNameIndex = 0
            } else {
                mCurNickNameIndex++
            }
            mViewBinding.acNickNameEdit.setText(nickNameList[mCurNickNameIndex])
        }

        mViewBinding.acNickNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Any text of length 1 or more enables confirm, including a single space.
                mViewBinding.acNickNameSure.isEnabled = mViewBinding.acNickNameEdit.text.toString().length > 0
            }
        })

        mViewBinding.acNickNameSure.clickWithTrigger {
            // Submits only when a non-empty user token exists, which also guarantees loginBean is
            // non-null for the `!!` below.
            if (loginBean?.userToken?.isNotEmpty() == true){
                mViewModel?.updateNickName(mViewBinding.acNickNameEdit.text.toString(), loginBean!!)
            }
        }
    }

    override fun getNickName(result: List<String>) {
        nickNameList.addAll(result)
        if (nickNameList.isNotEmpty()) {
            mViewBinding.acNickNameEdit.setText(nickNameList[mCurNickNameIndex])
        }
    }

    override fun loginResult(result: Boolean) {
        // On failure the user stays here; on success the motor list answer comes back through
        // isHaveMotor.
        if (result) mViewModel?.getMotorList()
    }

    override fun isHaveMotor(isHave: Boolean) {
        // Passes the motor flag to MainActivity before ActivityUtils.finishAllActivities closes
        // the screens.
        startActivity(Intent(this, MainActivity::class.java).also { it.putExtra("isHaveMotor", isHave) })
        ActivityUtils.finishAllActivities()
    }
}
