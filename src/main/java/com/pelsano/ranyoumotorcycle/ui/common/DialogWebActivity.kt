/*
 * Hosts an H5 page in a WebView shown as a dialog-style screen and bridges that page to native
 * features such as photos, location, sharing, login data and navigation. dynamicUI reads the
 * target URL and flags either from intent extras or from the query of the launching deep-link URI.
 * It then appends login parameters unless told not to, configures the WebView and loads the page.
 * The page calls the annotated methods through the object registered as "android", and native code
 * answers through evaluateJavascript, which calls a named JS function with one quoted string.
 * Callback names for back, title-right, result and location, plus a pending file-chooser callback,
 * are kept in fields between calls, so each reply goes to the function most recently registered.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.UriUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.ActivityHeight
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.H5LocationBean
import com.pelsano.ranyoumotorcycle.beans.ShareBean
import com.pelsano.ranyoumotorcycle.beans.ShareBeanNew
import com.pelsano.ranyoumotorcycle.beans.TitleRightBean
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.databinding.ActivityDialogWebBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.zhouyou.http.EasyHttp
import java.io.File
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：通用的H5界面,以弹出的方式展示
 */
open class DialogWebActivity : BaseActivity<ActivityDialogWebBinding, BaseViewModel<IBaseView>>() {

    /**标题*/
    private var mTitle: String = ""
    /**
     * Hex colour string that defaults to the companion's StatusBarColor; it is protected so
     * subclasses can read or replace it.
     */
    protected var statusBarColor: String = StatusBarColor
    private var mUrl: String = ""
    /**
     * Assigned first thing in dynamicUI; reading it before that throws because it is lateinit. It
     * is then reused by setDefaultParam, onJsLocal, the Login call and getToken.
     */
    private lateinit var mToken: String
    /**
     * Stored only when setTitleRightView finds a non-blank text or icon; both right-side click
     * handlers also require its id to be non-blank before calling the page.
     */
    private var mTitleRightBean: TitleRightBean? = null
    /**
     * JS function called with the right button's id; initTitleRight resets it to empty on every
     * setTitleRight call.
     */
    private var mTitleRightFunctionName: String = ""
    /**
     * JS function that resultLauncher calls with the result of the screen opened by
     * navigateForResult; a newer call overwrites it.
     */
    private var mResultFunctionName: String = ""
    /**
     * Name of the pending location callback. Every reply path (fix, denial, cancelled GPS dialog,
     * GPS still off in onResume) clears it, so each request is answered at most once. onResume
     * uses its non-empty state to tell that a request is still waiting.
     */
    private var mLocationFunctionName: String = ""
    /**
     * Callback handed over by onShowFileChooser and held until an image or video is delivered or
     * the choice is cancelled. While it is null, postImage sends the picture to the page through a
     * JS call instead.
     */
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    /**
     * Last WebView permission request that reached a runtime-permission prompt; it is set inside
     * the prompt's result callback just before grant or deny.
     */
    private var permissionRequest: PermissionRequest? = null
    /**
     * When true, dynamicUI loads the URL without the token and device parameters from
     * setDefaultParam.
     */
    private var isNoParam = false
    /**
     * When true once progress reaches 100, onPageFinished swaps the WebView for the empty view.
     * Every history navigation and redirect resets it to false.
     */
    private var isLoadError = false

    //H5是否需要base64格式图片
    private var isNeedBase64 = false
    /**
     * Read from the extras or the deep link; true hides the whole title bar instead of setting its
     * text.
     */
    private var hideTitle = false

    //内置浏览器右上角关闭按钮（经销商专用）
    protected var showRightClose = false

    /**定位相关*/
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Assigned inside initLocation together with the client, so it exists only after the first
     * startLocation.
     */
    private lateinit var mLocationListener: AMapLocationListener

    /**
     * Read once in dynamicUI; getUserPhone and getAccountId answer from this snapshot and fall
     * back to an empty string when it is null.
     */
    private var mAccountInfo: UserInfo? = null

    //H5设置的返回键回调方法及参数
    private var mBackFunctionName = ""
    /**
     * Argument passed to mBackFunctionName. While that name is non-blank, both the title back
     * button and the hardware back key call the page instead of navigating.
     */
    private var mBackFunctionParam = ""

