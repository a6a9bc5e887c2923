/*
 * Runs the screen for composing and publishing a community post made of text, up to four photos or
 * one video, and optional links to topics, content tags, circles, a location, a vehicle model, a
 * track, an event, a route book, a club and AI-generated content. Starting values come either from
 * the launch URI's query parameters or from intent extras. Selections made through bottom web
 * dialogs arrive as JSON strings that the choose* methods parse into fields, and an empty string
 * clears a link. Posts with pictures are uploaded through OssUtils and published by the view
 * model, whose answer comes back through publishSuccess. Posts with a video are handed off in a
 * PublishVideoMessage on EventBus, and the screen closes at once.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VideoUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicContentAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicRecommendCircleAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicRecommendTopicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.PhotoOrVideoSelectAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.CommonBean
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.CircleTags
import com.pelsano.ranyoumotorcycle.beans.community.ClubDetail
import com.pelsano.ranyoumotorcycle.beans.community.ContentTags
import com.pelsano.ranyoumotorcycle.beans.community.RouteBookSimple
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.eventbus.PublishVideoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishDynamicView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPulishDynamicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.view_model.community.PublishDynamicVM
import com.pelsano.ranyoumotorcycle.widget.ComOptionImageView
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.dialog.LoadingProgressDialog
import org.greenrobot.eventbus.EventBus

class PublishDynamicActivity : BaseActivity<ActivityPulishDynamicBinding, PublishDynamicVM>(), IPublishDynamicView,
    MyRxFFmpegSubscriber.VideoCompressListener {
    /**
     * Starts as UnKnow; loadData asks for the motor list only while it is still UnKnow, and
     * getDefaultMotorType overwrites it and then loads topics for the type.
     */
    private var mCurMotorType: Int = MotorFuelType.UnKnow.type
    private lateinit var mAdapter: PhotoOrVideoSelectAdapter
    private lateinit var mRecommendTopicAdapter: DynamicRecommendTopicAdapter
    private lateinit var mRecommendContentAdapter: DynamicContentAdapter
    private lateinit var mRecommendCircleAdapter: DynamicRecommendCircleAdapter
    /**
     * An empty string means no track is linked; it is sent as is with both publish paths.
     */
    private var tranceId: String = ""
    /**
     * Null means no event is linked; chooseActivityResult parses the id from the web dialog's JSON
     * into a Long.
     */
    private var eventId: Long? = null
    /**
     * Null means no location; chooseLocationResult also turns an item with id "0" back into null.
     */
    private var mMyPoiItem: MyPoiItem? = null
    /**
     * Set only from the Topic extra and passed to getTopicList so the loaded list can take it into
     * account.
     */
    private var mChooseTopic: Topic? = null
    /**
     * When non-null, the circle list is locked to this single circle: circleAll is hidden in
     * loadData and no item click listener is registered in initClick.
     */
    private var mChooseCircle: CircleTags? = null
    /**
     * Built on first use in showUploadProgressDialog and reused for every later progress update.
     */
    private var loadingPopup: LoadingProgressDialog? = null
    /**
     * The route book title is shown in dynamicUI only when both the id and the title are
     * non-empty.
     */
    private var mChooseRouteBookId = ""
    private var mChooseRouteBookTitle = ""
    /**
     * Filled only from the launch URI; both publish paths and publishSuccess forward it unchanged.
     */
    private var mRideActivityId = ""
    /**
     * Vehicle model id from chooseMotor; empty means no model is linked.
     */
    private var mChooseVId = ""
    /**
     * Club id and title come from extras or chooseClub, and are cleared together when an empty
     * result arrives.
     */
    private var mChooseClubId = ""
    private var mChooseClubTitle = ""
    /**
     * Id returned by the AI dialog; isAiCheck is the state of the AI declaration checkbox.
     * afterTextChanged resets both when the text is emptied.
     */
    private var mAiContentId = ""
    private var isAiCheck = false


    /**
     * Created in dynamicUI and used only by publishPicture, so it must not be touched before
     * dynamicUI has run.
     */
    private lateinit var mOssUtils: OssUtils

    // 视频压缩相关变量
    private var videoSubscriber: MyRxFFmpegSubscriber? = null

    /**
     * These names serve both as intent extra keys and as URI query names. Fuel and RideActivityId
     * are read only from the URI, while ClubId, ClubTitle, Circle and Topic are read only from
     * extras.
     */
    companion object {
        const val Topic = "topic"
        const val Circle = "circle"
        const val Fuel = "fuelType"
        const val RouteBookId = "routeBookId"
        const val RouteBookTitle = "routeBookTitle"
        const val RideActivityId = "agreedCyclingId"
        const val ClubId = "clubId"
        const val ClubTitle = "clubTitle"
        const val AiContentId = "aiContentId"
        const val IsDeclarationAi = "isDeclarationAi"
    }

    /**
     * A launch URI takes priority: when intent.data is present, extras are not read at all. In the
     * extras path mCurMotorType keeps its UnKnow value, so loadData falls back to asking for the
     * motor list.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        val data = intent.data
        if (data != null) {
            if (data.queryParameterNames.contains(Fuel)) {
                // The query value is parsed with toInt, so fuelType=2 yields type 2.
                mCurMotorType = data.getQueryParameter(Fuel)!!.toInt()
            } else {
                (application as MotorcycleApp).userInfo?.let {
                    mCurMotorType = it.defaultFuel
                }
            }
            if (data.queryParameterNames.contains(RouteBookId)) {
                mChooseRouteBookId = data.getQueryParameter(RouteBookId).toString()
            }
            if (data.queryParameterNames.contains(RouteBookTitle)) {
                mChooseRouteBookTitle = data.getQueryParameter(RouteBookTitle).toString()
            }
            if (data.queryParameterNames.contains(RideActivityId)) {
                mRideActivityId = data.getQueryParameter(RideActivityId).toString()
            }
        } else {
            if (intent.hasExtra(RouteBookId)) {
                mChooseRouteBookId = intent.getStringExtra(RouteBookId).toString()
            }
            if (intent.hasExtra(RouteBookTitle)) {
                mChooseRouteBookTitle = intent.getStringExtra(RouteBookTitle).toString()
            }
            if (intent.hasExtra(ClubId)) {
                mChooseClubId = intent.getStringExtra(ClubId).toString()
            }
            if (intent.hasExtra(ClubTitle)) {
                mChooseClubTitle = intent.getStringExtra(ClubTitle).toString()
            }
            if (intent.hasExtra(Circle)) {
                mChooseCircle = intent.getParcelableExtra(Circle)
            }
            if (intent.hasExtra(Topic)) {
                mChooseTopic = intent.getParcelableExtra(Topic)
            }
        }

        mAdapter = PhotoOrVideoSelectAdapter()
        mViewBinding.apply {
            acPublishDynamicRecycler.adapter = mAdapter
            // The grid has 4 columns, the same number initClick uses to work out how many more
            // items may be picked.
            acPublishDynamicRecycler.layoutManager = GridLayoutManager(this@PublishDynamicActivity, 4)
        }
        mRecommendTopicAdapter = DynamicRecommendTopicAdapter()
        mViewBinding.childPublishDynamic.apply {
            recommendTopicRecycler.adapter = mRecommendTopicAdapter
            recommendTopicRecycler.layoutManager = LinearLayoutManager(
                this@PublishDynamicActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        mRecommendContentAdapter = DynamicContentAdapter()
        mViewBinding.childPublishDynamic.apply {
            tagRecycle.adapter = mRecommendContentAdapter
            tagRecycle.layoutManager = LinearLayoutManager(
                this@PublishDynamicActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        mRecommendCircleAdapter = DynamicRecommendCircleAdapter()
        mViewBinding.childPublishDynamic.apply {
            recommendCircleRecycler.adapter = mRecommendCircleAdapter
            recommendCircleRecycler.layoutManager = LinearLayoutManager(
                this@PublishDynamicActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }

        // The Topic extra is also added to the topic list so it is visible right away.
        // getTopicSuccess replaces the list with setList, but only when its result is non-empty.
        intent.getParcelableExtra<Topic>(Topic)?.let {
            mRecommendTopicAdapter.addData(it)
        }
        // The video compression subscriber is also created here. chooseMediaResult replaces it
        // with a fresh one for each compression, and onDestroy disposes whichever is current.
        mOssUtils = OssUtils(this)

        // 初始化视频压缩订阅者
        videoSubscriber = MyRxFFmpegSubscriber(this)


        // The club title below uses the same rule: its title is set only when both values arrived.
        if (mChooseRouteBookId.isNotEmpty() && mChooseRouteBookTitle.isNotEmpty()) {
            mViewBinding.childPublishDynamic.route.setTitle(mChooseRouteBookTitle)
        }
        if (mChooseClubTitle.isNotEmpty() && mChooseClubId.isNotEmpty()) {
            mViewBinding.childPublishDynamic.club.setTitle(mChooseClubTitle)
        }
    }

    /**
     * Wires every listener. The selection rows open a dialog on click, and their cancel icon
     * passes an empty or null result to the same choose* handler, which clears the link.
     */
    override fun initClick() {
        super.initClick()
        mViewBinding.apply {
            acPublishDynamicTitle.setLeftTextListener(object : TitleView.OnTitleViewLeftTextClickListener {
                override fun onTitleViewLeftTextClick() {
                    cancelPublish()
                }
            })
            acPublishDynamicContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The publish button needs both text and at least one real media item, so it
                    // is re-checked on every edit and again in chooseMediaResult and
                    // onVideoCompressFinish.
                    publish.isEnabled = isPublish()
                    imageAiHelp.setImageResource(
                        if (acPublishDynamicContent.text?.toString().orEmpty().length > 0) R.drawable.ic_ai_beautify
                        else R.drawable.ic_ai_help
                    )
                    // Clearing all the text drops the AI content link, unchecks the declaration
                    // and hides it, so an emptied post can't keep an AI tag.
                    if (acPublishDynamicContent.text?.toString().orEmpty().isEmpty()) {
                        mAiContentId = ""
                        isAiCheck = false
                        isShowAiTag(false)
                        setAiTag()
                    }
                }

            })
            // A placeholder cell opens the picker with the remaining slots, so with 1 item already
            // chosen, 4 - 1 = 3 more may be picked. The third argument is 3 when the adapter still
            // allows a video and 1 otherwise. Any other cell opens a preview.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                var bean = mAdapter.data[position]
                if (bean.isHoldImg) {
                    val count = 4 - mAdapter.getRealData().size
                    DialogUtils.showChoosePicDialog(
                        this@PublishDynamicActivity,
                        count,
                        if (mAdapter.isCanChooseVideo()) 3 else 1,
                        true
                    ) {
                        chooseMediaResult(it.toMutableList())
                    }
                } else {
                    navigateToBigImage(position)
                }
            }
            // A child click, such as a delete control on a cell, removes that item from the
            // adapter.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = mAdapter.data[position]
                mAdapter.remove(bean)
            }
            // Deselecting is always allowed. Selecting is refused with a toast once 3 topics are
            // already chosen.
            mRecommendTopicAdapter.setOnItemClickListener { adapter, view, position ->
                if (mRecommendTopicAdapter.getItem(position).isChoose) {
                    mRecommendTopicAdapter.getItem(position).isChoose = false
                    mRecommendTopicAdapter.notifyItemChanged(position)
                } else {
                    if (mRecommendTopicAdapter.getChooseTopicSize() >= 3) {
                        ToastUtils.show("最多关联3个话题")
                    } else {
                        mRecommendTopicAdapter.getItem(position).isChoose = true
                        mRecommendTopicAdapter.notifyItemChanged(position)
                    }
                }
            }
            // Content tags toggle freely, with no limit on how many may be chosen.
            mRecommendContentAdapter.setOnItemClickListener { adapter, view, position ->
                mRecommendContentAdapter.getItem(position).let {
                    it.isChoose = !it.isChoose
                    mRecommendContentAdapter.notifyItemChanged(position)
                }
            }
            // The 3-topic limit is checked before the dialog opens and again when its result
            // arrives. addTopic then either marks an existing entry or appends a new one.
            mViewBinding.childPublishDynamic.topicAll.clickWithTrigger {
                if (mRecommendTopicAdapter.getChooseTopicSize() >= 3) {
                    ToastUtils.show("最多关联3个话题")
                } else {
                    DialogUtils.showChooseTopicDialog(
                        this@PublishDynamicActivity, 1, mCurMotorType
                    ) {
                        it?.let {
                            if (mRecommendTopicAdapter.getChooseTopicSize() >= 3) {
                                ToastUtils.show("最多关联3个话题")
                            } else {
                                addTopic(it)
                            }
                        }
                    }
                }
            }
            mViewBinding.childPublishDynamic.circleAll.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.choose_Circle) {
                    chooseCircle(it)
                }
            }
            // With a preselected circle no listener is set, so that single locked item can't be
            // deselected.
            if (mChooseCircle == null) {
                mRecommendCircleAdapter.setOnItemClickListener { adapter, view, position ->
                    mRecommendCircleAdapter.getItem(position).let {
                        it.isChoose = !it.isChoose
                        mRecommendCircleAdapter.notifyItemChanged(position)
                    }
                }
            }
            // When a location is already chosen, its id is passed so the dialog knows the current
            // choice.
            mViewBinding.childPublishDynamic.location.clickWithTrigger {
                if (mMyPoiItem != null) {
                    DialogUtils.showChooseLocationListDialog(
                        this@PublishDynamicActivity, mMyPoiItem!!.id
                    ) {
                        chooseLocationResult(it)
                    }
                } else {
                    DialogUtils.showChooseLocationListDialog(this@PublishDynamicActivity) {
                        chooseLocationResult(it)
                    }
                }
            }
            mViewBinding.childPublishDynamic.location.setComOptionListener(object :
                ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseLocationResult(null)
                }
            })
            // The vehicle model, track, event, route and club rows all work the same way: a web
            // dialog returns a JSON string, and onCancel sends "" so the handler clears the stored
            // id.
            mViewBinding.childPublishDynamic.vehicleModel.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.motor_Select) {
                    chooseMotor(it)
                }
            }
            mViewBinding.childPublishDynamic.vehicleModel.setComOptionListener(object :
                ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseMotor("")
                }

            })
            mViewBinding.childPublishDynamic.trance.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.publish_Dynamic_Trance) {
                    chooseTranceResult(it)
                }
            }
            mViewBinding.childPublishDynamic.trance.setComOptionListener(object : ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseTranceResult("")
                }
            })
            mViewBinding.childPublishDynamic.event.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.publish_Dynamic_Activity) {
                    chooseActivityResult(it)
                }
            }
            mViewBinding.childPublishDynamic.event.setComOptionListener(object : ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseActivityResult("")
                }
            })
            mViewBinding.childPublishDynamic.route.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.choose_Route) {
                    chooseRouteResult(it)
                }
            }
            mViewBinding.childPublishDynamic.route.setComOptionListener(object : ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseRouteResult("")
                }
            })
            mViewBinding.childPublishDynamic.club.clickWithTrigger {
                DialogUtils.showBottomWebDialog(this@PublishDynamicActivity, H5Config.choose_Club) {
                    chooseClub(it)
                }
            }
            mViewBinding.childPublishDynamic.club.setComOptionListener(object : ComOptionImageView.ComOptionListener {
                override fun onCancel() {
                    chooseClub("")
                }
            })
            mViewBinding.publish.clickWithTrigger {
                publish()
            }
            mViewBinding.imageAiHelp.clickWithTrigger {
                showAiCreateDialog()
            }

            // 触摸事件：如果输入框可以上下滑动，自己处理上下滑动事件
            acPublishDynamicContent.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    // Every branch returns false, so the EditText still handles the event itself.
                    // Only the parent's right to intercept changes.
                    MotionEvent.ACTION_DOWN -> {
                        // 按下时禁止父View拦截，让EditText先处理
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val editText = v as EditText
                        if (canVerticalScroll(editText)) {
                            // 如果可以上下滑动，继续禁止父View拦截
                            v.parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // 如果不能上下滑动，允许父View处理（左右滑动会传递给父View）
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        false
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 抬起或取消时，允许父View处理
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        false
                    }

                    else -> false
                }
            }
            // This flips only the local flag and its icon; the value is sent later with the post.
            checkboxAi.setOnClickListener {
                isAiCheck = !isAiCheck
                setAiTag()
            }
        }
    }

    /**
     * The checkbox and its label are always shown or hidden together.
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

    /**
     * This only updates the icon from isAiCheck. The flag itself is read by the publish paths.
     */
    private fun setAiTag() {
        if (isAiCheck) {
            mViewBinding.checkboxAi.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.checkboxAi.setImageResource(R.drawable.ic_unchoose_gray)
        }
    }

    /**
     * Topics are not requested here. They are loaded in getDefaultMotorType, once a motor type is
     * known there.
     */
    override fun loadData() {
        super.loadData()
        if (mCurMotorType == MotorFuelType.UnKnow.type) {
            mViewModel?.getMotorList()
        }
        mViewModel?.getContentTags()
        if (mChooseCircle != null) {
            mViewBinding.childPublishDynamic.recommendCircleRecycler.visibility = View.VISIBLE
            // A preselected circle becomes the only list entry, and the "all circles" entry is
            // hidden.
            mRecommendCircleAdapter.setList(mutableListOf<CircleTags>().apply { add(mChooseCircle!!) })
            mViewBinding.childPublishDynamic.circleAll.visibility = View.GONE
        } else {
            mViewModel?.getMyCircleTags("")
        }
    }


    /**
     * 内容选择结果
     */
    private fun chooseMediaResult(result: MutableList<PhotoOrVideoSelectBean>) {
        // Only the first picked item decides whether this is a video. A video that needs
        // compression is added later by onVideoCompressFinish; everything else is added right
        // away.
        if (result.size <= 0) return
        val bean = result[0]
        if (bean.isVideo) {
            val videoInfo = VideoUtils.getVideoSimpleInfo(bean.path)
            LogUtils.d(
                "原始视频的信息->宽=${videoInfo.width},高=${videoInfo.height},原始比特率=${videoInfo.bitrate / 1024}kbps"
            )
            if (VideoUtils.isNeedCompress(videoInfo)) {
                // A new subscriber is made for each compression, so a previously disposed one is
                // never reused.
                videoSubscriber = MyRxFFmpegSubscriber(this)
                try {
                    // If starting the compression throws, the original file is used instead:
                    // onVideoCompressFinish runs with bean.path and builds the item from that
                    // file's own info.
                    PictureSelectUtils.videoCompress(this, bean.path, videoInfo, videoSubscriber!!)
                } catch (e: Exception) {
                    LogUtils.d("视频压缩出错，使用原视频：${e.message}")
                    val destPath = bean.path
                    // 直接回调压缩完成
                    onVideoCompressFinish(destPath)
                }
            } else {
                mAdapter.addPhotoOrVideoSelectList(result)
            }
        } else {
            mAdapter.addPhotoOrVideoSelectList(result)
        }
        // The button is re-checked here. For a video still being compressed, the real item only
        // appears in onVideoCompressFinish, which checks again.
        mViewBinding.publish.isEnabled = isPublish()
    }

    /**
     * Returns true only when the text is non-empty and at least one real (non-placeholder) media
     * item exists.
     */
    private fun isPublish(): Boolean {
        if (mViewBinding.acPublishDynamicContent.text?.toString().orEmpty().length > 0
            && mAdapter.getRealData().isNotEmpty()
        ) {
            return true
        }
        return false
    }

    /**
     * Repeats the isPublish conditions, this time with a message for each one. If any item is a
     * video, only the first real item is sent; otherwise every file path is uploaded as a picture.
     */
    private fun publish() {
        val content = mViewBinding.acPublishDynamicContent.text?.toString().orEmpty()
        if (content.length <= 0) {
            toast("请输入想要发布的动态")
            return
        }
        if (mAdapter.getRealData().isEmpty()) {
            toast("请至少选择一张图片或视频")
            return
        }

        if (mAdapter.isHaveVideo()) {
            publishVideo(mAdapter.getRealData()[0])
        } else {
            publishPicture(mAdapter.getFilePath())
        }
    }

    /**
     * Hands the whole draft to whatever receives PublishVideoMessage on EventBus, then closes the
     * screen without waiting for a result. The argument order must match the message's
     * constructor.
     */
    private fun publishVideo(bean: PhotoOrVideoSelectBean) {
        EventBus.getDefault().post(
            PublishVideoMessage(
                mViewBinding.acPublishDynamicContent.text?.toString().orEmpty(),
                eventId,
                tranceId,
                mMyPoiItem,
                mRecommendTopicAdapter.getChooseTopic(),
                bean,
                mCurMotorType,
                mRecommendContentAdapter.getChooseTag(),
                mChooseRouteBookId,
                mRideActivityId,
                mRecommendCircleAdapter.getChooseCircleId(),
                mChooseVId,
                mChooseClubId,
                mAiContentId,
                isAiCheck
            )
        )
        finish()
    }

    /**
     * The progress dialog stays up across the upload. On success the view model publishes with the
     * uploaded paths, and publishSuccess dismisses the dialog. On failure it is dismissed here
     * with a toast. The text is read when the upload callback runs, not when publish was pressed.
     */
    private fun publishPicture(fileList: MutableList<String>) {
        showProgressDialog()
        mOssUtils.uploadDynamicImage(this, fileList) { isSuccess, paths ->
            if (isSuccess) {
                mViewModel?.publish(
                    mCurMotorType,
                    mViewBinding.acPublishDynamicContent.text?.toString().orEmpty(),
                    eventId,
                    tranceId,
                    mMyPoiItem,
                    paths,
                    mRecommendTopicAdapter.getChooseTopic(),
                    mRecommendContentAdapter.getChooseTag(),
                    mChooseRouteBookId,
                    mRideActivityId,
                    mRecommendCircleAdapter.getChooseCircleId(),
                    mChooseVId,
                    mChooseClubId,
                    mAiContentId,
                    isAiCheck
                )
            } else {
                dismissProgress()
                ToastUtils.show("图片上传失败")
            }
        }
    }

    /**
     * For the Bicycle type the event and route rows are hidden; any other type shows them. Topics
     * are then loaded for the type, together with the preselected topic.
     */
    override fun getDefaultMotorType(type: Int) {
        mCurMotorType = type
        if (type == MotorFuelType.Bicycle.type) {
            mViewBinding.childPublishDynamic.event.visibility = View.GONE
            mViewBinding.childPublishDynamic.route.visibility = View.GONE
        } else {
            mViewBinding.childPublishDynamic.event.visibility = View.VISIBLE
            mViewBinding.childPublishDynamic.route.visibility = View.VISIBLE
        }
        mViewModel?.getTopicList(type, mChooseTopic)
    }

    /**
     * On success a PublishVideoMessage is posted with the media, location, topic, tag and route
     * book fields set to null, and then the screen closes. On failure only the dialog is
     * dismissed, and the draft stays editable.
     */
    override fun publishSuccess(isSuccess: Boolean) {
        dismissProgress()
        if (isSuccess) {
            EventBus.getDefault().post(
                PublishVideoMessage(
                    mViewBinding.acPublishDynamicContent.text?.toString().orEmpty(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    mCurMotorType,
                    null,
                    null,
                    mRideActivityId,
                    mRecommendCircleAdapter.getChooseCircleId(),
                    mChooseVId,
                    mChooseClubId,
                    mAiContentId,
                    isAiCheck
                )
            )
            toast("动态发布成功")
            finish()
        }
    }

    /**
     * An empty result leaves the topic row and its current entries unchanged.
     */
    override fun getTopicSuccess(result: List<Topic>) {
        if (result.isNotEmpty()) {
            mViewBinding.childPublishDynamic.recommendTopicRecycler.visibility = View.VISIBLE
            mRecommendTopicAdapter.setList(result)
        }
    }

    /**
     * The tag title, list and divider are shown only when there are tags to pick from.
     */
    override fun getContentTagsSuccess(result: List<ContentTags>) {
        if (result.isNotEmpty()) {
            mViewBinding.childPublishDynamic.tagTitle.visibility = View.VISIBLE
            mViewBinding.childPublishDynamic.tagRecycle.visibility = View.VISIBLE
            mViewBinding.childPublishDynamic.tagLine.visibility = View.VISIBLE
            mRecommendContentAdapter.setList(result)
        }
    }

    /**
     * An empty result leaves the circle row as it was.
     */
    override fun getMyCircleTagsResult(result: List<CircleTags>) {
        if (result.isNotEmpty()) {
            mViewBinding.childPublishDynamic.recommendCircleRecycler.visibility = View.VISIBLE
            mRecommendCircleAdapter.setList(result)
        }
    }

    /**
     * The matching circle is marked chosen and moved to the front. If no id matches, position
     * stays 0, so nothing is marked and the list order is unchanged. A blank result does nothing
     * here, so it doesn't deselect anything.
     */
    private fun chooseCircle(result: String) {
        LogUtils.d("选择关联圈子：$result")
        if (!result.isBlank()) {
            val circle = GsonUtils.fromJson(result, CircleTags::class.java).id.toString()
            if (mRecommendCircleAdapter.data.isNotEmpty()) {
                var position = 0
                for ((index, item) in mRecommendCircleAdapter.data.withIndex()) {
                    if (item.id.toString() == circle) {
                        position = index
                        item.isChoose = true
                    }
                }
                val subItem = mRecommendCircleAdapter.data.removeAt(position)
                mRecommendCircleAdapter.data.add(0, subItem)
                mRecommendCircleAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Id "0" clears the location and resets the title, and id "1" shows only the city name. Any
     * other item shows its title, with the city added in front unless the title already contains
     * it: city 杭州市 with title 西湖 gives 杭州市西湖.
     */
    private fun chooseLocationResult(myPoiItem: MyPoiItem?) {
        mMyPoiItem = myPoiItem
        if (mMyPoiItem != null) {
            if (mMyPoiItem!!.id == "0") {
                mMyPoiItem = null
                mViewBinding.childPublishDynamic.location.setTitle("选择位置")
            } else if (mMyPoiItem!!.id == "1") {
                mViewBinding.childPublishDynamic.location.setTitle(mMyPoiItem!!.poiItem.cityName)
            } else {
                if (mMyPoiItem!!.poiItem.title.contains(mMyPoiItem!!.poiItem.cityName)) {
                    mViewBinding.childPublishDynamic.location.setTitle(mMyPoiItem!!.poiItem.title)
                } else {
                    mViewBinding.childPublishDynamic.location.setTitle(mMyPoiItem!!.poiItem.cityName + mMyPoiItem!!.poiItem.title)
                }
            }
        } else {
            mMyPoiItem = null
        }
    }

    /**
     * An empty result clears only the model id. Parse errors are logged, and the previous choice
     * is kept.
     */
    private fun chooseMotor(result: String) {
        LogUtils.d("选择关联车型：$result")
        try {
            if (result.isEmpty()) {
                mChooseVId = ""
                return
            }
            val motor = GsonUtils.fromJson(result, SimpleMotorInfo::class.java)
            mViewBinding.childPublishDynamic.vehicleModel.setTitle(motor.modelName)
            mChooseVId = motor.id
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    /**
     * A blank result unlinks the track. Otherwise the id and the displayed title both come from
     * the parsed CommonBean.
     */
    private fun chooseTranceResult(result: String) {
        LogUtils.d("选择关联轨迹：$result")
        if (!result.isBlank()) {
            GsonUtils.fromJson(result, CommonBean::class.java).let {
                tranceId = it.id
                mViewBinding.childPublishDynamic.trance.setTitle(it.title)
            }
        } else {
            tranceId = ""
        }
    }

    /**
     * A numeric id such as "12" becomes 12L. An empty id keeps the previous eventId but still
     * updates the title. A non-numeric id throws, and is caught and logged before the title is
     * set.
     */
    private fun chooseActivityResult(result: String) {
        LogUtils.d("选择关联活动：$result")
        if (!result.isBlank()) {
            try {
                GsonUtils.fromJson(result, CommonBean::class.java).let {
                    if (it.id.isNotEmpty()) {
                        eventId = it.id.toLong()
                    }
                    mViewBinding.childPublishDynamic.event.setTitle(it.title)
                }
            } catch (e: Exception) {
                LogUtils.d("H5返回结果Gson解析失败")
            }
        } else {
            eventId = null
        }
    }

    /**
     * A parse failure is only logged, and the previous route stays linked. A blank result clears
     * both the id and the title.
     */
    private fun chooseRouteResult(result: String) {
        LogUtils.d("选择关联路书：$result")
        if (!result.isBlank()) {
            try {
                val bean = GsonUtils.fromJson(result, RouteBookSimple::class.java)
                mChooseRouteBookId = bean.id
                mChooseRouteBookTitle = bean.name
                mViewBinding.childPublishDynamic.route.setTitle(bean.name)
            } catch (e: Exception) {
                LogUtils.d("H5返回结果Gson解析失败")
            }
        } else {
            mChooseRouteBookId = ""
            mChooseRouteBookTitle = ""
        }
    }

    /**
     * Same pattern as chooseRouteResult, but for the club's id and name.
     */
    private fun chooseClub(result: String) {
        LogUtils.d("选择关联俱乐部：$result")
        if (!result.isBlank()) {
            try {
                val bean = GsonUtils.fromJson(result, ClubDetail::class.java)
                mChooseClubId = bean.id
                mChooseClubTitle = bean.name
                mViewBinding.childPublishDynamic.club.setTitle(bean.name)
            } catch (e: Exception) {
                LogUtils.d("H5返回结果Gson解析失败")
            }
        } else {
            mChooseClubId = ""
            mChooseClubTitle = ""
        }
    }

    /**
     * Out-of-range positions, such as the placeholder cell, are ignored. A video opens in the
     * full-screen player. A photo opens the pager over every real item's path, starting at the
     * tapped position.
     */
    private fun navigateToBigImage(currentPosition: Int) {
        val realData = mAdapter.getRealData()
        if (realData.isEmpty() || currentPosition >= realData.size) return
        val bean = realData[currentPosition]
        if (bean.isVideo) {
            VideoFullActivity.start(this, realData[currentPosition].path)
        } else {
            val photoList: MutableList<String> = ArrayList()
            for (item in realData) photoList.add(item.path)
            BigImagePageActivity.start(this, photoList as ArrayList<String>, currentPosition, 1)
        }
    }

    /**
     * Topics are matched by id, so picking one that is already listed only marks it chosen instead
     * of adding a duplicate.
     */
    private fun addTopic(topic: Topic) {
        mRecommendTopicAdapter.data.find {
            it.id == topic.id
        }.let {
            if (it == null) {
                topic.isChoose = true
                mRecommendTopicAdapter.addData(topic)
            } else {
                it.isChoose = true
            }
        }
        mRecommendTopicAdapter.notifyDataSetChanged()
    }

    /**
     * The popup can't be closed by touching outside it or by pressing back, so it stays up until
     * compression ends. The text update is posted 10 ms later on the popup's view; a percent of 37
     * shows 正在处理 37%.
     */
    private fun showUploadProgressDialog(progress: Int) {
        if (loadingPopup == null) {
            loadingPopup = XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(LoadingProgressDialog(this)) as LoadingProgressDialog
        }

        val popup = loadingPopup!!
        if (!popup.isShow) {
            popup.show()
        }
        popup.postDelayed({
            loadingPopup!!.setProgress(progress, "正在处理 ${progress}%")
        }, 10)
    }

    /**
     * Does nothing when the popup was never created.
     */
    private fun hideUploadProgressDialog() {
        loadingPopup?.smartDismiss()
    }

    /**
     * Leaving through the title bar behaves exactly like the system back button.
     */
    private fun cancelPublish() {
        onBackPressed()
    }

    // ==================== 视频压缩监听器回调 ====================

    override fun onVideoCompressFinish(targetPath: String) {
        // This is reached either from the compressor with its output file or directly with the
        // original path when starting compression threw. The width, height and size are read again
        // from that file, so the added item describes what will actually be uploaded.
        hideUploadProgressDialog()

        // 重新获取处理后的视频信息
        val videoInfo = VideoUtils.getVideoSimpleInfo(targetPath)

        // 获取文件名
        val fileName = FileUtils.getFileName(targetPath)

        // 构建视频选择Bean
        val videoBean = PhotoOrVideoSelectBean(
            fileName,
            targetPath,
            "video/mp4",
            videoInfo.width,
            videoInfo.height,
            videoInfo.fileSize,
            false,
            0L
        )

        // 添加到Adapter
        val list = mutableListOf<PhotoOrVideoSelectBean>().apply {
            add(videoBean)
        }
        mAdapter.addPhotoOrVideoSelectList(list)
        mViewBinding.publish.isEnabled = isPublish()
    }

    /**
     * Each progress callback opens the popup if needed and updates its percentage.
     */
    override fun onVideoCompressProgress(percent: Int) {
        LogUtils.d("设置进度：${percent}")
        showUploadProgressDialog(percent)
    }

    /**
     * Nothing is added to the list, so the user has to pick the video again.
     */
    override fun onVideoCompressError(message: String) {
        // 压缩失败
        hideUploadProgressDialog()
        ToastUtils.show("视频处理失败，请重新选择")
    }

    /**
     * Cancellation only closes the progress popup; no item is added.
     */
    override fun onVideoCompressCancel() {
        hideUploadProgressDialog()
    }

    // ==================== 视频处理逻辑结束 ====================

    private fun showAiCreateDialog() {
        // setText and append fire afterTextChanged first, which can reset the AI state when the
        // text ends up empty. The lines after them then set the id and the checkbox again from the
        // dialog's result. The declaration is shown and checked only when the returned id is
        // non-empty.
        val content = mViewBinding.acPublishDynamicContent.text?.toString().orEmpty()
        DialogUtils.showAiCreateDialog(this, 1, content) { newContent, isReplace, id ->
            if (isReplace) {
                mViewBinding.acPublishDynamicContent.setText(newContent)
            } else {
                mViewBinding.acPublishDynamicContent.append(newContent)
            }
            mAiContentId = id
            isShowAiTag(mAiContentId.isNotEmpty())
            mViewBinding.acPublishDynamicContent.setSelection(mViewBinding.acPublishDynamicContent.text?.toString().orEmpty().length)

            isAiCheck = mAiContentId.isNotEmpty()
            setAiTag()
        }
    }

    override fun onDestroy() {
        // If compression is still running, disposing the subscriber stops its callbacks from
        // reaching this destroyed activity.
        super.onDestroy()

        // 释放视频压缩资源
        if (videoSubscriber != null && !videoSubscriber!!.isDisposed) {
            videoSubscriber?.dispose()
        }
    }

    /**
     * 检查EditText是否可以上下滑动（内容超出显示区域）
     */
    private fun canVerticalScroll(editText: EditText): Boolean {
        // Range is the text layout height minus the visible content height. With a layout of 600,
        // a view height of 400 and paddings of 20 each, the range is 240, so scrollY 0 gives true
        // because 0 < 239. With a layout of 200 the range is -160, and at scrollY 0 the result is
        // false, so the parent receives the drag.
        val scrollY = editText.scrollY
        val scrollRange = editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1)
    }
}
