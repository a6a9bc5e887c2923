/*
 * Shows a finished article draft read-only (cover, title and HTML body) and publishes it when the
 * title bar's right text is tapped. The companion's lunch packs every draft field into Intent
 * extras and starts the screen through an ActivityResultLauncher; dynamicUI reads the same keys
 * back into fields, and initEditor loads the HTML into a non-editable RichEditor. Publishing hands
 * all stored fields to the view model. publishSuccess(true) sets RESULT_OK and finishes, which is
 * how the caller's launcher learns of success. Full-screen web video is shown by attaching the
 * WebView's custom view to acPreviewArticleFl and switching the status bar colour.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient

import androidx.activity.result.ActivityResultLauncher

import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishArticleView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPreviewArticleBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.community.PublishArticleVM
import com.pelsano.ranyoumotorcycle.widget.RichEditor
import com.pelsano.ranyoumotorcycle.widget.TitleView

class PreviewArticleActivity : BaseActivity<ActivityPreviewArticleBinding, PublishArticleVM>(),
    IPublishArticleView, MyRxFFmpegSubscriber.VideoCompressListener {
    companion object {
        /**
         * Each extra key written here must match the key dynamicUI reads back, or that field
         * silently takes its default on this screen.
         */
        fun lunch(
            context: Context,
            title: String,
            coverPath: String,
            html: String,
            fuelType: Int,
            poiItem: MyPoiItem?,
            topicList: MutableList<Topic>,
            eventId: Long?,
            tranceId: String,
            tagIdsList: MutableList<Long>,
            routeId: String,
            circleIdsList: MutableList<Long>,
            mChooseClubId: String,
            chooseVId: String,
            aiContentId: String,
            isDeclarationAi: Boolean,
            lunch: ActivityResultLauncher<Intent>
        ) {
            var intent = Intent(context, PreviewArticleActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("coverPath", coverPath)
            intent.putExtra("htmlContent", html)
            intent.putExtra("fuelType", fuelType)
            intent.putExtra("fuelType", fuelType)
            intent.putExtra("routeId", routeId)
            if (poiItem != null) intent.putExtra("poiPoint", poiItem)
            // The list is cast, not copied, so callers must pass an ArrayList. This extra is
            // always written because dynamicUI reads it with !! and would crash without it.
            intent.putParcelableArrayListExtra("topicList", topicList as ArrayList<Topic>)
            // "eventId" is written only when an event exists, so a null event stays null on the
            // reading side.
            if (eventId != null) intent.putExtra("eventId", eventId)
            intent.putExtra("tranceId", tranceId)
            // Lists travel as long arrays and are turned back into mutable lists in dynamicUI.
            intent.putExtra("tagsId", tagIdsList.toLongArray())
            intent.putExtra("circleId", circleIdsList.toLongArray())
            intent.putExtra("clubId", mChooseClubId)
            intent.putExtra("vId", chooseVId)
            intent.putExtra("aiContentId", aiContentId)
            intent.putExtra("isDeclarationAi", isDeclarationAi)
            lunch.launch(intent)
        }
    }

    /**
     * Non-null only while a full-screen web view is attached. onShowCustomView uses it to refuse a
     * second one, and onHideCustomView uses it to know what to remove.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var mTitle: String = ""
    private var mHtmlContent: String = ""
    private var mCoverPath: String = ""
    private var myPoiItem: MyPoiItem? = null
    private var mCurMotorType = MotorFuelType.UnKnow.type
    private var mTopicList: MutableList<Topic> = mutableListOf()
    private var mEventId: Long? = null
    private var mTranceId: String = ""
    private var videoSubscriber: MyRxFFmpegSubscriber? = null
    private var mTagsId: MutableList<Long> = mutableListOf()
    /**
     * Assigned in dynamicUI, so the publish click must not run before dynamicUI or this lateinit
     * read throws.
     */
    private lateinit var mOssUtils: OssUtils

    private var mChooseCircleIdList: MutableList<Long> = mutableListOf()
    private var mChooseRouteBookId: String = ""
    private var mChooseVId: String = ""
    private var mChooseClubId: String = ""
    private var mAiContentId = ""

    //声明是否是ai
    private var isAiCheck = false
    override fun dynamicUI() {
        super.dynamicUI()
        // Calling toString on a missing string extra yields the text "null" rather than an empty
        // string.
        mTitle = intent.getStringExtra("title").toString()
        mHtmlContent = intent.getStringExtra("htmlContent").toString()
        mCoverPath = intent.getStringExtra("coverPath").toString()
        // If no fuel type was passed, the type falls back to MotorFuelType.Null, not to UnKnow,
        // the field's initial value.
        mCurMotorType = intent.getIntExtra("fuelType", MotorFuelType.Null.type)
        mChooseRouteBookId = intent.getStringExtra("routeId").toString()
        // The hasExtra guards keep the defaults, "" and false, when the launcher did not set these
        // keys.
        if (intent.hasExtra("aiContentId")) {
            mAiContentId = intent.getStringExtra("aiContentId").toString()
        }
        if (intent.hasExtra("isDeclarationAi")) {
            isAiCheck = intent.getBooleanExtra("isDeclarationAi", false)
        }
        if (intent.hasExtra("poiPoint")) {
            myPoiItem =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("poiPoint", MyPoiItem::class.java)
                }
                //兼容低于33版本的意图传递
                else {
                    intent.getParcelableExtra("poiPoint")
                }
        }
        // The !! assumes the "topicList" extra is present; lunch always writes it.
        mTopicList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("topicList", Topic::class.java)!!.toMutableList()
        }
        //兼容低于33版本的意图传递
        else {
            intent.getParcelableArrayListExtra<Topic>("topicList")!!.toMutableList()
        }
        if (intent.hasExtra("eventId")) {
            // The 0 default is never returned because the key is checked first, so a missing event
            // leaves mEventId null.
            mEventId = intent.getLongExtra("eventId", 0)
        }
        if (intent.hasExtra("tagsId")) {
            // A key that is present but holds no array gives an empty list instead of null.
            mTagsId = intent.getLongArrayExtra("tagsId")?.toMutableList() ?: mutableListOf()
        }
        mTranceId = intent.getStringExtra("tranceId").toString()
        mChooseVId = intent.getStringExtra("vId").toString()
        mChooseClubId = intent.getStringExtra("clubId").toString()
        if (intent.hasExtra("circleId")) {
            mChooseCircleIdList = intent.getLongArrayExtra("circleId")?.toMutableList() ?: mutableListOf()
        }
        mOssUtils = OssUtils(this)
        ImageLoader.load(mCoverPath, mViewBinding.acPreviewArticleCover, this)
        mViewBinding.acPreviewArticleTitleText.text = mTitle

        // Runs after all extras are read, so the editor receives the final mHtmlContent.
        initEditor()
    }

    private fun initEditor() {
        mViewBinding.acPreviewArticleEditor.setEditorFontSize(16)
        mViewBinding.acPreviewArticleEditor.setEditorFontColor(resources.getColor(R.color.font_bold))
        mViewBinding.acPreviewArticleEditor.setEditorBackgroundColor(
            ColorUtils.getColor(
                this,
                R.color.page_bg_white
            )
        )
        mViewBinding.acPreviewArticleEditor.setPadding(16, 0, 16, 16)
        // Monitoring starts only once the editor reports its first load finished; the isReady flag
        // is not checked.
        mViewBinding.acPreviewArticleEditor.setOnInitialLoadListener(object :
            RichEditor.AfterInitialLoadListener {
            override fun onAfterInitialLoad(isReady: Boolean) {
                mViewBinding.acPreviewArticleEditor.startMonitor()
            }
        })
        mViewBinding.acPreviewArticleEditor.html = mHtmlContent
        // Input is disabled after the HTML is set, which makes the editor a read-only preview.
        mViewBinding.acPreviewArticleEditor.setInputEnabled(false)
        mViewBinding.acPreviewArticleEditor.setWebChromeClient(object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // Only one full-screen view is hosted at a time: a second request is dismissed at
                // once through its own callback.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                } else {
                    mCustomView = view
                    mCustomView?.visibility = View.VISIBLE
                    mCustomViewCallback = callback
                    mViewBinding.acPreviewArticleFl.addView(mCustomView)
                    // 全屏视频播放时将状态栏设为黑色
                    ImmersionBar.with(this@PreviewArticleActivity, false).run {
                        statusBarColor(R.color.black).init()
                    }
                }
            }

            override fun onHideCustomView() {
                // The status bar is reset before the null check, so it turns white even when no
                // custom view was shown.
                ImmersionBar.with(this@PreviewArticleActivity, false).run {
                    statusBarColor(R.color.page_bg_white).init()
                }
                if (mCustomView == null) return
                mCustomView!!.visibility = View.GONE
                mViewBinding.acPreviewArticleFl.removeView(mCustomView)
                // Clearing the field lets the next onShowCustomView be accepted.
                mCustomView = null
                // An exception from the stored callback is printed and swallowed, so
                // super.onHideCustomView still runs.
                try {
                    mCustomViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onHideCustomView()
            }
        })
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acPreviewArticleTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                // Going back finishes without setting a result, so the caller sees a cancelled
                // result.
                finish()
            }
        })
        mViewBinding.acPreviewArticleTitle.setRightTextListener(object :
            TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                // If mViewModel is null, the tap does nothing. The arguments are passed in the
                // positional order publishArticle expects, including the nullable event id and
                // POI.
                mViewModel?.publishArticle(
                    mCurMotorType,
                    mTitle,
                    mHtmlContent,
                    mCoverPath,
                    mEventId,
                    mTranceId,
                    myPoiItem,
                    mTopicList,
                    mOssUtils,
                    mTagsId,
                    mChooseRouteBookId,
                    mChooseCircleIdList,
                    mChooseVId,
                    mChooseClubId,
                    mAiContentId,
                    isAiCheck
                )
            }
        })
    }

    override fun publishSuccess(isSuccess: Boolean) {
        // A false result leaves the screen open with no result set, so the user can try again.
        if (isSuccess) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        // The editor is destroyed before super.onDestroy, while the binding is still usable.
        mViewBinding.acPreviewArticleEditor.destroy()
        if (videoSubscriber != null) {
            if (!videoSubscriber!!.isDisposed) videoSubscriber!!.dispose()
        }

        super.onDestroy()
    }

    /**
     * These IPublishArticleView callbacks have empty bodies, so any data delivered to them is
     * ignored on this screen.
     */
    override fun getDefaultMotorType(type: Int) {}
    override fun getTopicSuccess(result: List<Topic>) {}
    override fun getMyCircleTagsResult(result: List<CircleTags>) {}
    override fun getContentTagsSuccess(result: List<ContentTags>) {
    }

    /**
     * The video compression callbacks also have empty bodies, so these events change nothing here.
     */
    override fun onVideoCompressError(message: String) {
    }

    override fun onVideoCompressFinish(targetPath: String) {
    }

    override fun onVideoCompressProgress(percent: Int) {
    }

    override fun onVideoCompressCancel() {
    }
}