    override fun dynamicUI() {
        super.dynamicUI()
        mToken = MMKVDataUtils.getUserToken()
        mAccountInfo = (application as MotorcycleApp).getUserInfo()
        val data = intent.data
        if (data == null) {
            mUrl = intent.getStringExtra(URL)!!
            if (intent.hasExtra(Title)) {
                mTitle = intent.getStringExtra(Title)!!
            }
            if (intent.hasExtra(No_Param)) {
                isNoParam = intent.getBooleanExtra(No_Param, false)
            }
            hideTitle = intent.getBooleanExtra(HideTitle, false)
        } else {
            val buffer = StringBuffer()
            for (name in data.queryParameterNames) {
                when (name) {
                    URL -> {
                        mUrl = data.getQueryParameter(URL).toString()
                    }
                    Title -> {
                        mTitle = data.getQueryParameter(Title).toString()
                    }
                    HideTitle -> {
                        hideTitle = data.getBooleanQueryParameter(HideTitle, false)
                    }
                    RightClose -> {
                        showRightClose = data.getBooleanQueryParameter(RightClose, false)
                    }
                    No_Param -> {
                        isNoParam = data.getBooleanQueryParameter(No_Param, false)
                    }
                    else -> {
                        // Picks the separator for each extra parameter: "?" if neither the URL nor
                        // the buffer has one yet, none right after a "?" or "&", and "&"
                        // otherwise.
                        if (!mUrl.contains("?") && !buffer.contains("?")) {
                            buffer.append("?$name=${data.getQueryParameter(name)}")
                        } else {
                            if (buffer.endsWith("?")) {
                                buffer.append("$name=${data.getQueryParameter(name)}")
                            } else if (buffer.endsWith("&")) {
                                buffer.append("$name=${data.getQueryParameter(name)}")
                            } else {
                                buffer.append("&$name=${data.getQueryParameter(name)}")
                            }
                        }
                    }
                }
            }
            mUrl += buffer
        }
        // A non-empty page title received later in onReceivedTitle replaces this one, so the extra
        // title only shows until the page reports its own.
        if (hideTitle) {
            mViewBinding.acComWebTitle.visibility = View.GONE
        } else {
            if (mTitle.isNotEmpty()) {
                mViewBinding.acComWebTitle.setTitle(mTitle)
            }
        }
        mViewBinding.acComWebTitle.setRightCloseVisibility(showRightClose)
        // initWeb runs before loadUrl so that the JS bridge and both clients are attached before
        // the first page starts loading; an empty URL leaves the WebView unconfigured and blank.
        if (mUrl.isNotEmpty()) {
            initWeb()
            if (!isNoParam) {
                mUrl = setDefaultParam(mUrl)
            }
            mViewBinding.acComWebWebView.loadUrl(mUrl)
            LogUtils.d("URL=${mUrl}")
        }
    }

    /**
     * The key names serve both as intent extra keys and as deep-link query names. Result is the
     * extra that finishSelfWithParam writes and resultLauncher reads.
     */
    companion object {
        const val StatusBarColor = "#FFFFFF"
        const val Title = "title"
        const val HideTitle = "hideTitle"
        const val URL = "url"
        const val No_Param = "qj_noParam"
        const val RightClose = "dealerRightClose"
        const val Result = "result"

        /**
         * Codes that the page passes to finishSelfWithParam. resultLauncher only answers when the
         * code is not above zero, so ResultCancel and ResultOther close the screen without calling
         * the waiting page.
         */
        const val ResultOK = 0
        const val ResultCancel = 1
        const val ResultOther = 2

        /**
         * Goes through the deep link from lunch, so dynamicUI takes its query-parsing path rather
         * than the extras path.
         */
        fun start(context: Context, url: String) {
            context.startActivity(lunch(url))
        }

        /**
         * The target URL is concatenated without encoding, so its own "&" parameters become
         * separate deep-link parameters; dynamicUI's else branch puts them back onto the URL.
         */
        fun lunch(url: String): Intent {
            return WebUtils.getSkipIntent("qjmotor://motorcycle/comDialogWebview?url=${url}")
        }
    }

    /**
     * The back button tries, in this order, the page's registered back function, then WebView
     * history, then finish; onKeyDown repeats the same order for the hardware key.
     */
    override fun initClick() {
        super.initClick()
        mViewBinding.acComWebTitle.setLeftListener {
            if (mBackFunctionName.isNotBlank()) {
                evaluateJavascript(mBackFunctionName, mBackFunctionParam)
            } else {
                if (mViewBinding.acComWebWebView.canGoBack()) {
                    isLoadError = false
                    mViewBinding.acComWebWebView.goBack()
                } else {
                    finish()
                }
            }
        }
        // The text and image variants of the right button share one rule: they call the page only
        // when a function name, a bean and a non-blank bean id are all present.
        mViewBinding.acComWebTitle.setRightTextListener {
            if (mTitleRightFunctionName.isNotBlank() && mTitleRightBean != null && !mTitleRightBean!!.id.isNullOrBlank()) {
                evaluateJavascript(mTitleRightFunctionName, mTitleRightBean!!.id!!)
            }
        }
        mViewBinding.acComWebTitle.setRightListener {
            if (mTitleRightFunctionName.isNotBlank() && mTitleRightBean != null && !mTitleRightBean!!.id.isNullOrBlank()) {
                evaluateJavascript(mTitleRightFunctionName, mTitleRightBean!!.id!!)
            }
        }
        mViewBinding.acComWebTitle.setRightCloseListener {
            hideDealerWeb()
        }
    }


