/*
 * Collects the mobile number to bind for a third-party login and forwards it, with the union id,
 * open id and platform type it was given, to BoundActivity. The screen opens the soft keyboard on
 * entry. A text watcher enables the continue button and shows the clear button depending on what
 * has been typed. This screen keeps no state beyond the three Intent values, which it passes on
 * unchanged apart from converting the type.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.brinonex.utillibrary.util.KeyboardUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.databinding.ActivityBoundMobileBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView

class BoundMobileActivity : BaseActivity<ActivityBoundMobileBinding, BaseViewModel<IBaseView>>() {

    private var type = 0
    private var unionId = ""
    private var openid = ""

    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(UnionId)) unionId = intent.getStringExtra(UnionId).toString()
        if (intent.hasExtra(OpenId)) openid = intent.getStringExtra(OpenId).toString()
        // The type arrives here as a string and is sent on as an Int, because BoundActivity reads
        // it with getIntExtra; for example, "3" becomes 3 and later selects loginByWXCode.
        if (intent.hasExtra(Type)) type = intent.getStringExtra(Type)!!.toInt()
        // Focuses the number field and raises the keyboard so the user can type right away.
        KeyboardUtils.showSoftInput(mViewBinding!!.acBoundMobileEdit)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding!!.acBoundMobileTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                onBackPressed();
            }
        })
        mViewBinding!!.acBoundMobileEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // The button is enabled only when exactly 11 characters are present; no other
                // format check happens here.
                mViewBinding!!.acBoundMobileBtn.isEnabled =
                    mViewBinding!!.acBoundMobileEdit.text.toString().length == 11
                // The clear button is only shown while there is text to clear
                mViewBinding!!.acBoundMobileEditClear.visibility =
                    if ((mViewBinding!!.acBoundMobileEdit.text?.toString() ?: "").length <= 0) View.GONE else View.VISIBLE
            }
        })
        mViewBinding!!.acBoundMobileBtn.clickWithTrigger {
            startActivity(Intent(this@BoundMobileActivity, BoundActivity::class.java).apply {
                // Uses BoundActivity's own key constants, so the keys match what that screen
                // reads.
                putExtra(BoundActivity.Mobile, mViewBinding!!.acBoundMobileEdit.text?.toString() ?: "")
                putExtra(BoundActivity.UnionId, unionId)
                putExtra(BoundActivity.OpenId, openid)
                putExtra(BoundActivity.Type, this@BoundMobileActivity.type)
            })
        }
        mViewBinding!!.acBoundMobileEditClear.clickWithTrigger {
            // Clearing the text fires the watcher above, which disables the button and hides this
            // clear button again.
            mViewBinding!!.acBoundMobileEdit.setText("")
        }
    }

    companion object {
        const val UnionId = "unionId"
        const val OpenId = "openid"
        const val Type = "type"
    }
}
