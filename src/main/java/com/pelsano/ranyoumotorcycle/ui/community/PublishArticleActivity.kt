/*
 * Collects the extra metadata for an article whose title and HTML body arrive by intent, then
 * publishes it or opens a preview. The metadata covers cover image, location, motor model, track,
 * activity, route book, club, topics, content tags and circles. Each picker hands back a result,
 * usually a JSON string from a web dialog, and a choose handler parses it into a field or a title
 * label. Topic, tag and circle selections live as isChoose flags inside the three adapters and are
 * read only at preview or publish time. After loadData asks the view model for data, the
 * IPublishArticleView callbacks fill the lists. Both the preview screen and the view model's
 * publish callback end by returning RESULT_OK to the caller and finishing.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VideoUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicContentAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicRecommendCircleAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.DynamicRecommendTopicAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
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
import com.pelsano.ranyoumotorcycle.contracview.community.IPublishArticleView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPublishArticleBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MyRxFFmpegSubscriber
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.community.PublishArticleVM
import com.pelsano.ranyoumotorcycle.widget.ComOptionImageView
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import com.pelsano.ranyoumotorcycle.widget.dialog.LoadingProgressDialog

/**
 * 发布文章
 */
class PublishArticleActivity : BaseActivity<ActivityPublishArticleBinding, PublishArticleVM>(),IPublishArticleView,MyRxFFmpegSubscriber.VideoCompressListener {

    /**
     * The three adapters hold both the lists and the selection flags; getChooseTopic, getChooseTag
     * and getChooseCircleId read those flags when previewing or publishing.
     */
    private lateinit var mRecommendTopicAdapter: DynamicRecommendTopicAdapter
    private lateinit var mRecommendContentAdapter: DynamicContentAdapter
    private lateinit var mRecommendCircleAdapter: DynamicRecommendCircleAdapter
    private lateinit var mOssUtils:OssUtils
    /**
     * Null means no activity is linked; only chooseActivityResult changes it.
     */
    private var eventId:Long? = null
    private var loadingPopup: LoadingProgressDialog? = null

    private var videoSubscriber: MyRxFFmpegSubscriber?=null
    /**
     * Empty means no track is linked.
     */
    private var  tranceId = ""
    /**
     * Starts as the Oil type until getDefaultMotorType overwrites it; preview and publish both
     * refuse the UnKnow type.
     */
    private var mCurMotorType = MotorFuelType.Oil.type
    /**
     * Empty means no cover has been chosen. Preview and publish stop on empty, and chooseImage
     * sets the publish button's enabled state from it.
     */
    private var mCoverPath = ""
    private var mChooseRouteBookId:String = ""
    private var mChooseRouteBookTitle:String = ""
    private var isAiCheck:Boolean = false

    private var mChooseVId:String = ""
    private var mChooseClubId:String = ""
    private var mChooseClubTitle:String = ""

    /**
     * The AI content id and isAiCheck come only from the intent and are passed unchanged to
     * preview and publish.
     */
    private var mAiContentId:String = ""

    private var mTitle:String = ""
    private var mHtmlContent:String = ""