    /**
     * Configures the page environment: JavaScript, DOM storage, database and file access, wide
     * viewport with overview mode, no zoom, and mixed content allowed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val webSettings = mViewBinding.acComWebWebView.settings
        webSettings.setGeolocationEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.blockNetworkImage = false
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        // Exposes this activity to page scripts as window.android; only methods marked
        // @JavascriptInterface can be called. Those calls arrive on a WebView background thread,
        // which is why the bridge methods wrap UI and WebView work in runOnUiThread.
        mViewBinding.acComWebWebView.addJavascriptInterface(this, "android")
        mViewBinding.acComWebWebView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load every navigation itself; the new navigation
            // also clears any previous error state.
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                LogUtils.d("重定向页面：${request?.url.toString()}")
                isLoadError = false
                return false
            }

            // The host comparison ignores case, so a page on the same host as mUrl gets the
            // localStorage values and the Login call, while a page redirected to another host gets
            // neither.
            override fun onPageFinished(view: WebView?, url: String?) {
                //只有与打开链接同一域名的页面才能拿到登录信息（token、id、手机号）
                val ownPage = Uri.parse(url ?: "").host.equals(Uri.parse(mUrl).host, ignoreCase = true)
                if (ownPage) onJsLocal()
                // The token is passed to the page's Login function only once the load has reached
                // 100 and no error is recorded; an error at that point shows the empty view
                // instead.
                if (mViewBinding.acComWebWebView.progress == 100) {
                    if (!isLoadError) {
                        if (ownPage) view?.evaluateJavascript("javascript:Login('$mToken')") { b ->
                            LogUtils.d("onPageFinished：$b")
                        }
                    } else {
                        mViewBinding.acComWebEmpty.visibility = View.VISIBLE
                        mViewBinding.acComWebWebView.visibility = View.GONE
                    }
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                LogUtils.d("onReceivedError,${error?.errorCode},${error?.description}")
                LogUtils.d("onReceivedError,${request?.url.toString()}")
            }
        }

        mViewBinding.acComWebWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar stays hidden at 100 and is made visible again as soon as a new load
                // reports a lower value.
                if (newProgress == 100) {
                    mViewBinding.acComWebPb.visibility = View.GONE
                } else {
                    if (mViewBinding.acComWebPb.visibility != View.VISIBLE) {
                        mViewBinding.acComWebPb.visibility = View.VISIBLE
                    }
                    mViewBinding.acComWebPb.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Titles that are empty or contain the fixed domain text are shown as a blank
                // title rather than as that text.
                if (title.isNullOrEmpty() || title.contains("qjmotorlink.com")) {
                    mViewBinding.acComWebTitle.setTitle("")
                } else {
                    mViewBinding.acComWebTitle.setTitle(title)
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?, callback: GeolocationPermissions.Callback?
            ) {
                // Grants geolocation to the requesting origin and asks the WebView to retain that
                // grant, so the page is not asked again for the same origin.
                callback?.invoke(origin, true, true)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Releases any chooser still waiting with null before storing the new one;
                // returning true tells the WebView that this activity will answer the callback
                // itself.
                mUploadMessageArray?.onReceiveValue(null)
                mUploadMessageArray = filePathCallback!!
                showChooseImageWayDialog(fileChooserParams?.acceptTypes)
                return true
            }

            //处理web中的 H5 录音、摄像头权限问题
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Audio capture requests are checked against the record-audio permission; all
                // other requests go through the camera permission check. When the permission is
                // granted, every resource the page asked for is granted.
                if (request?.resources?.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) == true) {
                    if (XXPermissionUtils.isRecordAudioGranted(this@DialogWebActivity)) {
                        request.grant(request.resources)
                        return
                    }
                    XXPermissionUtils.getRecordAudioPermission(this@DialogWebActivity) { granted ->
                        permissionRequest = request
                        if (granted) {
                            permissionRequest?.grant(permissionRequest?.resources)
                        } else {
                            permissionRequest?.deny()
                        }
                    }
                    return
                }
                if (!XXPermissionUtils.isCameraGranted(this@DialogWebActivity)) {
                    XXPermissionUtils.getCameraPermission(this@DialogWebActivity) { granted ->
                        permissionRequest = request
                        if (granted) {
                            permissionRequest?.grant(permissionRequest?.resources)
                        } else {
                            permissionRequest?.deny()
                        }
                    }
                    return
                }
                request?.grant(request.resources)
            }
        }
    }

    private fun setDefaultParam(url: String): String {
        val buffer = StringBuffer(url)
        if (!url.contains("?")) {
            buffer.append("?")
        }
        if (!buffer.endsWith("?") && !buffer.endsWith("&")) {
            buffer.append("&")
        }
        if (!url.contains("token")) {
            buffer.append("token=$mToken")
        }
        buffer.append("&platform=android")
            .append("&version=${getPackageManager().getPackageInfo(packageName, 0).versionName}")
            .append("&identitytype=${Constants.VEHICLE_TYPE}")
            .append("&identifier=${MMKVDataUtils.getLoginMobile()}")
            .append("&aid=${MMKVDataUtils.getUserId()}")
        return buffer.toString()
    }

    /**
     * Runs on every finished own-host page and writes the user id, token and login mobile into
     * localStorage. It also sets window.__platform to "android,<version>,dark" or "…,light" to
     * match the current theme.
     */
    private fun onJsLocal() {
        val theme = if (isDarkTheme()) {
            "dark"
        } else "light"
        val localJs =
            ("window.localStorage.setItem(\"qj_aid\",\"${MMKVDataUtils.getUserId()}\");" + "window.localStorage.setItem(\"qj_token\",\"${mToken}\");" + "window.localStorage.setItem(\"qj_identifier\",\"${MMKVDataUtils.getLoginMobile()}\");" + "window.__platform = 'android,${AppUtils.getAppVersionName()},${theme}'")
        mViewBinding.acComWebWebView.evaluateJavascript(localJs, null)
    }

    //显示选择框
    fun showChooseImageWayDialog(acceptTypes: Array<String>?) {
        runOnUiThread {
            val itemSize: Int
            if (acceptTypes.isNullOrEmpty()) {
                itemSize = 1
            } else if (acceptTypes.size == 1) {
                val isImg = acceptTypes[0].contains("image")
                val isVideo = acceptTypes[0].contains("video")
                itemSize = if (isImg) {
                    1
                } else if (isVideo) {
                    2
                } else {
                    1
                }
            } else {
                itemSize = 3
            }
            if (itemSize == 2) {
                // The first lambda receives the selected paths and posts only the first; the
                // second runs on cancel and releases the waiting chooser.
                DialogUtils.showChooseVideoDialog(this@DialogWebActivity, 1, recordVideoLauncher, {
                    if (it.size > 0) {
                        postImage(it[0])
                    }
                }, {
                    closeUploadMessageArray()
                })
            } else {
                DialogUtils.showChoosePicDialogWeb(
                    this@DialogWebActivity, 1, itemSize, {
                        if (it.size > 0) {
                            postImage(it[0])
                        }
                    }, {
                        closeUploadMessageArray()
                    })
            }
        }
    }

