/*
 * Shows a login screen where the user enters a verification code. The instance factory stores the
 * phone string in the fragment arguments under "phone". initClick finds every view through
 * requireView(), so the fragment's view must exist before it runs. It wires the back arrow to the
 * activity's back handling, ties the login button's enabled state to the code field, and hands the
 * get-code label to TimeUtil.timeSendCode.
 */
package com.pelsano.ranyoumotorcycle.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R

class VerifyLoginFragment : BaseFragment<BaseViewModel<IBaseView>>() {

    companion object {
        /**
         * Callers should create the fragment through this factory so that the arguments carry the
         * "phone" key.
         */
        fun instance(phone: String) = VerifyLoginFragment().apply {
            arguments = Bundle().apply {
                putString("phone", phone)
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.login_verify_code_fragment
    }

    override fun dynamicUI() {
        super.dynamicUI()

    }

    override fun initClick() {
        super.initClick()

        requireView().findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            activity?.onBackPressed()
        }
        val etCode = requireView().findViewById<EditText>(R.id.etCode)
        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so clearing the field disables the button again and any
                // single typed character enables it.
                requireView().findViewById<Button>(R.id.btLogin).isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<TextView>(R.id.tvGetCode).clickWithTrigger {
            val tvGetCode = requireView().findViewById<TextView>(R.id.tvGetCode)
            // The fragment and the tapped label are both passed on, so TimeUtil.timeSendCode gets
            // the label it will work on.
            TimeUtil.timeSendCode(this, tvGetCode)
        }

    }
}