    /**
     * Preset circle from the intent. When non-null, loadData shows only this circle and hides the
     * picker, and initClick registers no toggle listener on the circle list.
     */
    private var mChooseCircle:CircleTags? = null
    private var mMyPoiItem:MyPoiItem? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity starts. RESULT_OK from the preview is passed up to this screen's caller and
     * closes it, the same way publishSuccess does.
     */
    private val previewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
               setResult(RESULT_OK)
                finish()
            }
        }

    override fun dynamicUI() {
        super.dynamicUI()
        // Title and HTML are read unconditionally. The optional extras are guarded by hasExtra, so
        // their empty or false defaults stay when an extra is absent.
        mTitle = intent.getStringExtra(TITLE).toString()
        mHtmlContent = intent.getStringExtra(HTML_CONTENT).toString()
        if(intent.hasExtra(CLUB_ID)){
            mChooseClubId = intent.getStringExtra(CLUB_ID).toString()
        }
        if(intent.hasExtra("clubTitle")){
            mChooseClubTitle = intent.getStringExtra("clubTitle").toString()
        }
        if(intent.hasExtra("circle")){
            mChooseCircle = intent.getParcelableExtra("circle")
        }

        if(intent.hasExtra(Ai_Content_Id)){
            mAiContentId = intent.getStringExtra(Ai_Content_Id).toString()
        }

        if(intent.hasExtra(Is_Declaration_Ai)){
            isAiCheck = intent.getBooleanExtra(Is_Declaration_Ai,false)
        }

        // The topic and content lists use TopicLayoutManager with auto-measure and a 10dp
        // GridItemDecoration gap; the circle list is a plain horizontal list.
        mRecommendTopicAdapter = DynamicRecommendTopicAdapter()
        val dynamicRecycler = mViewBinding.childPublishDynamic.recommendTopicRecycler
        dynamicRecycler.adapter = mRecommendTopicAdapter
        val layoutManager = TopicLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        dynamicRecycler.layoutManager = layoutManager
        dynamicRecycler.addItemDecoration(GridItemDecoration(SizeUtils.dp2px(10f)))

        mRecommendContentAdapter  = DynamicContentAdapter()
        val contentRecyclerView = mViewBinding.childPublishDynamic.tagRecycle
        contentRecyclerView.adapter = mRecommendContentAdapter
        val contentLayoutManager = TopicLayoutManager()
        contentLayoutManager.isAutoMeasureEnabled = true
        contentRecyclerView.layoutManager = contentLayoutManager
        contentRecyclerView.addItemDecoration(GridItemDecoration(SizeUtils.dp2px(10f)))

        mRecommendCircleAdapter  = DynamicRecommendCircleAdapter()
        val circleRecyclerView = mViewBinding.childPublishDynamic.recommendCircleRecycler
        circleRecyclerView.adapter = mRecommendCircleAdapter
        circleRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)

        // A topic passed in the intent is added to the topic adapter before any topics arrive from
        // the view model.
        val topic = intent.getParcelableExtra<Topic>("topic")
        if(null != topic){
            mRecommendTopicAdapter.addData(topic)
        }

        // The OssUtils instance is handed to the view model on publish; the subscriber reports
        // compression progress back to this activity as its VideoCompressListener.
        mOssUtils = OssUtils(this)
        videoSubscriber = MyRxFFmpegSubscriber(this)

        // The club label is set only when both the id and the title were supplied.
        if(mChooseClubTitle.isNotEmpty() && mChooseClubId.isNotEmpty()){
            mViewBinding.childPublishDynamic.club.setTitle(mChooseClubTitle)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acPublishArticleReturn.clickWithTrigger {
            cancelPublish()
        }

        // Runs the same two checks as publishArticle, then passes every current selection and
        // previewLauncher, so the preview's result comes back here.
        mViewBinding.acPublishArticlePreview.clickWithTrigger {
            if(mCoverPath.isEmpty()){
                ToastUtils.show("请选选择封面图")
                return@clickWithTrigger
            }
            if(mCurMotorType == MotorFuelType.UnKnow.type){
                ToastUtils.show("获取默认车辆类型错误")
                return@clickWithTrigger
            }

            val topic =  mRecommendTopicAdapter.getChooseTopic()
            val tag =  mRecommendContentAdapter.getChooseTag()
            val circleId = mRecommendCircleAdapter.getChooseCircleId()
            PreviewArticleActivity.lunch(
                this,    mTitle,
                mCoverPath,
                mHtmlContent,
                mCurMotorType,
                mMyPoiItem,
                topic,
                eventId,
                tranceId,
                tag,
                mChooseRouteBookId,
                circleId,
                mChooseClubId,
                mChooseVId,
                mAiContentId,
                isAiCheck,
                previewLauncher
            )
        }

        mViewBinding.publish.clickWithTrigger {
            publishArticle()
        }

        mViewBinding.acPublishArticleCamera.clickWithTrigger {
            chooseImage()
        }

        mViewBinding.acPublishArticleChangeCover.clickWithTrigger {
            chooseImage()
        }
        //选择定位
        mViewBinding.childPublishDynamic.location.clickWithTrigger {
            // When a location is already chosen, its id is passed to the dialog; otherwise the
            // dialog opens without one.
            if(null != mMyPoiItem){
                DialogUtils.showChooseLocationListDialog(this,mMyPoiItem!!.id) { myPoiItem ->
                    chooseLocationResult(myPoiItem)
                }
            }else{
                DialogUtils.showChooseLocationListDialog(this) { myPoiItem ->
                    chooseLocationResult(myPoiItem)
                }
            }
        }
        // Each option view's cancel sends null or an empty string into the same handler its picker
        // uses, so one method both sets and clears the choice.
        mViewBinding.childPublishDynamic.location.setComOptionListener(object: ComOptionImageView.ComOptionListener{
            override fun onCancel() {
                chooseLocationResult(null)
            }
        })
        //选择车型
        mViewBinding.childPublishDynamic.vehicleModel.clickWithTrigger {
            // The web dialog returns a JSON string that chooseMotor parses.
            DialogUtils.showBottomWebDialog(this, H5Config.motor_Select){
                chooseMotor(it)
            }
        }
        mViewBinding.childPublishDynamic.vehicleModel.setComOptionListener(object: ComOptionImageView.ComOptionListener{
            override fun onCancel() {
                chooseMotor("")
            }
        })
        //选择轨迹
        mViewBinding.childPublishDynamic.trance.clickWithTrigger {
            DialogUtils.showBottomWebDialog(this, H5Config.publish_Dynamic_Trance){
                chooseTranceResult(it)
            }
        }
        mViewBinding.childPublishDynamic.trance.setComOptionListener(object: ComOptionImageView.ComOptionListener{
            override fun onCancel() {
                chooseTranceResult("")
            }
        })
        //选择活动
        mViewBinding.childPublishDynamic.event.clickWithTrigger {
            DialogUtils.showBottomWebDialog(this, H5Config.publish_Dynamic_Activity){
                chooseActivityResult(it)
            }
        }
        mViewBinding.childPublishDynamic.event.setComOptionListener(object: ComOptionImageView.ComOptionListener{
            override fun onCancel() {
                chooseActivityResult("")
            }
        })
        // Order matters: an already chosen topic is deselected before the limit is checked, so a
        // user at 3 topics can still unselect. For example, with 3 chosen, tapping a chosen one
        // drops the count to 2, while tapping an unchosen one only shows the toast.
        mRecommendTopicAdapter.setOnItemClickListener { _, _, position ->
            if(mRecommendTopicAdapter.getItem(position).isChoose){
                mRecommendTopicAdapter.getItem(position).isChoose = false
                mRecommendTopicAdapter.notifyItemChanged(position)
                return@setOnItemClickListener
            }
            if(mRecommendTopicAdapter.getChooseTopicSize()>=3){
                ToastUtils.show("最多关联3个话题")
                return@setOnItemClickListener
            }
            mRecommendTopicAdapter.getItem(position).isChoose = true
            mRecommendTopicAdapter.notifyItemChanged(position)
        }

        // Content tags toggle freely, with no limit.
        mRecommendContentAdapter.setOnItemClickListener { _, _, position ->
            mRecommendContentAdapter.getItem(position).isChoose = !mRecommendContentAdapter.getItem(position).isChoose
            mRecommendContentAdapter.notifyItemChanged(position)
        }

        //选择话题
        mViewBinding.childPublishDynamic.topicAll.clickWithTrigger {
            // The limit is checked before opening the dialog and again when it returns. The
            // returned topic is added only if fewer than 3 topics are chosen at that moment.
            if(mRecommendTopicAdapter.getChooseTopicSize()>=3){
                ToastUtils.show("最多关联3个话题")
                return@clickWithTrigger
            }
            DialogUtils.showChooseTopicDialog(this, 1, mCurMotorType){
                    chooseTopic->
                if(null==chooseTopic){
                    return@showChooseTopicDialog
                }
                if(mRecommendTopicAdapter.getChooseTopicSize()>=3){
                    ToastUtils.show("最多关联3个话题")
                    return@showChooseTopicDialog
                }
                addTopic(chooseTopic)
            }
        }

        // Circles are toggleable only when no preset circle was passed in, so the preset one
        // cannot be deselected here.
        if(null == mChooseCircle){
            mRecommendCircleAdapter.setOnItemClickListener { _, _, position ->
                mRecommendCircleAdapter.getItem(position).isChoose = !mRecommendCircleAdapter.getItem(position).isChoose
                mRecommendCircleAdapter.notifyItemChanged(position)
            }
        }

        //选择圈子
        mViewBinding.childPublishDynamic.circleAll.clickWithTrigger {
            DialogUtils.showBottomWebDialog(this,H5Config.choose_Circle){
                chooseCircle(it)
            }
        }

        mViewBinding.childPublishDynamic.route.clickWithTrigger {
            DialogUtils.showBottomWebDialog(this,H5Config.choose_Route){
                chooseRouteResult(it)
            }
        }

        mViewBinding.childPublishDynamic.route.setComOptionListener(object : ComOptionImageView.ComOptionListener {
            override fun onCancel() {
                chooseRouteResult("")
            }
        })

        mViewBinding.childPublishDynamic.club.clickWithTrigger {
            DialogUtils.showBottomWebDialog(this,H5Config.choose_Club){
                chooseClub(it)
            }
        }

        mViewBinding.childPublishDynamic.club.setComOptionListener(object : ComOptionImageView.ComOptionListener {
            override fun onCancel() {
                chooseClub("")
            }
        })

    }

    /**
     * Requests the motor list and the content tags. Topics are requested later from
     * getDefaultMotorType, once a motor type is known.
     */
    override fun loadData() {
        super.loadData()
        //获取默认车辆类型
        mViewModel?.getMotorList()
        //获取内容标签
        mViewModel?.getContentTags()

        // With a preset circle, the list shows just that circle and the "all circles" entry is
        // hidden; otherwise the user's own circles are requested.
        if (null != mChooseCircle){
            mViewBinding.childPublishDynamic.recommendCircleRecycler.visibility = View.VISIBLE
            mRecommendCircleAdapter.setList(mutableListOf(mChooseCircle!!))
            mViewBinding.childPublishDynamic.circleAll.visibility = View.GONE
        }else{
            //获取我的圈子
            mViewModel?.getMyCircleTags("")
        }

    }

    //选择车辆品牌型号
    private fun chooseMotor(result:String){
        // An empty result comes from the cancel listener and clears the model id. On a JSON parse
        // failure the error is logged and the previous id and label stay.
        LogUtils.d("选择关联车型："+result)
        if(result.isEmpty()){
            mChooseVId = ""
            return
        }
        try{
            val simpleMotorInfo = GsonUtils.fromJson(result, SimpleMotorInfo::class.java)
            mViewBinding.childPublishDynamic.vehicleModel.setTitle(simpleMotorInfo.modelName)
            mChooseVId = simpleMotorInfo.id
        }catch (e:Exception){
            LogUtils.e(e.message)
        }
    }

    //选择圈子
    private fun chooseCircle(result:String){
        LogUtils.d("选择关联圈子："+result)
        // Blank results are ignored. The picked id is matched against the list by string form, so
        // ids of different types still compare equal.
        if(result.isBlank()) return
        val circleId = GsonUtils.fromJson(result, CircleTags::class.java).id
        // The matching item is marked chosen and moved to the front. For example, with [A, B, C]
        // and C picked, the list becomes [C, A, B] with C marked. With no match, targetIndex stays
        // 0, so the first item is re-inserted at the front and nothing is marked. If several items
        // match, the last one is moved.
        var targetIndex = 0
        var chooseIndex = 0
        if(mRecommendCircleAdapter.data.isNotEmpty()){
            mRecommendCircleAdapter.data.forEach {
                if(it.id.toString()==circleId.toString()){
                    it.isChoose = true
                    targetIndex = chooseIndex
                }
                chooseIndex++
            }
            // The backing list is edited directly, so notifyDataSetChanged is needed to redraw it.
            val temp = mRecommendCircleAdapter.data.removeAt(targetIndex)
            mRecommendCircleAdapter.data.add(0,temp)
            mRecommendCircleAdapter.notifyDataSetChanged()
        }
    }

    //选择轨迹
    private fun chooseTranceResult(result:String){
        LogUtils.d("选择关联轨迹："+result)
        // A blank result, sent by the cancel listener, clears the track id.
        if(result.isBlank()) {
            tranceId = ""
            return
        }
        val trance = GsonUtils.fromJson(result, CommonBean::class.java)
        tranceId = trance.id
        mViewBinding.childPublishDynamic.trance.setTitle(trance.title)
    }

    //选择活动
    private fun chooseActivityResult(result:String){
        // A blank result clears the activity link.
        if(result.isBlank()){
            eventId = null
            return
        }
        try{
            val activity = GsonUtils.fromJson(result, CommonBean::class.java)
            // The id is converted with toLong. A non-numeric id throws, the catch below logs it,
            // and eventId and the label keep their previous values. An empty id keeps the old
            // eventId but still updates the label.
            if(activity.id.isNotEmpty()){
                eventId =activity.id.toLong()
            }
            mViewBinding.childPublishDynamic.event.setTitle(activity.title)
        }catch (e:java.lang.Exception){
            LogUtils.d("H5返回结果Gson解析失败")
        }
    }

    //选择关联俱乐部
    private fun chooseClub(result: String){
        LogUtils.d("选择关联俱乐部："+result)
        // A blank result clears both the club id and its title. A parse failure is logged and
        // keeps the previous club.
        if(result.isBlank()) {
            mChooseClubId = ""
            mChooseClubTitle = ""
            return
        }
        try{
            val club = GsonUtils.fromJson(result, ClubDetail::class.java)
            mChooseClubId =club.id
            mChooseClubTitle = club.name
            mViewBinding.childPublishDynamic.club.setTitle(club.name)
        }catch (e:java.lang.Exception){
            LogUtils.d("H5返回结果Gson解析失败")
        }
    }

    //选择路书
    private fun chooseRouteResult(result: String){
        LogUtils.d("选择关联路书："+result)
        // A blank result clears the route book id and title. A parse failure is logged and the
        // previous choice stays.
        if(result.isBlank()){
            mChooseRouteBookId = ""
            mChooseRouteBookTitle = ""
            return
        }
        try{
            val routeBook = GsonUtils.fromJson(result, RouteBookSimple::class.java)
            mChooseRouteBookId =routeBook.id
            mChooseRouteBookTitle = routeBook.name
            mViewBinding.childPublishDynamic.route.setTitle(routeBook.name)
        }catch (e:java.lang.Exception){
            LogUtils.d("H5返回结果Gson解析失败")
        }

    }

    /**
     * Called by the view model after a publish attempt. Only success returns RESULT_OK and closes
     * the screen; a failure leaves everything in place for a retry.
     */
    override fun publishSuccess(isSuccess: Boolean) {
        if(isSuccess){
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Bicycle hides the activity and route options; any other type shows them. Topics are then
     * requested for this type, so the topic list follows the motor type.
     */
    override fun getDefaultMotorType(type:Int) {
        this.mCurMotorType = type
        if(type == MotorFuelType.Bicycle.type){
            mViewBinding.childPublishDynamic.event.visibility = View.GONE
            mViewBinding.childPublishDynamic.route.visibility = View.GONE
        }else{
            mViewBinding.childPublishDynamic.event.visibility = View.VISIBLE
            mViewBinding.childPublishDynamic.route.visibility = View.VISIBLE
        }
        mViewModel?.getTopicList(type)
    }

    /**
     * An empty result leaves the topic list's visibility as it was.
     */
    override fun getTopicSuccess(result: List<Topic>) {
        if(result.isNotEmpty()){
            mViewBinding.childPublishDynamic.recommendTopicRecycler.visibility = View.VISIBLE
            mRecommendTopicAdapter.setList(result)
        }
    }

    /**
     * Tag title and list become visible only when at least one tag arrives.
     */
    override fun getContentTagsSuccess(result: List<ContentTags>) {
        if(result.isNotEmpty()){
            mViewBinding.childPublishDynamic.tagTitle.visibility = View.VISIBLE
            mViewBinding.childPublishDynamic.tagRecycle.visibility = View.VISIBLE
            mRecommendContentAdapter.setList(result)
        }
    }

    /**
     * An empty circle result leaves the list's visibility unchanged.
     */
    override fun getMyCircleTagsResult(result: List<CircleTags>) {
        if(result.isNotEmpty()){
            mViewBinding.childPublishDynamic.recommendCircleRecycler.visibility = View.VISIBLE
            mRecommendCircleAdapter .setList(result)
        }
    }

    /**
     * Progress is only logged; no progress UI is updated here.
     */
    override fun onVideoCompressProgress(percent: Int) {
        LogUtils.d("设置进度："+percent)
    }

    override fun onVideoCompressError(message: String) {
        hideUploadProgressDialog()
        LogUtils.d("onVideoCompressError："+message)
    }

    override fun onVideoCompressCancel() {
        hideUploadProgressDialog()
    }

    /**
     * Dismisses the loading dialog, then reads the compressed file's name, width, height and size
     * into a PhotoOrVideoSelectBean with MIME type video/mp4.
     */
    override fun onVideoCompressFinish(targetPath: String) {
        hideUploadProgressDialog()
        val simpleInfo = VideoUtils.getVideoSimpleInfo(targetPath)
        val fileName = FileUtils.getFileName(targetPath)
        val width = simpleInfo.width
        val height = simpleInfo.height
        val size = simpleInfo.fileSize
        val photoOrVideoSelectBean =
            PhotoOrVideoSelectBean(fileName, targetPath, "video/mp4", width, height, size,false,0L)
        ArrayList<PhotoOrVideoSelectBean>().add(photoOrVideoSelectBean)
    }

    /**
     * 真正发布文章
     */
    private fun publishArticle() {
        // Same guards as the preview. All adapter selections are read at call time, and the view
        // model performs the upload and later calls publishSuccess.
        if(mCoverPath.isEmpty()){
            ToastUtils.show("请选选择封面图")
            return
        }
        if(mCurMotorType == MotorFuelType.UnKnow.type){
            ToastUtils.show("获取默认车辆类型错误")
            return
        }
        mViewModel?.publishArticle(
                mCurMotorType,
                mTitle,
                mHtmlContent,
                mCoverPath,
                eventId,
                tranceId,
                mMyPoiItem,
                mRecommendTopicAdapter.getChooseTopic(),
                mOssUtils,
                mRecommendContentAdapter.getChooseTag(),
            mChooseRouteBookId,
            mRecommendCircleAdapter.getChooseCircleId(),
            mChooseVId,
            mChooseClubId,
            mAiContentId,
            isAiCheck
            )

    }

    /**
     * @param myPoiItem 选择了地址
     */
    private fun chooseLocationResult(myPoiItem:MyPoiItem?) {
        // The item is stored first, then adjusted. An id of "0" clears it again and resets the
        // label; an id of "1" keeps the item but shows only its city name.
        mMyPoiItem = myPoiItem
        if(null==myPoiItem){
            return
        }
        if(myPoiItem.id=="0"){
            mMyPoiItem = null
            mViewBinding.childPublishDynamic.location.setTitle("选择位置")
            return
        }
        if(myPoiItem.id=="1"){
            mViewBinding.childPublishDynamic.location.setTitle(myPoiItem.poiItem.cityName)
            return
        }
        // The city is prefixed unless the title already contains it. For example, city "Chengdu"
        // with title "People's Park" shows "ChengduPeople's Park", while title "Chengdu East
        // Station" is shown as is.
        if(myPoiItem.poiItem.title.contains(myPoiItem.poiItem.cityName)){
            mViewBinding.childPublishDynamic.location.setTitle(myPoiItem.poiItem.title)
        }else{
            mViewBinding.childPublishDynamic.location.setTitle(myPoiItem.poiItem.cityName+myPoiItem.poiItem.title)
        }
    }

    private fun hideUploadProgressDialog(){
        // Does nothing while no loading dialog has been assigned.
        loadingPopup?.smartDismiss()
    }

    /**
     * 取消发表
     */
    private fun cancelPublish() {
        finish()
    }

    /**
     * 1、合并需要的话题列表数据，同时选定 这个话题
     */
    private fun addTopic(topic: Topic) {
        // Finds the first topic with the same id. An existing entry is marked chosen rather than
        // added twice; a new topic is appended already marked. notifyDataSetChanged redraws the
        // list in both cases.
        var originData:Topic? = null
        mRecommendTopicAdapter.data.forEach {
            if(null==originData && it.id == topic.id){
                originData = it
                return@forEach
            }
        }
        if(null==originData){
            topic.isChoose = true
            mRecommendTopicAdapter.addData(topic)
        }else{
            originData!!.isChoose = true
        }
        mRecommendTopicAdapter.notifyDataSetChanged()

    }

    /**
     * 选择图片
     */
    private fun chooseImage() {
        // Only one image is allowed, and only the first path is used. If the dialog returns
        // nothing, the previous cover is kept and the button state still follows mCoverPath.
        DialogUtils.showChoosePicCompressDialog(this, maxCount = 1) {
            if(it.isNotEmpty()){
                mCoverPath = it[0].path
                mViewBinding.acPublishArticleCover.visibility = View.VISIBLE
                mViewBinding.acPublishArticleChangeCover.visibility = View.VISIBLE
                mViewBinding.acPublishArticleCamera.visibility = View.GONE
                ImageLoader.load(it[0].path, mViewBinding.acPublishArticleCover,this)
            }
            mViewBinding.publish.isEnabled = mCoverPath.isNotEmpty()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the compression subscription if it is still active when the screen is destroyed.
        if(null!=videoSubscriber && !videoSubscriber!!.isDisposed){
            videoSubscriber!!.dispose()
        }

    }

    /**
     * Launches through the caller's launcher, so the caller receives RESULT_OK after publishing.
     * Because clubId and clubTitle default to empty strings, both club extras are always present;
     * dynamicUI sets the club label only when both are non-empty.
     */
    companion object {
        /**
         * @param title 标题
         * @param html  富文本字符串
         * @param clubId 关联俱乐部ID
         * @param clubTitle 关联俱乐部标题
         * @param chooseCircle 关联圈子Tag
         * @param aiContentId 关联ai发文id
         * @param isDeclarationAi 是否为ai声明
         */
        fun lunch(
            context: Context,
            title: String,
            html: String,
            lunch: ActivityResultLauncher<Intent>,
            clubId: String = "", clubTitle: String = "",
            chooseCircle:CircleTags? = null,
            aiContentId:String,isDeclarationAi:Boolean
        ) {
            val intent = Intent(context, PublishArticleActivity::class.java)
            intent.putExtra(HTML_CONTENT, html)
            intent.putExtra(TITLE, title)
            intent.putExtra(CLUB_ID, clubId)
            intent.putExtra("clubTitle", clubTitle)
            intent.putExtra("circle",chooseCircle)
            intent.putExtra(Ai_Content_Id,aiContentId)
            intent.putExtra(Is_Declaration_Ai,isDeclarationAi)
            lunch.launch(intent)
        }

        /**
         * Intent extra keys. dynamicUI reads back HTML_CONTENT, TITLE, CLUB_ID, Ai_Content_Id and
         * Is_Declaration_Ai, while the circle, club title and topic use literal keys.
         */
        const val HTML_CONTENT = "htmlContent"
        const val TOPIC_LIST = "topicList"
        const val TITLE = "title"
        //图片封面
        const val COVER_PATH = "coverPath"
        //定位地址
        const val POI_POINT = "poiPoint"
        //车型
        const val V_ID = "vId"
        //关联轨迹
        const val TRANCE_ID = "tranceId"
        //关联活动
        const val EVENT_ID = "eventId"
        //关联标签
        const val TAGS_ID =  "tagsId"
        //关联路书ID
        const val ROUTE_ID = "routeId"
        //关联圈子id
        const val Circle_ID = "circleId"
        //车辆类型
        const val FUEL_TYPE = "fuelType"
        //关联车型ID
        const val VEHICLE_TYPE_ID = "vehicleTypeId"
        //俱乐部id
        const val CLUB_ID = "clubId"

        const val Ai_Content_Id = "aiContentId"

        const val Is_Declaration_Ai = "isDeclarationAi"
    }
}
