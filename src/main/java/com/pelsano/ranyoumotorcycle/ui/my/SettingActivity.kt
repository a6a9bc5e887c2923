/*
 * Builds the settings screen, where each option row opens another screen, opens the app market,
 * clears the stored screen-casting pairing, cleans the cache or asks to log out. dynamicUI reads
 * the app's user info and creates the cache cleaner that the clean-cache row later uses. Logging
 * out is a round trip: the confirmed dialog calls the view model's exitLogin, and the outcome
 * comes back through exitLoginResult. loadData shows the version name on the About row.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.MarketUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.my.ISettingView
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.CacheCleanerUtils
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.pelsano.ranyoumotorcycle.view_model.my.SettingVM
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Locale
import com.pelsano.ranyoumotorcycle.databinding.MySettingActivityBinding

class SettingActivity : BaseActivity<MySettingActivityBinding, SettingVM>() ,ISettingView{
    private var mUserInfo:UserInfo?=null
    /**
     * Coroutine scope on the main thread that runs the cache cleaning, so the progress dialog can
     * be shown and dismissed around it.
     */
    private val scope = MainScope()
    /**
     * Set in dynamicUI, which must have run before the clean-cache row is tapped, or reading this
     * lateinit field throws.
     */
    lateinit var cacheCleaner: CacheCleanerUtils
    override fun getStatusBarColor(): Int = R.color.page_bg_gray

    override fun dynamicUI() {
        super.dynamicUI()
        mUserInfo=(application as MotorcycleApp).userInfo
        cacheCleaner =CacheCleanerUtils(this)

    }
    override fun initClick() {
        super.initClick()

        mViewBinding.acMySettingTitle.setLeftListener { finish() }

        mViewBinding.acMySettingInfo.setOnComOptionClickListener {
            // 个人信息
            startActivity(Intent(this,PersonDataActivity::class.java))
        }

        mViewBinding.acMySettingAccount.setOnComOptionClickListener {
            // 账号与安全
            startActivity(Intent(this,AccountSafeActivity::class.java))
        }

        mViewBinding.acMySettingNotify.setOnComOptionClickListener {
            // 消息通知
            startActivity(Intent(this,NotifySetActivity::class.java))
        }

        mViewBinding.acMySettingTheme.setOnComOptionClickListener {
            // 外观主题
            startActivity(Intent(this,ThemeModeActivity::class.java))
        }


        mViewBinding.acMySettingPraise.setOnComOptionClickListener {
            // 去评分
            MarketUtils.openAppMarket(this)
        }

        mViewBinding.acMySettingCleanScreen.setOnComOptionClickListener {
            // 清除投屏和连接关系
            MMKVDataUtils.cleanScreenConnectWay()
            ToastUtils.showShort("清除导航投屏配对关系成功")
        }

        mViewBinding.acMySettingCleanCache.setOnComOptionClickListener {
            // 清理缓存
            scope.launch {
                showProgressDialog()
                // 协程进行计算 ， 需要返回 结果
                var result=cacheCleaner.cleanCache()
                dismissProgress()
                if (result){
                    ToastUtils.show("缓存清理成功")
                }else {
                    ToastUtils.show("清理失败")
                }
            }
        }

        mViewBinding.acMySettingAbout.setOnComOptionClickListener {
            // 关于我们
            startActivity(Intent(this,AboutUsActivity::class.java))
        }

        mViewBinding.acMySettingExit.setOnComOptionClickListener {
            // 确认是否退出当前账号
            DialogUtils.noticeUserDialog(this,"是否确认退出当前账号"){
                // When isSure is false nothing is called and the account stays logged in.
                isSure->
                if (isSure){
                    mViewModel?.exitLogin()
                }
            }
        }

    }
    override fun loadData() {
        super.loadData()
        // The version name is upper-cased with the device locale, so "1.2.0-beta" shows as
        // "1.2.0-BETA".
        mViewBinding.acMySettingAbout.setContent(AppUtils.getAppVersionName().uppercase(Locale.getDefault()))
    }

    override fun exitLoginResult(isSuccess: Boolean) {
      // On failure nothing is cleared. On success the app's account info is cleared before
      // UserDateHelper.exitLogin is called with this activity.
      if (isSuccess){
          (application as MotorcycleApp).cleanAccountInfo()
          UserDateHelper.exitLogin(this)
      }
    }
}
