/*
 * Shows the about screen with the app version, links to the agreement and privacy web pages, a
 * version check and hidden tap-counted entries. Five taps on the name or version row open an
 * environment picker in debug builds, or a screen-projection log switch in release builds. Five
 * taps on two other rows list crash or general log files. A chosen file is shared through
 * WxShareUtils in debug builds and otherwise uploaded by the view model with one OssUtils that
 * both lists reuse. Update info comes in through getAppUpdateInfo, whose dialog either starts
 * downApk, which reports progress and installs the package, or marks the version as ignored.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.net.Uri
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.contracview.my.IAboutUsView
import com.pelsano.ranyoumotorcycle.databinding.ActivityAboutUsBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.DownloadUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.view_model.my.AboutUsVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.dialog.AppUpdateDialog
import java.io.File

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, AboutUsVM>(),
    IAboutUsView {

    //成员变量，上传日志文件帮助类
    private var mOssUtils: OssUtils? = null
    /**
     * Kept so the download progress callback can update or dismiss the same dialog that started
     * the download.
     */
    private var appUpdateDialog: AppUpdateDialog? = null
    /**
     * Tap counters for the hidden entries; each is reset to 0 when it reaches 5, so every fifth
     * tap opens its dialog and taps never expire with time.
     */
    private var logCrashModeClickNum: Int = 0
    private var logBleModeClickNum: Int = 0
    private var netModeClickNum: Int = 0

    override fun dynamicUI() {
        super.dynamicUI()
        // The version label shown here is also one of the two tap targets that count toward the
        // environment dialog.
        mViewBinding.acAboutUsVersion.text = AppUtils.getAppVersionName()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acAboutUsTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                onBackPressed()
            }
        })
        mViewBinding.acAboutUsAgreement.clickWithTrigger {
            ComWebActivity.start(this, H5Config.userAgreementUrl)
        }
        mViewBinding.acAboutUsPrivacy.clickWithTrigger {
            ComWebActivity.start(this, H5Config.privacyPolicyUrl)
        }
        mViewBinding.acAboutUsUpdate.clickWithTrigger {
            mViewModel?.getNewAppVersion()
        }
        //崩溃日志
        mViewBinding.acAboutUsLunch.setOnClickListener { showUploadCrashDialog() }
        //切换环境
        mViewBinding.acAboutUsName.setOnClickListener { changeNetMode() }
        // Both rows share netModeClickNum, so their taps add up; for example, three taps on the
        // name plus two on the version open the dialog.
        mViewBinding.acAboutUsVersion.setOnClickListener { changeNetMode() }
        //日志
        mViewBinding.acAboutUsBeian.clickWithTrigger { showUploadBleDialog() }
    }

    private fun changeNetMode() {
        netModeClickNum++
        if (netModeClickNum == 5) {
            // Reset before showing, so the next dialog needs five fresh taps.
            netModeClickNum = 0
            showChangeNetDialog()
        }
    }

    private fun showChangeNetDialog() {
        // In debug builds, the chosen list position is stored as netEnvironment and the stored
        // value preselects an item, so the array order defines what each stored number means.
        if (AppUtils.isAppDebug()) {
            //如果是debug包，可以选择接口环境
            XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCenterList(
                    "请选择接口与H5环境",
                    arrayOf("测试环境", "开发环境", "正式环境"),
                    null, MMKVDataUtils.netEnvironment
                ) { position, text ->
                    MMKVDataUtils.netEnvironment = position
                    ToastUtils.showShort("设置成功，退出APP后重新登录生效")
                }
                .show()
        } else {
            //如果是releaes包，可以选择投屏日志的开关
            val status = if (MMKVDataUtils.ecManagerDebugStatus) 0 else 1
            XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCenterList(
                    "是否打开投屏日志",
                    arrayOf("开", "关"),
                    null, status
                ) { position, text ->
                    MMKVDataUtils.ecManagerDebug = position == 0
                    ToastUtils.showShort("设置成功，退出APP后重新登录生效")
                }
                .show()
        }
    }

    private fun showUploadCrashDialog() {
        logCrashModeClickNum++
        if (logCrashModeClickNum == 5) {
            logCrashModeClickNum = 0
            showCrashLogFileListDialog()
        }
    }

    private fun showUploadBleDialog() {
        logBleModeClickNum++
        if (logBleModeClickNum == 5) {
            logBleModeClickNum = 0
            showBleLogFileListDialog()
        }
    }

    override fun getAppUpdateInfo(version: AppUpdateBean) {
        appUpdateDialog = DialogUtils.showAppUpdateDialog(this, version) {
            // The dialog passes true when the user accepts the update and false when the user
            // chooses to ignore this version.
            if (it) {
                //有app更新，自动化下载
                downApk(version)
            } else {
                //忽略该版本
                if (version.versionCode != null) {
                    // The version is ignored only when versionCode is present; without one,
                    // declining records nothing.
                    MMKVDataUtils.setIgnoreVersion(version.versionCode!!, true)
                }
            }
        }
    }

    /**
     * 打开更新地址
     */
    private fun backUpdate(path: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(path)
        startActivity(intent)
    }


    /**
     * 崩溃日志列表
     */
    private fun showCrashLogFileListDialog() {
        val files: List<File> = LogUtils.getCrashFiles()
        // Returns early on an empty list, so the dialog is never built with no items.
        if (files.isEmpty()) {
            ToastUtils.showShort("暂无崩溃日志文件")
            return
        }
        XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .asCenterList(
                "选择要分享的崩溃日志文件",
                files.map { "${it.name}（${FileUtils.getSize(it)}）" }.toTypedArray()
            ) { position, _ ->
                if (AppUtils.isAppDebug()) {
                    //手动判定只有在debug模式下才会打开微信发送
                    WxShareUtils.mInstance.shareLogFile(this, files[position])
                } else {
                    // Creates OssUtils on the first upload only; later uploads from either list
                    // reuse the same instance.
                    mOssUtils ?: run {
                        mOssUtils = OssUtils(this)
                    }
                    (mViewModel as AboutUsVM).uploadCrashLog(mOssUtils!!, files[position])
                }
            }
            .show()
    }

    /**
     * 日志列表
     */
    private fun showBleLogFileListDialog() {
        // Same flow as the crash list, but over LogUtils.getLogFiles() and uploaded with
        // uploadBleLog.
        val files: List<File> = LogUtils.getLogFiles()
        if (files.isEmpty()) {
            ToastUtils.showShort("暂无日志文件")
            return
        }
        XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .asCenterList(
                "选择要分享的日志文件",
                files.map { "${it.name}（${FileUtils.getSize(it)}）" }.toTypedArray()
            ) { position, _ ->
                if (AppUtils.isAppDebug()) {
                    //手动判定只有在debug模式下才会打开微信发送
                    WxShareUtils.mInstance.shareLogFile(this, files[position])
                } else {
                    mOssUtils ?: run {
                        mOssUtils = OssUtils(this)
                    }
                    mViewModel?.uploadBleLog(mOssUtils!!, files[position])
                }
            }
            .show()
    }

    private fun downApk(version: AppUpdateBean) {
        // The package is saved in the disk cache dir as "<version>.apk", and installAPK below uses
        // the same directory and name, so both must change together. Here downloadUrl and version
        // are asserted non-null and throw if missing.
        mViewModel?.downApk(
            version.downloadUrl!!,
            FileUtils.getDiskCacheDir(this),
            "${version.version!!}.apk"
        ) {
            // A value of -100 only dismisses a dialog that is showing; any other value is treated
            // as percent progress.
            if (it == -100) {
                if (appUpdateDialog != null && appUpdateDialog!!.isShow) {
                    appUpdateDialog!!.dismiss()
                }
            } else {
                if (appUpdateDialog != null && appUpdateDialog!!.isShow) {
                    appUpdateDialog!!.updateProgress(it)
                }
                // Installation starts once progress reaches 100 or more, even if the dialog was
                // already closed.
                if (it >= 100) {
                    //下载完毕后，自动安装
                    DownloadUtils.installAPK(
                        this,
                        FileUtils.getDiskCacheDir(this),
                        "${version.version!!}.apk"
                    )
                }
            }
        }

    }

    override fun getStatusBarColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.page_bg_gray
    }
}
