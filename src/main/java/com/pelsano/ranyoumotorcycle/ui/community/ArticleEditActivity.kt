/*
 * Lets a signed-in user write a community article with a title field and a rich HTML body in a
 * RichEditor, adding images, a video and AI-generated text, then hands the result to
 * PublishArticleActivity. dynamicUI reads the club and circle extras from the Intent and restores
 * any draft saved by MMKVDataUtils. initClick wires the toolbar buttons, and most of their actions
 * end in againEdit so the editor keeps focus and the keyboard stays open. A video may be
 * compressed first, and the result comes back through the VideoCompressListener callbacks to
 * onVideoCompressFinish. The draft is saved or cleared in showCancelDialog, and cleared again when
 * publishing returns RESULT_OK.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.BitmapUtil
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.RichUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VideoUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.databinding.ActivityArticleEditBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GlideEngine
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.RichEditor
import com.pelsano.ranyoumotorcycle.widget.dialog.ArticleImageDialog
import java.io.File

/**
 * 功能：圈子文章编辑相关
 */
class ArticleEditActivity : BaseActivity<ActivityArticleEditBinding, BaseViewModel<IBaseView>>(),
    MyRxFFmpegSubscriber.VideoCompressListener {


    /**
     * 静态常量
     */
    companion object {
        /**
         * 最多插入图片
         */
        const val MAX_IMAGE_COUNT = 24

        /**
         * 最多插入视频
         */
        const val MAX_VIDEO_COUNT = 3

        /**
         * 文章最大字数
         */
        const val MAX_TEXT_COUNT = 3000
    }
    /**
     * true 加粗状态
     */
    private var isHeadingTag = false

    /**
     * Holds the compression subscriber created in insertVideo so that onDestroy can dispose of it
     * if it is still running. It stays null until a video needs compressing.
     */
    private var videoSubscriber: MyRxFFmpegSubscriber? = null

    //同步的发布Activity
    private val publishLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // skipPublish launches PublishArticleActivity through this launcher. Only a RESULT_OK
            // reply drops the saved body and title and closes the editor; any other result leaves
            // the user editing.
            if (RESULT_OK == it.resultCode) {
                MMKVDataUtils.removeCommunityArticle()
                MMKVDataUtils.removeCommunityArticleTitle()
                finish()
            }
        }

    /**
     * 赛事俱乐部id
     */
    private var mChooseClubId: String = ""

    /**
     * Circle passed in as a Parcelable extra. It stays null when the Intent has none and is
     * forwarded unchanged to the publish screen.
     */
    private var mChooseCircle: CircleTags? = null

    /**
     * 赛事俱乐部title
     */
    private var mChooseClubTitle: String = ""

    /**
     * Full-screen view the WebView hands over when a video in the editor goes full screen. A
     * non-null value means one is shown now, and onShowCustomView uses this to refuse a second
     * one.
     */
    private var mCustomView: View? = null

    /**
     * Callback paired with mCustomView; it is told when that full-screen view is hidden.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * AI生成的id
     */
    private var mAiContentId = ""

    /**
     * true用户AI使用
     */
    private var isAiCheck = false

    override fun dynamicUI() {
        super.dynamicUI()
        // Each extra is read only when present, so otherwise the field keeps its empty default.
        if (intent.hasExtra("clubId")) {
            mChooseClubId = intent.getStringExtra("clubId").toString()
        }
        if (intent.hasExtra("clubTitle")) {
            mChooseClubTitle = intent.getStringExtra("clubTitle").toString()
        }
        if (intent.hasExtra("circle")) {
            mChooseCircle = intent.getParcelableExtra("circle")
        }
        // Configures the editor before any saved draft is loaded into it; the title field then
        // takes the initial focus.
        initEditor()
        mViewBinding.acArticleEditTitle.requestFocus()
        (application as MotorcycleApp).userInfo?.let {
            //获取暂存的内容
            val content = MMKVDataUtils.getCommunityArticle() ?: ""
            // A draft is restored only when the application holds user info. An empty or missing
            // saved body leaves the editor showing its placeholder.
            if (content.isNotEmpty()) {
                mViewBinding.acArticleEditEditor.html = content
            }
            val title = MMKVDataUtils.getCommunityArticleTitle() ?: ""
            if (title.isNotEmpty()) {
                mViewBinding.acArticleEditTitle.setText(title)
                // Puts the cursor after the restored title; for example, a 12-character title
                // leaves the cursor at index 12.
                mViewBinding.acArticleEditTitle.setSelection(title.length)
            }

            // A saved AI content id means the draft came from the AI dialog, so the AI tag is
            // shown and ticked again.
            val aiId = MMKVDataUtils.getCommunityArticleAiContentId() ?: ""
            if (aiId.isNotEmpty()) {
                mAiContentId = aiId
                isAiCheck = true
                isShowAiTag(mAiContentId.isNotEmpty())
                setAiTag()
            }
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.imageCancel.clickWithTrigger {
            // Leaving with a non-empty body asks whether to keep the draft. An empty body closes
            // the screen at once, and saved drafts are left as they are.
            if (isHaveContent()) {
                showCancelDialog()
            } else {
                finish()
            }
        }
        mViewBinding.acArticleEditNext.clickWithTrigger {
            skipPublish()
        }
        // Toggles the paragraph style. If the decoration listener last reported BOLD at the
        // cursor, the heading tag is removed; otherwise the selection becomes heading level 4.
        mViewBinding.acArticleEditParagraph.clickWithTrigger {
            if (isHeadingTag) {
                mViewBinding.acArticleEditEditor.removeHeadingTag()
            } else {
                mViewBinding.acArticleEditEditor.setHeading(4) //加粗
            }

            againEdit()
        }
        mViewBinding.acArticleEditImage.clickWithTrigger {
            //插入图片
            againEdit()
            // Counts the images already in the HTML so the picker offers only the remaining slots;
            // for example, 20 existing images allow 4 more out of MAX_IMAGE_COUNT 24.
            val imageUrlsFromHtml = RichUtils.getImageUrlsFromHtml(mViewBinding.acArticleEditEditor.html)
            if (imageUrlsFromHtml.size >= MAX_IMAGE_COUNT) {
                ToastUtils.show("图片数量已达上限")
            } else {
                chooseImage(MAX_IMAGE_COUNT - imageUrlsFromHtml.size)
            }
        }
        mViewBinding.acArticleEditVideo.clickWithTrigger {
            //插入视频
            againEdit()
            // At most MAX_VIDEO_COUNT videos may be in the body. Below that limit, storage
            // permission is checked before the picker opens.
            val videoUrlsFromHtml = RichUtils.getVideoUrlsFromHtml(mViewBinding.acArticleEditEditor.html)
            if (videoUrlsFromHtml.size >= MAX_VIDEO_COUNT) {
                ToastUtils.show("视频数量已达上限")
            } else {
                checkPermission {
                    chooseVideo()
                }

            }
        }
        mViewBinding.acArticleEditKeyboard.clickWithTrigger {
            // One button toggles the soft keyboard, and the listener below keeps its icon in step.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this)
            } else {
                KeyboardUtils.showSoftInput()
            }
        }
        KeyboardUtils.registerSoftInputChangedListener(this) {
            //键盘高度改变监听
            if (it <= 0) {
                //键盘关闭
                mViewBinding.acArticleEditKeyboard.setImageResource(R.drawable.ic_rich_option_keyboard)
            } else {
                //键盘打开
                mViewBinding.acArticleEditKeyboard.setImageResource(R.drawable.ic_rich_option_keyboard_down)
            }
        }

        mViewBinding.imageAiHelp.clickWithTrigger {
            //调出AI发帖
            showAiCreateDialog()
        }
        // The AI checkbox only flips the flag and its icon; skipPublish sends that flag along to
        // the publish screen.
        mViewBinding.checkboxAi.setOnClickListener {
            isAiCheck = !isAiCheck
            setAiTag()
        }
    }

    /**
     * Styles the editor and registers its text, decoration, image-click and full-screen video
     * callbacks. Called once from dynamicUI.
     */
    private fun initEditor() {
        mViewBinding.acArticleEditEditor.apply {
            setEditorFontSize(16)
            setEditorFontColor(resources.getColor(R.color.font_bold))
            setEditorBackgroundColor(ColorUtils.getColor(this@ArticleEditActivity, R.color.region_bg_white))
            setPadding(16, 16, 16, 16)
            setPlaceholder("请输入正文，字数小于3000字（超过120字+5张图片，将有机会评为优质帖子,获得200积分奖励）")
            setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
                override fun onTextChange(text: String) {
                    // The empty check ignores bare line breaks, so a body holding only "<br>"
                    // counts as empty. An empty body switches the AI button to its help icon and
                    // clears the AI id, the checkbox and the tag.
                    val htmlContent = mViewBinding.acArticleEditEditor.textInHtml.replace("<br>", "")
                    mViewBinding.imageAiHelp.setImageResource(
                        if (htmlContent.isNotEmpty()) {
                            R.drawable.ic_ai_beautify
                        } else {
                            R.drawable.ic_ai_help
                        }
                    )
                    if (htmlContent.isEmpty()) {
                        mAiContentId = ""
                        isShowAiTag(mAiContentId.isNotEmpty())
                        isAiCheck = false
                        setAiTag()
                    }
                }
            })

            setOnDecorationChangeListener(object : RichEditor.OnDecorationStateListener {
                override fun onStateChangeListener(text: String, types: MutableList<RichEditor.Type>) {
                    // Decoration types are compared by enum name. The cursor counts as in the
                    // heading style when BOLD is among them, and the paragraph button is tinted to
                    // match.
                    val types2 = ArrayList<String>()
                    types.forEach {
                        types2.add(it.name)
                    }
                    val isHeading = types2.contains("BOLD")
                    if (isHeading) {
                        isHeadingTag = true
                        mViewBinding.acArticleEditParagraph.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@ArticleEditActivity,
                                R.color._ff5428
                            )
                        )
                    } else {
                        isHeadingTag = false
                        mViewBinding.acArticleEditParagraph.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this@ArticleEditActivity,
                                R.color._80000000
                            )
                        )
                    }
                }
            })

            setImageClickListener(object : RichEditor.ImageClickListener {
                override fun onImageClick(imageUrl: String) {
                    // Tapping an inserted image opens the dialog that can delete it.
                    showImageClickDialog(imageUrl)
                }
            }
            )
            webChromeClient = object : WebChromeClient() {
                override fun onShowCustomView(
                    view: View,
                    callback: CustomViewCallback?
                ) {
                    super.onShowCustomView(view, callback)
                    try {
                        // Only one full-screen view is kept; a second request is closed straight
                        // away through its own callback.
                        if (mCustomView != null) {
                            callback?.onCustomViewHidden()
                            return
                        }
                        mCustomView = view
                        mCustomViewCallback = callback
                        // The full-screen view is added to the web root, the editing layout is
                        // hidden and the status bar turns black.
                        mViewBinding.acArticleEditWebRoot.addView(mCustomView)
                        mViewBinding.acArticleEditLl.visibility = View.GONE
                        val statusBarConfig = ImmersionBar.with(this@ArticleEditActivity, false)
                        statusBarConfig.statusBarColor(R.color.black)
                            .init()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onHideCustomView() {
                    mViewBinding.acArticleEditLl.visibility = View.VISIBLE
                    KeyboardUtils.showSoftInput(mViewBinding.acArticleEditEditor)
                    val statusBarConfig = ImmersionBar.with(this@ArticleEditActivity, false)
                    statusBarConfig.statusBarColor(R.color.page_bg_white)
                        .init()
                    // The UI is restored before this check, so that part runs even when no
                    // full-screen view was recorded. After the check the view is removed and its
                    // callback is told.
                    if (mCustomView == null) {
                        return
                    }
                    mCustomView?.visibility = View.GONE
                    mViewBinding.acArticleEditWebRoot.removeView(mCustomView)
                    mCustomView = null
                    try {
                        mCustomViewCallback?.onCustomViewHidden()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    super.onHideCustomView()
                }
            }
        }
    }

    /**
     * 选择图片
     * num代表可插入图片数量
     */
    private fun chooseImage(num: Int) {
        // The dialog returns compressed files, and each is inserted in order. After the last one
        // the editor scrolls to the bottom and regains focus; an empty list inserts nothing and
        // does not refocus.
        DialogUtils.showChoosePicCompressDialog(this, num) {
            it.forEachIndexed { index, file ->
                mViewBinding.acArticleEditEditor.insertImage(file.path)
                if (index == it.size - 1) {
                    mViewBinding.acArticleEditEditor?.scrollToBottom()
                    againEdit()
                }
            }

        }
    }

    /**
     * 先判断hasPermission，然后执行方法
     */
    private fun checkPermission(callBack: () -> Unit) {
        // The callback runs only once storage access is granted; a refused request does nothing
        // further.
        if (XXPermissionUtils.isStorageGranted(this)) {
            //已经赋予过权限,直接打开相册选择
            callBack.invoke()
        } else {
            //没有权限,需要申请
            XXPermissionUtils.getStoragePermission(this) {
                if (it) {
                    callBack.invoke()
                }
            }
        }
    }

    /**
     * 选择视频
     */
    private fun chooseVideo() {
        // The picker is limited to one video of at most 300 seconds, without the puzzle menu.
        val easyPhotosBuild =
            EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setCount(1) //设置数量
                .filter("video")//仅视频
                .setVideoMaxSecond(300) //最长5分钟
                //去掉拼图功能
                .setPuzzleMenu(false)
        easyPhotosBuild.start(object : SelectCallback() {

            override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                //选中的图片
                if (photos.isNotEmpty()) {
                    // Only the first selected item is used.
                    val path: String = photos[0].path
                    insertVideo(path)
                }
            }

            //取消
            override fun onCancel() {

            }

        })
    }

    /**
     * 插入视频
     */
    private fun insertVideo(orgVideo: String) {
        //判断视频是否需要压缩，超过数值就进行压缩
        val videoSimpleInfo = VideoUtils.getVideoSimpleInfo(orgVideo)
        // Videos that VideoUtils judges too large are compressed. If a file with the same name
        // already exists in the media cache dir, it is reused instead of compressing again.
        if (VideoUtils.isNeedCompress(videoSimpleInfo)) {
            //视频在缓存中是否存在
            val fileName = FileUtils.getFileName(orgVideo)
            val cachePath = FileUtils.getMediaCacheDir(this) + File.separator + fileName
            if (FileUtils.isFileExists(cachePath)) {
                onVideoCompressFinish(cachePath)
                return
            }
            // Compression results arrive through this activity's VideoCompressListener methods. If
            // starting compression throws, the progress dialog is closed and the original file is
            // inserted instead.
            videoSubscriber = MyRxFFmpegSubscriber(this)
            try {
                showProgressDialog()
                PictureSelectUtils.videoCompress(this, orgVideo, videoSimpleInfo, videoSubscriber!!)
            } catch (e: java.lang.Exception) {
                LogUtils.d("视频压缩出错，使用原视频：${e.message}")
                dismissProgress()
                onVideoCompressFinish(orgVideo)
            }

        } else {
            //不需要压缩，直接返回原文件
            onVideoCompressFinish(orgVideo)
        }
    }

    /**
     * 获取视频封面
     */
    private fun getVideoCover(videoPath: String): String {
        // Saves the video's frame bitmap to the cache under the video's base name and returns that
        // path. Returns an empty string when no frame is available.
        val videoSimpleInfo = VideoUtils.getVideoSimpleInfo(videoPath)
        val bitmap = videoSimpleInfo.bitmap
        if (bitmap != null) {
            return BitmapUtil.saveCacheBitmap(
                this,
                bitmap,
                FileUtils.getFileNameNoExtension(videoPath)
            )
        }
        return ""
    }


    /**
     * 重新编辑
     */
    private fun againEdit() {
        // Refocuses the editor and shows the keyboard; called after each toolbar action and
        // insertion.
        mViewBinding.acArticleEditEditor.focusEditor()
        KeyboardUtils.showSoftInput(mViewBinding.acArticleEditEditor)
    }

    /**
     * 展示图片点击弹窗
     */
    private fun showImageClickDialog(imageUrl: String) {
        XPopup.Builder(this)
            .asCustom(
                ArticleImageDialog(this, imageUrl) {
                    //删除
                    deleteImage(imageUrl)
                }.apply {
                    // Re-enables editor input when the image dialog closes.
                    mDismissCallBack = {
                        mViewBinding.acArticleEditEditor.setInputEnabled(true)
                    }
                })
            .show()
    }

    /**
     * 删除图片
     */
    private fun deleteImage(imageUrl: String) {
        // Removes each occurrence of exactly this image markup from the HTML. If what remains
        // counts as empty by RichUtils, the HTML is reset to an empty string.
        val htmlImage = "<img src=\"$imageUrl\" width=\"100%\"><br>"
        val replaceView = mViewBinding.acArticleEditEditor.html.replace(htmlImage, "")
        mViewBinding.acArticleEditEditor.html = replaceView
        if (RichUtils.isEmpty(mViewBinding.acArticleEditEditor.html)) {
            mViewBinding.acArticleEditEditor.html = ""
        }
    }

    /**
     * 判断是否有内容
     */
    private fun isHaveContent(): Boolean {
        // Judged on the body HTML only, so a title without a body counts as no content.
        return !RichUtils.isEmpty(mViewBinding.acArticleEditEditor.html)
    }

    /**
     * 页面结束询问弹窗
     */
    private fun showCancelDialog() {
        // Keeping saves the body, title and AI id; discarding removes all three; either way the
        // screen closes.
        DialogUtils.noticeUserDialog(this, "将此次编辑保留?", "", "保留", "不保留") {
            if (it) {
                //保存
                MMKVDataUtils.saveCommunityArticle(mViewBinding.acArticleEditEditor.html)
                MMKVDataUtils.saveCommunityArticleTitle(
                    if (mViewBinding.acArticleEditTitle.text.isNullOrEmpty()) "" else
                        mViewBinding.acArticleEditTitle.text.toString()
                )
                MMKVDataUtils.saveCommunityArticleAiContentId(mAiContentId)
            } else {
                //不保留，移除草稿
                MMKVDataUtils.removeCommunityArticle()
                MMKVDataUtils.removeCommunityArticleTitle()
                MMKVDataUtils.removeCommunityArticleAiContentId()
            }
            finish()
        }


    }

    /**
     * 跳转到发布文章页面
     */
    private fun skipPublish() {
        //获取内容
        val content = mViewBinding.acArticleEditEditor.html
        val title = if (mViewBinding.acArticleEditTitle.text.isNullOrEmpty()) "" else
            mViewBinding.acArticleEditTitle.text.toString()
        // Checks run in the order body, title, length, and stop at the first failure with a toast.
        if (content.isEmpty() || content == "<br>") {
            ToastUtils.show("请先输入内容")
            return
        }
        if (title.isEmpty()) {
            ToastUtils.show("请先输入标题")
            return
        }
        //内容转为纯文本，判断字数
        val pureText = RichUtils.returnOnlyText(content)
        if (pureText.length > MAX_TEXT_COUNT) {
            ToastUtils.show("文章字数已到$MAX_TEXT_COUNT"+"字上限")
            return
        }

        // The publish screen's result returns to publishLauncher, which clears the draft on
        // success.
        PublishArticleActivity.lunch(
            this,
            title,
            content,
            publishLauncher,
            mChooseClubId,
            mChooseClubTitle,
            mChooseCircle,
            mAiContentId,
            isAiCheck
        )
    }

    /**
     * Called for compressed, cached and original files alike. The video is sized 16:9 to the
     * editor width in dp minus 32; for example, 392 dp gives a width of 360 and a height of 202
     * (202.5 truncated).
     */
    override fun onVideoCompressFinish(targetPath: String) {
        dismissProgress()
        //按16:9插入视频
        val width = SizeUtils.px2dp(mViewBinding.acArticleEditEditor.width) - 32
        val height = (width * 9.0 / 16).toInt()
        mViewBinding.acArticleEditEditor.insertVideoH(targetPath, height)
        mViewBinding.acArticleEditEditor?.scrollToBottom()
        againEdit()

    }

    /**
     * Progress updates are ignored.
     */
    override fun onVideoCompressProgress(percent: Int) {

    }

    /**
     * On error or cancel, only the progress dialog is closed and no video is inserted.
     */
    override fun onVideoCompressError(message: String) {
        dismissProgress()
    }

    override fun onVideoCompressCancel() {
        dismissProgress()
    }

    /**
     * The system back button follows the same rule as the cancel button.
     */
    override fun onBackPressed() {
        if (isHaveContent()) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showAiCreateDialog() {
        // The dialog returns text, a flag and an AI id. When the flag is set the whole body is
        // replaced; otherwise the text is inserted at the cursor. A non-empty id shows and ticks
        // the AI tag, and an empty one hides and unticks it.
        DialogUtils.showAiCreateDialog(this, 2, mViewBinding.acArticleEditEditor.textInHtml) { content, isChange, aiId ->
            if (isChange) {
                mViewBinding.acArticleEditEditor.html = content
            } else {
                mViewBinding.acArticleEditEditor.insertText(content)
            }
            mViewBinding.acArticleEditEditor.focusEditor()
            mAiContentId = aiId
            isAiCheck = mAiContentId.isNotEmpty()
            isShowAiTag(mAiContentId.isNotEmpty())

            mViewBinding.imageAiHelp.setImageResource(
                if (content.isNotEmpty()) {
                    R.drawable.ic_ai_beautify
                } else {
                    R.drawable.ic_ai_help
                }
            )
            setAiTag()
        }
    }

    /**
     * Shows the checkbox icon that matches isAiCheck; call it after every change of that flag.
     */
    private fun setAiTag() {
        if (isAiCheck) {
            mViewBinding.checkboxAi.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.checkboxAi.setImageResource(R.drawable.ic_unchoose_gray)
        }
    }

    /**
     * Shows or hides the AI checkbox and its label together.
     */
    private fun isShowAiTag(isShowAiTag: Boolean) {
        if (isShowAiTag) {
            mViewBinding.checkboxAi.visibility = View.VISIBLE
            mViewBinding.textAi.visibility = View.VISIBLE
        } else {
            mViewBinding.checkboxAi.visibility = View.GONE
            mViewBinding.textAi.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a compression that is still running when the screen closes.
        if (videoSubscriber != null && !videoSubscriber!!.isDisposed) videoSubscriber?.dispose()
    }

}