    /**
     * Opens the camera once permission is held. If permission is denied, nothing is reported back
     * to the page or to a pending chooser.
     */
    @JavascriptInterface
    fun chooseCamera() {
        runOnUiThread {
            if (XXPermissionUtils.isCameraGranted(this@DialogWebActivity)) {
                openCamera()
                return@runOnUiThread
            }
            XXPermissionUtils.getCameraPermission(this@DialogWebActivity) {
                if (it) {
                    openCamera()
                }
            }
        }
    }

    /**
     * Same as chooseCamera, but sets isNeedBase64 first so that, without a pending chooser, the
     * photo reaches the page's receivePic as base64 instead of reaching choosePic as a path.
     */
    @JavascriptInterface
    fun callCamera() {
        runOnUiThread {
            isNeedBase64 = true
            if (XXPermissionUtils.isCameraGranted(this@DialogWebActivity)) {
                openCamera()
                return@runOnUiThread
            }
            XXPermissionUtils.getCameraPermission(this@DialogWebActivity) {
                if (it) {
                    openCamera()
                }
            }
        }
    }

    /**
     * Needs both storage and camera permission before opening the picker; the result is delivered
     * as a file path unless isNeedBase64 was set earlier.
     */
    @JavascriptInterface
    fun choosePhotos() {
        runOnUiThread {
            if (XXPermissionUtils.isStorageAndCameraGranted(this@DialogWebActivity)) {
                choosePhoto()
                return@runOnUiThread
            }

            XXPermissionUtils.getStorageAndCameraPermission(this@DialogWebActivity) { granted ->
                if (granted) {
                    choosePhoto()
                }
            }
        }
    }

    /**
     * Like choosePhotos, but asks only for storage and sets isNeedBase64, so the picked image goes
     * to receivePic as base64.
     */
    @JavascriptInterface
    fun usePhotos() {
        runOnUiThread {
            isNeedBase64 = true
            if (XXPermissionUtils.isStorageGranted(this@DialogWebActivity)) {
                choosePhoto()
                return@runOnUiThread
            }
            XXPermissionUtils.getStoragePermission(this@DialogWebActivity) {
                if (it) {
                    choosePhoto()
                }
            }
        }
    }

    //选择图片
    private fun choosePhoto() {
        // Picks one image, compresses it and posts the compressed path; an empty selection cancels
        // any pending chooser. It differs from openCamera only in the boolean passed to
        // choosePhoto.
        PictureSelectUtils.choosePhoto(this, 1, false) { list ->
            if (list.isNotEmpty()) {
                PictureSelectUtils.compress(this, list[0].path) {
                    postImage(it)
                }
            } else {
                closeUploadMessageArray()
            }
        }
    }

    //打开照相机
    private fun openCamera() {
        // Same flow as choosePhoto with the other boolean flag; the compressed result goes through
        // postImage, so a pending chooser takes priority over the JS delivery.
        PictureSelectUtils.choosePhoto(this, 1, true) { list ->
            if (list.isNotEmpty()) {
                PictureSelectUtils.compress(this, list[0].path) {
                    postImage(it)
                }
            } else {
                closeUploadMessageArray()
            }
        }
    }

    //关闭self
    @JavascriptInterface
    fun finishSelf() {
        // Closes without setting a result, so a screen that is waiting on this one gets the
        // default result and no Result extra.
        finish()
    }

    //关闭并且把参数传回给上一个界面
    @JavascriptInterface
    fun finishSelfWithParam(param: String, resultCode: Int) {
        // The string travels in the Result extra. When the caller is another instance of this
        // screen, its resultLauncher forwards the string to its page only for codes not above
        // zero, for example ResultOK.
        LogUtils.d("H5返回结果：${param}   resultCode=$resultCode")
        val intent = Intent()
        intent.putExtra(Result, param)
        setResult(resultCode, intent)
        finish()
    }

    //将数据传给新页面
    @JavascriptInterface
    fun navigate(scheme: String, isFinish: Boolean = false) {
        // Screens opened with the dealer close button use the dealer variant of the skip intent,
        // so the flag carries over to pages opened from them; an empty scheme does nothing, not
        // even finish.
        LogUtils.d("navigate->scheme=${scheme},isFinish=$isFinish")
        if (scheme.isNotEmpty()) {
            startActivity(if (showRightClose) WebUtils.getDealerSkipIntent(scheme) else WebUtils.getSkipIntent(scheme))
            if (isFinish) {
                finish()
            }
        }
    }

    //将数据传给新页面,并且需要获取页面的返回值
    @JavascriptInterface
    fun navigateForResult(scheme: String, callback: String = "") {
        // Stores the callback before launching, so resultLauncher knows which page function gets
        // the reply; an empty callback means the result is dropped.
        LogUtils.d("navigate->scheme=${scheme},callback=${callback}")
        if (scheme.isNotEmpty()) {
            mResultFunctionName = callback
            resultLauncher.launch(if (showRightClose) WebUtils.getDealerSkipIntent(
                scheme
            ) else WebUtils.getSkipIntent(scheme))
        }
    }

