package com.pelsano.ranyoumotorcycle.ui.start

import android.content.Intent
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.GuideBean
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.ISplashView
import com.pelsano.ranyoumotorcycle.databinding.AcSplashBinding
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.login.SplashVM

/**
 * 启动页
 * 1. No privacy agreement saved yet -> PrivacyActivity (which goes on to the login page).
 * 2. The guide pages, then a saved token -> the account and its vehicles -> MainActivity.
 * 3. Otherwise -> LoginActivity.
 * A target link comes as the "targetSchemeUrl" extra (push notifications) or as the query
 * parameter of the same name on the data uri (".../splash?targetSchemeUrl=..." from the home
 * screen widget); MainActivity opens it after start.
 */
class SplashActivity : BaseActivity<AcSplashBinding, SplashVM>(), ISplashView {

    companion object {
        const val Target_Scheme_Url = "targetSchemeUrl"
    }

    //需要跳转的链接
    private var mTargetUri = ""

    override fun dynamicUI() {
        super.dynamicUI()
        // The target link is read here, before loadData starts the flow that may pass it on.
        getIntentParam(intent)
    }

    override fun loadData() {
        super.loadData()
        //还没有同意隐私协议
        if (MMKVDataUtils.getPrivacyVersion().isEmpty()) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
            return
        }
        //获取引导页
        mViewModel?.getIndexInfo()
    }

    private fun getIntentParam(intent: Intent?) {
        intent?.run {
            // The extra wins over the uri parameter. An extra holding null gives an empty target.
            if (hasExtra(Target_Scheme_Url)) {
                mTargetUri = getStringExtra(Target_Scheme_Url) ?: ""
            } else {
                data?.getQueryParameter(Target_Scheme_Url)?.let {
                    mTargetUri = it
                }
            }
            LogUtils.d("需要跳转的连接：$mTargetUri")
        }
    }

    /**
     * After the guide pages: a saved token loads the account, otherwise the login page opens.
     */
    private fun goNext() {
        if (MMKVDataUtils.getUserToken().isNotEmpty()) {
            mViewModel?.getUserInfo()
        } else {
            goLogin()
        }
    }

    private fun goLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * The guide pages show one after another (by sortIndex), each its picture; a tap shows the next,
     * and after the last the start moves on. A page with a link opens it after the start instead.
     */
    override fun getIndexSuccess(list: List<GuideBean>) {
        // Sorted by sortIndex, shown from index 0.
        showGuide(list.sortedBy { it.sortIndex }, 0)
    }

    private fun showGuide(pages: List<GuideBean>, index: Int) {
        // An empty list, or a tap past the last page, moves on to goNext.
        val page = pages.getOrNull(index) ?: return goNext()
        ImageLoader.load(HttpConstance.getImgUrl(page.picPath), mViewBinding.acSplashImage, this)
        // The listener is replaced for each page, so a tap always refers to the page on screen.
        mViewBinding.acSplashImage.setOnClickListener {
            if (!page.url.isNullOrEmpty()) {
                // A page link replaces any target that came with the intent.
                mTargetUri = page.url!!
                goNext()
            } else {
                showGuide(pages, index + 1)
            }
        }
    }

    override fun getIndexFailure() {
        // Failing to get the guide pages skips them and continues the start.
        goNext()
    }

    override fun getUserInfoSuccess(result: UserInfo, isHaveMotor: Boolean) {
        (application as MotorcycleApp).userInfo = result
        Intent(this, MainActivity::class.java).run {
            putExtra(MainActivity.Have_Motor, isHaveMotor)
            // The target is only passed when there is one.
            if (mTargetUri.isNotEmpty()) {
                putExtra(MainActivity.Param_1, mTargetUri)
            }
            startActivity(this)
        }
        finish()
    }

    /**
     * The saved login could not be used (expired token, no network...): log in again.
     */
    override fun getUserInfoFailure(errMsg: String) {
        LogUtils.d("获取用户信息失败：$errMsg")
        goLogin()
    }
}