    //需要登录的时候调用这个方法
    @JavascriptInterface
    fun toLogin() {
        // Hands the logout and login flow to UserDateHelper and leaves this screen itself
        // unchanged.
        UserDateHelper.exitLogin(this)
    }

    //传值方式
    @JavascriptInterface
    fun postEvent(eventType: String, eventParam: String = "") {
        // eventParam must be a JSON object, which is parsed into the event's map. For example,
        // postEvent("refresh", "{\"id\":\"7\"}") posts H5Event("refresh") with id mapped to "7". A
        // parse failure shows a toast and posts nothing.
        if (eventType.isBlank()) return
        val event = H5Event(eventType, null)
        try {
            if (!eventParam.isBlank()) {
                val param: Map<*, *> =
                    GsonUtils.fromJson(eventParam, object : TypeToken<Map<String, Any>>() {}.type)
                event.setParam(param)
            }
            EventBus.getDefault().post(event)
        } catch (e: Exception) {
            LogUtils.d(e)
            ToastUtils.showShort("发送消息失败")
        }
    }

    /**
     * 隐藏经销商内置web，忽略其它逻辑直接隐藏
     */
    @JavascriptInterface
    fun hideDealerWeb() {
        // Moves the whole task to the background instead of finishing, so the page and its state
        // stay alive for when the task returns.
        moveTaskToBack(true)
    }

    // 隐藏整个抬头
    @JavascriptInterface
    fun hideTitle(isHide: Boolean = false) {
        // Toggles every part of the title bar at once, unlike the hideTitle flag, which is read
        // only at launch.
        LogUtils.d("H5调用hideTitle=${isHide}")
        runOnUiThread {
            mViewBinding.acComWebTitle.setAllTitleGone(isHide)
        }
    }

    // 通过回调方法传回显示区域高度
    @JavascriptInterface
    fun getSafeArea(callback: String) {
        // Reports sizes in dp: action bar, zero, status bar, and their sum. With a 56dp action bar
        // and a 24dp status bar, the JSON holds 56, 0, 24 and 80 in the fields of ActivityHeight.
        runOnUiThread {
            val height = ActivityHeight(
                SizeUtils.px2dp(ImmersionBar.getActionBarHeight(this@DialogWebActivity)),
                0,
                SizeUtils.px2dp(ImmersionBar.getStatusBarHeight(this@DialogWebActivity)),
                SizeUtils.px2dp(ImmersionBar.getActionBarHeight(this@DialogWebActivity)) + SizeUtils.px2dp(
                    ImmersionBar.getStatusBarHeight(this@DialogWebActivity)
                )
            )
            LogUtils.d("H5调用getTitleHeight,方法名：${callback},height:${height}")
            val json = GsonUtils.toJson(height)
            evaluateJavascript(callback, json)
        }
    }

    /**
     * Applies the colour string to the status bar with dark font; it is open so subclasses can
     * change the behaviour.
     */
    @JavascriptInterface
    open fun setStatusColor(color: String, isDark: Boolean = true) {
        runOnUiThread {
            val immersionBar = ImmersionBar.with(this@DialogWebActivity, false)
            immersionBar.statusBarColor(color)
            immersionBar.statusBarDarkFont(true)
            immersionBar.init()
            immersionBar.init()
        }
    }

    //通过方法回调的方式返回token
    @JavascriptInterface
    fun getToken(callback: String = "") {
        // Answers through the named function with the token read at launch; a blank callback gives
        // no reply.
        if (callback.isNotBlank()) {
            runOnUiThread {
                evaluateJavascript(callback, mToken)
            }
        }
    }

    /**
     * Returns an empty string when no user info was loaded at launch; otherwise it returns the
     * stored mobile.
     */
    @JavascriptInterface
    fun getUserPhone(callback: String = "") {
        if (callback.isNotBlank()) {
            val phone = if (mAccountInfo == null) "" else mAccountInfo!!.mobile
            runOnUiThread {
                evaluateJavascript(callback, phone!!)
            }
        }
    }

    //返回当前用户的id
    @JavascriptInterface
    fun getAccountId(callback: String = "") {
        // Falls back to an empty string when there is no user info or it has no id.
        if (callback.isNotBlank()) {
            val accountId = mAccountInfo?.id ?: ""
            runOnUiThread {
                evaluateJavascript(callback, accountId)
            }
        }
    }

    /**
     * Shows the toast 100 ms later from a timer thread; each call creates its own Timer, and blank
     * content is ignored.
     */
    @JavascriptInterface
    fun toast(content: String) {
        if (content.isNotBlank()) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    ToastUtils.showShort(content)
                }
            }, 100)
        }
    }

    //设置标题栏右侧按钮
    @JavascriptInterface
    fun setTitleRight(result: String = "", callback: String = "") {
        // Clears the previous right-side button and callback first, so calling with a blank result
        // simply removes it. The new callback is stored even when the JSON fails to parse.
        LogUtils.d("setTitleRight:${result},${callback}")
        runOnUiThread {
            initTitleRight()
            if (result.isNotBlank()) {
                try {
                    val rightBean = GsonUtils.fromJson(result, TitleRightBean::class.java)
                    setTitleRightView(rightBean)
                } catch (e: Exception) {
                    LogUtils.d(e)
                    ToastUtils.showShort("设置标题栏失败")
                }
            }
            mTitleRightFunctionName = callback
        }
    }

    //设置返回键的H5回调
    @JavascriptInterface
    fun setTitleBackListener(functionName: String = "", param: String = "") {
        // Passing a blank function name gives back navigation back to history and finish.
        LogUtils.d("setTitleBackListener:方法名=${functionName}，参数=${param}")
        runOnUiThread {
            mBackFunctionName = functionName
            mBackFunctionParam = param
        }
    }

    /**
     * Moves back in WebView history or finishes, without consulting the page's registered back
     * function.
     */
    @JavascriptInterface
    fun goBack() {
        runOnUiThread {
            if (mViewBinding.acComWebWebView != null && mViewBinding.acComWebWebView.canGoBack()) {
                isLoadError = false
                mViewBinding.acComWebWebView.goBack()
            } else {
                finish()
            }
        }
    }

    //显示右上角的设置
    private fun setTitleRightView(rightBean: TitleRightBean) {
        // Text takes precedence over icon. With neither, the bean is not stored, so the
        // right-button clicks stay inactive.
        if (!rightBean.text.isNullOrBlank()) {
            mTitleRightBean = rightBean
            mViewBinding.acComWebTitle.setRightTxt(rightBean.text!!)
        } else if (!rightBean.icon.isNullOrBlank()) {
            mTitleRightBean = rightBean
            mViewBinding.acComWebTitle.setRightImgUrl(rightBean.icon!!)
        }
    }

    /**
     * Hides both right-side views and forgets the previous callback and bean, so a stale id is
     * never sent to the page.
     */
    private fun initTitleRight() {
        mViewBinding.acComWebTitle.setRightTxtGone(true)
        mViewBinding.acComWebTitle.setRightImgGone(true)
        mTitleRightFunctionName = ""
        mTitleRightBean = null
    }

    //打电话
    @JavascriptInterface
    fun telPhone(mobile: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        if (mobile.isBlank()) return
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$mobile")
        intent.data = data
        startActivity(intent)
    }

    //查看图片
    @JavascriptInterface
    fun lookPicture(imageList: List<String>, index: Int) {
        // Opens the viewer only for a non-empty list and a non-negative start index.
        if (imageList.isNotEmpty() && index >= 0) {
            BigImagePageActivity.start(this, imageList, index, 0)
        }
    }

    //分享数据
    @JavascriptInterface
    fun showShareDialog(shareParams: String) {
        // A bean that already names a platform is shared at once; otherwise a dialog asks for one.
        // The report entry, offered when reportType is above zero, opens the report page with the
        // bean's id and type instead of sharing.
        LogUtils.d(shareParams)
        runOnUiThread {
            if (shareParams.isNotBlank()) {
                val shareBean: ShareBean = GsonUtils.fromJson(shareParams, ShareBean::class.java)
                if (!shareBean.name.isNullOrBlank()) {
                    share(shareBean)
                } else {
                    DialogUtils().showShareDialog(
                        this@DialogWebActivity, shareBean.reportType > 0
                    ) { shareType ->
                        if (shareType == ShareDialog.share_Report) {
                            WebUtils.schemeSkip(
                                this@DialogWebActivity,
                                "qjmotor://motorcycle/comWebview?url=${H5Config.report}id=${shareBean.id}&reportType=${shareBean.reportType}"
                            )
                        } else {
                            shareBean.name = shareType
                            share(shareBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires the share client to be valid for the platform name checked here and storage
     * permission before ShareUtils.h5Share. Invalid JSON is parsed only after the client check
     * passes.
     */
    @JavascriptInterface
    fun goShare(shareParams: String?) {
        LogUtils.d("收到H5分享：${shareParams}")
        if (shareParams.isNullOrEmpty()) return

        runOnUiThread {
            if (JShareInterface.isClientValid("Wechat")) {
                val data: ShareBeanNew = GsonUtils.fromJson(shareParams, ShareBeanNew::class.java)
                if (XXPermissionUtils.isStorageGranted(this@DialogWebActivity)) {
                    ShareUtils.h5Share(this@DialogWebActivity, data)
                    return@runOnUiThread
                }
                XXPermissionUtils.getStoragePermission(this@DialogWebActivity) { granted ->
                    if (granted) {
                        ShareUtils.h5Share(this@DialogWebActivity, data)
                    } else {
                        ToastUtils.show("分享失败")
                    }
                }
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
        }
    }

    /**
     * Answers only when location permission is granted and GPS is on; otherwise the callback is
     * never called. The SSID is passed exactly as WifiInfo reports it.
     */
    @JavascriptInterface
    fun getWifiName(callback: String = "") {
        if (callback.isEmpty()) return
        if (XXPermissionUtils.isLocationGranted(this) && LocationUtils.isGpsEnabled()) {
            val wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val wifiName = wifiInfo.ssid
            LogUtils.d("wifi名称: ${wifiName}")
            runOnUiThread {
                evaluateJavascript(callback, wifiName)
            }
        }
    }

    /**
     * Escapes backslashes before single quotes, so the backslashes added for the quotes are not
     * doubled again. For example, a'b\c becomes a\'b\\c inside the quotes, and the JS function
     * receives a'b\c. The result is only logged.
     */
    fun evaluateJavascript(functionName: String, param: String) {
        LogUtils.d("调用H5方法${functionName}   值${param}")
        mViewBinding.acComWebWebView.evaluateJavascript("javascript:${functionName}('${param.replace("\\", "\\\\").replace("'", "\\'")}')") { s ->
            LogUtils.d("返回结果：'$s'")
        }
    }

    /**
     * Shares only when an image path is given. The bitmap is loaded first and attached to the
     * bean, and share errors are only logged; subclasses may override this.
     */
    open fun share(shareBean: ShareBean) {
        if (shareBean.imagePath.isNullOrBlank()) return
        ToastUtils.showShort("正在跳转分享，请稍后")
        ImageLoader.loadBitmap(shareBean.imagePath, this) {
            shareBean.imageData = it
            ShareUtils.share(shareBean, object : PlatActionListener {
                override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                }

                override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                    LogUtils.d(error)
                }

                override fun onCancel(platform: Platform?, action: Int) {
                }
            })
        }
    }

    //记录用户点击可选区域后，需要返回的URI数据
    private fun postImage(path: String) {
        // Resolves the path to a File and follows the same delivery rules as the File overload.
        val imageFile = FileUtils.getFileByPath(path)
        postImage(imageFile)
    }

    //记录用户点击可选区域后，需要返回的URI数据
    private fun postImage(file: File) {
        // A pending chooser gets the file as a one-element Uri array and is cleared so it is
        // answered only once. Without a chooser, the file goes to the page through
        // postImageBase64String.
        if (mUploadMessageArray == null) {
            postImageBase64String(file)
            return
        }
        val uris = arrayOf(UriUtils.file2Uri(file))
        mUploadMessageArray?.onReceiveValue(uris)
        mUploadMessageArray = null
    }

    /**
     * Files of 10 * 1024 * 1024 = 10,485,760 bytes or more are refused with a toast. Otherwise
     * isNeedBase64 picks receivePic with base64 data or choosePic with the absolute path, and the
     * flag is reset after delivery.
     */
    private fun postImageBase64String(imageFile: File) {
        if (imageFile.exists() && imageFile.isFile) {
            LogUtils.d("图片大小：${imageFile.length()}")
            if (imageFile.length() >= 1024 * 1024 * 10) {
                ToastUtils.showShort("图片大小超过10M无法上传")
                return
            }
        }
        if (isNeedBase64) {
            //H5需要的是base64格式图片
            val postBase64 = ImageUtils.imageToString(imageFile)
            evaluateJavascript("receivePic", postBase64)
        } else {
            val filePath = imageFile.absolutePath
            //直接使用path就可以了
            evaluateJavascript("choosePic", filePath)
        }
        isNeedBase64 = false
    }

    /**
     * A null value tells the WebView that the file choice was cancelled; clearing the field stops
     * a second reply.
     */
    private fun closeUploadMessageArray() {
        if (mUploadMessageArray != null) {
            mUploadMessageArray?.onReceiveValue(null)
            mUploadMessageArray = null
        }
    }

    /**
     * Records a share on the server: place is "1" for the friend share type and "5" for any other,
     * and type falls back to "2" when contentType is empty. A success is ignored, and errors go to
     * HTTPErrorCode.
     */
    fun share(id: String, shareType: String, contentType: String?) {
        val place = when (shareType) {
            ShareDialog.share_Friend -> {
                "1"
            }
            else -> {
                "5"
            }
        }
        EasyHttp.post("bbs-center/share/insert").params("amId", id).params("place", place).params(
            "type",
            if (contentType.isNullOrEmpty()) "2" else contentType
        ).upJson().execute(Any::class.java)
            .subscribe({}) {
                HTTPErrorCode.dealError(it)
            }
    }

    /**
     * Confirming opens the system GPS settings and keeps the location callback name, so onResume
     * retries when the user returns. Declining answers "false" and clears the name.
     */
    private fun showOpenGpsSettingsDialog() {
        DialogUtils.noticeUserDialog(
            this@DialogWebActivity,
            "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络"
        ) { btnConfirm ->
            if (btnConfirm) {
                LocationUtils.openGpsSettings()
            } else {
                //任何定位失败都要将原来的方法回调于js
                if (mLocationFunctionName.isNotEmpty()) {
                    evaluateJavascript(mLocationFunctionName, "false")
                    mLocationFunctionName = ""
                }
            }
        }
    }

    /**
     * Stores the callback name before any permission or GPS check, so every later path (listener,
     * dialog, onResume) knows whom to answer. Denied permission answers "false".
     */
    @JavascriptInterface
    fun getLocation(callback: String = "callback") {
        mLocationFunctionName = callback
        runOnUiThread {
            if (!XXPermissionUtils.isLocationGranted(this@DialogWebActivity)) {
                XXPermissionUtils.getLocationPermission(
                    this@DialogWebActivity,
                    "当你需要使用位置信息时，需要申请使用“定位”权限，是否前往申请？"
                ) { isAllGranted ->
                    if (isAllGranted) {
                        if (!LocationUtils.isGpsEnabled()) {
                            showOpenGpsSettingsDialog()
                        } else {
                            startLocation()
                        }
                    } else {
                        //任何定位失败都要将原来的方法回调于js
                        if (mLocationFunctionName.isNotEmpty()) {
                            evaluateJavascript(mLocationFunctionName, "false")
                            mLocationFunctionName = ""
                        }
                    }
                }
            } else {
                if (!LocationUtils.isGpsEnabled()) {
                    showOpenGpsSettingsDialog()
                } else {
                    startLocation()
                }
            }
        }
    }

    //保存内部图片（支持网络图片和本地图片）到相册
    @JavascriptInterface
    fun savePhotoAlbum(imageUrl: String) {
        // Loads the image from a network or local source, saves it to public storage and announces
        // it to the gallery; the toast appears only after the bitmap has loaded.
        ImageLoader.loadBitmap(imageUrl, this) {
            ImageUtils.sendAlbum(ImageUtils.fileSaveToPublic(it))
            ToastUtils.showShort("保存成功")
        }
    }

    //禁止截屏
    @JavascriptInterface
    fun prohibitScreenshots(isProhibit: Boolean) {
        // FLAG_SECURE blocks screenshots and screen recording for this window; onDestroy clears it
        // so the flag does not outlive the screen.
        runOnUiThread {
            if (isProhibit) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * 功能描述 上报GS事件
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun postGsEvent(eventId: String, eventParam: String?) {
        // An empty parameter posts the bare event; a non-empty one must be valid JSON, or the
        // JSONObject constructor throws JSONException.
        if (eventParam.isNullOrEmpty()) {
            GsManagerUtils.postEvent(eventId)
        } else {
            GsManagerUtils.postEvent(eventId, JSONObject(eventParam))
        }
    }

    /**
     * Creates the client on first use. Stopping before starting makes each call begin a fresh
     * request rather than join one already running.
     */
    private fun startLocation() {
        if (mLocationClient == null) {
            initLocation()
        }
        mLocationClient?.stopLocation()
        mLocationClient?.startLocation()
    }

    /**
     * Only results with error code 0 are sent to the page, as JSON of H5LocationBean; other
     * results leave the callback name set. A fix that arrives when no callback is waiting is
     * ignored.
     */
    private fun initLocation() {
        val locationOption = AMapLocationClientOption()// 初始化AMapLocationClientOption对象
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationClient = AMapLocationClient(this)// 初始化AMapLocationClient,并设置监听回调
        mLocationListener = AMapLocationListener { amapLocation ->
            //高德定位
            if (amapLocation != null && amapLocation.errorCode == 0) {
                if (mLocationFunctionName.isNotEmpty()) {
                    val res = H5LocationBean(
                        amapLocation.latitude,
                        amapLocation.longitude,
                        amapLocation.address,
                        amapLocation.country,
                        amapLocation.province,
                        amapLocation.city,
                        amapLocation.district,
                        amapLocation.street,
                        amapLocation.cityCode,
                        amapLocation.adCode,
                        amapLocation.poiName
                    )
                    // WebView calls must run on the main thread, so the reply is posted there, and
                    // the name is cleared after the single answer.
                    runOnUiThread {
                        evaluateJavascript(mLocationFunctionName, GsonUtils.toJson(res))
                        mLocationFunctionName = ""
                    }
                }
            }
        }

        if (mLocationClient != null) {
            mLocationClient?.setLocationOption(locationOption)
            mLocationClient?.setLocationListener(mLocationListener)
        }
    }

    /**
     * Covers the return from the GPS settings screen. If GPS is now on, location starts; if it is
     * still off, the page gets "false" and the request ends.
     */
    override fun onResume() {
        super.onResume()
        //从系统界面返回时需要重新定位
        if (mLocationFunctionName.isNotEmpty()) {
            if (LocationUtils.isGpsEnabled()) {
                startLocation()
            } else {
                evaluateJavascript(mLocationFunctionName, "false")
                mLocationFunctionName = ""
            }
        }
    }

    /**
     * clearCache(true) also removes cached files on disk. The WebView is destroyed before
     * super.onDestroy, and the secure flag is lifted.
     */
    override fun onDestroy() {
        if (mViewBinding.acComWebWebView != null) {
            mViewBinding.acComWebWebView.clearCache(true)
            mViewBinding.acComWebWebView.destroy()
        }
        prohibitScreenshots(false)
        super.onDestroy()
    }

    /**
     * Consumes the back key when the page registered a back function or WebView history exists;
     * otherwise the default handling closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackFunctionName.isNotBlank()) {
                evaluateJavascript(mBackFunctionName, mBackFunctionParam)
                return true
            } else {
                if (mViewBinding.acComWebWebView != null && mViewBinding.acComWebWebView.canGoBack()) {
                    isLoadError = false
                    mViewBinding.acComWebWebView.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**H5跳转新页面后的返回结果都会进入此处
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Registered as a property initializer so the launcher exists before the activity starts,
        // as registration requires. An image file path is sent as base64 of that file, another
        // non-empty result as text, and a missing result as an empty string.
        LogUtils.d("获取返回结果：code=${it.resultCode}")
        if (mResultFunctionName.isEmpty()) return@registerForActivityResult
        // Codes above zero, such as ResultCancel (1) and ResultOther (2), end without calling the
        // page; 0 and the platform's RESULT_OK (-1) pass.
        if (it.resultCode > 0) return@registerForActivityResult
        val result = it.data?.getStringExtra(Result)
        if (!result.isNullOrEmpty()) {
            if (ImageUtils.isImageFilePath(result)) {
                evaluateJavascript(
                    mResultFunctionName,
                    ImageUtils.imageToString(FileUtils.getFileByPath(result))
                )
            } else {
                evaluateJavascript(mResultFunctionName, result)
            }
        } else {
            evaluateJavascript(mResultFunctionName, "")
        }
    }

    /** 功能描述 录制视频的结果处理
     */
    private val recordVideoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A recorded video is converted to a File and delivered like an image. Any other outcome
        // cancels the pending chooser with null.
        if (it.resultCode == RESULT_OK && it.data != null && it.data?.data != null) {
            val file = UriUtils.uri2File(it.data?.data ?: null)
            postImage(file)
        } else {
            mUploadMessageArray?.onReceiveValue(null)
            mUploadMessageArray = null
        }
    }

    /**
     * Returns a colour resource id for the base class, separate from the hex string in
     * statusBarColor.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_white
    }
}
