/*
 * Shows one user's home page: a header with the profile, photo strip and follow controls, above a
 * paged list of that user's posts. dynamicUI takes the account id from a deep link's "uid" query
 * parameter or an "accountId" extra, and builds the header and adapters that initClick and every
 * later handler use. loadData asks the view model for the account, and its answers come back
 * through the IPersonalHomeView callbacks: getAccountSuccess fills the header and requests page 1,
 * and getDynamicListSuccess adds pages. mAccountInfo, mNowPage and the
 * mRefreshDynamicIndex/mRefreshDynamicId pair are shared across these callbacks, and EventBus
 * messages keep the follow state, profile and post list in step.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.MotorLogoAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.PersonHomeCoverAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.PersonHomeTagAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.contracview.community.IPersonalHomeView
import com.pelsano.ranyoumotorcycle.databinding.ActivityPersonalHomeBinding
import com.pelsano.ranyoumotorcycle.databinding.HeaderPersonalHomeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.my.PersonDataActivity
import com.pelsano.ranyoumotorcycle.ui.my.PersonPhotoActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.community.PersonalHomeVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人主页
 */
class PersonalHomeActivity : BaseActivity<ActivityPersonalHomeBinding,PersonalHomeVM>(),
    IPersonalHomeView {

    /**
     * Horizontal photo strip in the header. On the user's own page, showPhoto puts an extra entry
     * from addCoverAdapterAdd ahead of the photos.
     */
    private lateinit var mCoverAdapter: PersonHomeCoverAdapter
    private lateinit var mDynamicAdapter: PersonalDynamicAdapter
    /**
     * Inflated in dynamicUI and added as the list adapter's header, so every adapter position of a
     * post is offset by headerLayoutCount.
     */
    private lateinit var mHeaderPersonalHomeBinding: HeaderPersonalHomeBinding
    /**
     * Stays empty when neither the deep link nor the extras supply an id, and every request then
     * runs with the empty id.
     */
    private var mAccountId = ""
    /**
     * Counts the pages loaded so far, so the next request always asks for mNowPage + 1 (0 loaded
     * means page 1).
     */
    private var mNowPage = 0
    /**
     * Stays null until the first account callback. The many !! uses below depend on setAccountInfo
     * having run, and the click handlers check for null.
     */
    private var mAccountInfo: DynamicAccountInfo? = null
    private lateinit var mOssUtils:OssUtils

    //动态评论index，动态id
    private var mRefreshDynamicIndex = -1
    /**
     * This field and mRefreshDynamicIndex are set together on an item click and cleared together.
     * -1 and "" mean that no post is waiting for a count refresh.
     */
    private var mRefreshDynamicId = ""

    override fun dynamicUI() {
        super.dynamicUI()

        // A deep link takes precedence: when intent data exists, the "accountId" extra is ignored
        // even if the link has no "uid".
        val uri = intent.data
        if (uri != null){
            if (uri.queryParameterNames.contains("uid"))
                mAccountId = uri.getQueryParameter("uid").toString()
        }else{
            if (intent.hasExtra("accountId"))
                mAccountId = intent.getStringExtra("accountId").toString()
        }

        mHeaderPersonalHomeBinding = HeaderPersonalHomeBinding.inflate(LayoutInflater.from(this))

        mCoverAdapter = PersonHomeCoverAdapter()
        mHeaderPersonalHomeBinding.recyclerPhoto.adapter = mCoverAdapter
        mHeaderPersonalHomeBinding.recyclerPhoto.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)

        mOssUtils = OssUtils(this)

        mDynamicAdapter = PersonalDynamicAdapter()
        mDynamicAdapter.setDiffCallback(DiffDynamicListCallback())
        // The header is attached before the empty view may be set, and headerWithEmptyEnable keeps
        // the profile header visible when the user has no posts.
        mDynamicAdapter.addHeaderView(mHeaderPersonalHomeBinding.root)
        mDynamicAdapter.headerWithEmptyEnable = true
        mViewBinding.recyclerDynamic.adapter = mDynamicAdapter
        // With no item animator, like and comment updates from notifyItemChanged redraw in place
        // without an animation.
        mViewBinding.recyclerDynamic.itemAnimator = null
        mViewBinding.recyclerDynamic.addItemDecoration(CommunityItemDecoration(this))
        mViewBinding.recyclerDynamic.layoutManager = LinearLayoutManager(this)

        // Only later pages are requested here. Page 1 is requested from getAccountSuccess once the
        // account has loaded.
        mViewBinding.srlRefresh.setOnLoadMoreListener {
            mViewModel?.getDynamicList(mAccountId, mNowPage + 1)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.titleView.setLeftListener {
            finish()
        }

        mCoverAdapter.setOnItemClickListener { adapter, view, position ->
            onCoverAdapterClick(position)
        }

        mViewBinding.textFollow.clickWithTrigger {
            if (mAccountInfo != null)
                // The second argument is true only when the shown account is currently UnFocus.
                // The button text changes later, through the NewFollowMessage posted by
                // followSuccess.
                mViewModel?.followUser(mAccountId,mAccountInfo != null && (mAccountInfo!!.focusType == UnFocus))
        }

        mHeaderPersonalHomeBinding.photoAll.clickWithTrigger {
            if (mAccountInfo != null){
                val intent = Intent(this,PersonPhotoActivity::class.java)
                intent.putExtra("photo",mAccountInfo as Parcelable)
                startActivity(intent)
            }
        }

        // Only the like view is registered, so the child-click listener below fires only for
        // likes, and taps anywhere else go to the item-click listener.
        mDynamicAdapter.addChildClickViewIds(R.id.item_community_like)
        // The index and id are saved before the detail page opens so that onResume can refresh
        // this post's counts on return.
        mDynamicAdapter.setOnItemClickListener { adapter, view, position ->
            mRefreshDynamicIndex = position
            mRefreshDynamicId = mDynamicAdapter.data[position].id
            val intent = Intent(this,DynamicDetailActivity::class.java)
            intent.putExtra("dynamicId",mDynamicAdapter.getItem(position).id)
            startActivity(intent)
        }
        // Requests the opposite of the current giveLike. Local data changes only when
        // likeDynamicSuccess confirms the request.
        mDynamicAdapter.setOnItemChildClickListener { adapter, view, position ->
            mViewModel?.likeDynamic(
                position,
                mDynamicAdapter.data[position].id,
                !mDynamicAdapter.data[position].giveLike
            )
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getAccountInfo(mAccountId)
    }

    /**
     * Resetting mNowPage to 0 makes getDynamicListSuccess replace the list, not append to it, so a
     * repeated account load restarts paging cleanly.
     */
    override fun getAccountSuccess(account: DynamicAccountInfo) {
        setAccountInfo(account)
        mHeaderPersonalHomeBinding.dynamicText.visibility = View.VISIBLE
        mHeaderPersonalHomeBinding.dynamicLine.visibility = View.VISIBLE
        mNowPage = 0
        mViewModel?.getDynamicList(mAccountId, mNowPage + 1)
    }

    /**
     * Updates only the header; the loaded post list and the paging position stay as they are.
     */
    override fun refreshAccountSuccess(account: DynamicAccountInfo) {
        setAccountInfo(account)
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.srlRefresh.finishLoadMore()
    }

    /**
     * Stores the account and then redraws each header section from it. Both refreshAccountSuccess
     * and getAccountSuccess call it, so every part must cope with being drawn more than once.
     */
    private fun setAccountInfo(accountInfo: DynamicAccountInfo){
        mAccountInfo = accountInfo

        // An "edit" action that opens PersonDataActivity is added only for the user's own page
        // (IsMe).
        if (mAccountInfo!!.focusType == IsMe){
            mViewBinding.titleView.setRightTxt("编辑")
            mViewBinding.titleView.setRightTextListener {
                startActivity(Intent(this,PersonDataActivity::class.java))
            }
        }

        val headImg = HttpConstance.getImgUrl(mAccountInfo!!.avatar)
        ImageLoader.loadCircle(headImg,mHeaderPersonalHomeBinding.profilePicture,this, R.drawable.icon_head_default, R.drawable.icon_head_default)
        mHeaderPersonalHomeBinding.name.text = mAccountInfo!!.nickName
        mHeaderPersonalHomeBinding.signature.text = if (mAccountInfo!!.signature.isNullOrBlank()) "TA还没有设置简介呢~" else mAccountInfo!!.signature
        //性别和年龄
        val gender = mAccountInfo!!.gender
        showSex(gender,mAccountInfo!!.age)

        //地区 / 身高 ...
        showHeight(mAccountInfo!!)
        //车标
        showMotorLogo(mAccountInfo!!.modelDisplayName, mAccountInfo!!)
        //个人标签
        showTags(mAccountInfo!!.tagList)
        //关注 ...
        showMoroInfo(mAccountInfo!!)
        //是否关注、认证
        showBottomOperate(mAccountInfo!!)
        //相册
        showPhoto(mAccountInfo!!.focusType,mAccountInfo!!.coverList)
    }

    /**
     * Gender "0" and "1" each get their own background, icon and age colour, and any other value,
     * including null, gets the third style. An empty or null age shows "未知" (unknown).
     */
    private fun showSex(gender: String?, age: String?) {
        mHeaderPersonalHomeBinding.genderLl.visibility = View.VISIBLE
        if ("0" == gender) {
            mHeaderPersonalHomeBinding.genderLl.setCustomBg(
                ColorUtils.getColor(
                    this,
                    R.color.gender_man_bg
                )
            )
            mHeaderPersonalHomeBinding.genderIc.setImageResource(R.drawable.ic_gender_man)
            mHeaderPersonalHomeBinding.age.setTextColor(
                ColorUtils.getColor(
                    this,
                    R.color._322ed8
                )
            )
        } else if ("1" == gender) {
            mHeaderPersonalHomeBinding.genderLl.setCustomBg(
                ColorUtils.getColor(
                    this,
                    R.color.gender_woman_bg
                )
            )
            mHeaderPersonalHomeBinding.genderIc.setImageResource(R.drawable.ic_gender_woman)
            mHeaderPersonalHomeBinding.age.setTextColor(
                ColorUtils.getColor(
                    this,
                    R.color._f63876
                )
            )
        } else {
            mHeaderPersonalHomeBinding.genderLl.setCustomBg(
                ColorUtils.getColor(
                    this,
                    R.color.gender_unkonw_bg
                )
            )
            mHeaderPersonalHomeBinding.genderIc.setImageResource(R.drawable.ic_gender_unknow)
            mHeaderPersonalHomeBinding.age.setTextColor(
                ColorUtils.getColor(
                    this,
                    R.color._42a674
                )
            )
        }

        if (age.isNullOrEmpty())
            mHeaderPersonalHomeBinding.age.text = "未知"
        else
            mHeaderPersonalHomeBinding.age.text = age
    }

    /**
     * 地区 / 身高 ...
     */
    private fun showHeight(item:DynamicAccountInfo){
        //地区
        val infoText = StringBuffer()
        if (item.location.isNullOrEmpty())
            infoText.append("未知")
        else
            infoText.append(item.location)

        //身高
        if (!mAccountInfo!!.heights.isNullOrEmpty())
            infoText.append(" / ${mAccountInfo!!.heights}cm")

        //恋爱状态
        val emotionType = mutableListOf<String>("单身","恋爱中","已婚","保密")
        // The flag indexes a four-entry list, so only values 0 to 3 are shown, and null or
        // out-of-range values add nothing. Here item and mAccountInfo are the same object.
        if (mAccountInfo!!.emotionFlag != null && mAccountInfo!!.emotionFlag!! <= 3 && mAccountInfo!!.emotionFlag!! >= 0)
            infoText.append(" / ${emotionType[mAccountInfo!!.emotionFlag!!]}")

        //在线
        if (item.onlineFlag != null && 1 == item.onlineFlag)
            infoText.append(" / 在线")
        else if (item.onlineFlag != null && item.onlineFlag == 0){
            if (item.onlineLatestDesc.isNullOrEmpty())
                infoText.append(" / 离线")
            else
                infoText.append(" / ${item.onlineLatestDesc}")
        }

        mHeaderPersonalHomeBinding.height.text = infoText.toString()
    }

    private fun showMotorLogo(logo: List<MotorLogo>?, accountInfo: DynamicAccountInfo){
        MotorLogoAdapter.showMotorLogo(mHeaderPersonalHomeBinding.recyclerMotor,logo,accountInfo.isOfficialAccount())
    }

    private fun showTags(tags:List<PersonalTag>?){
        if (tags.isNullOrEmpty())
            mHeaderPersonalHomeBinding.recyclerTag.visibility = View.GONE
        else{
            mHeaderPersonalHomeBinding.recyclerTag.visibility = View.VISIBLE
            // A new adapter and layout manager are set up on each call, which replaces whatever a
            // previous account load left behind.
            val adapter = PersonHomeTagAdapter()
            adapter.setList(tags)
            mHeaderPersonalHomeBinding.recyclerTag.adapter = adapter
            mHeaderPersonalHomeBinding.recyclerTag.layoutManager = LinearLayoutManager(mHeaderPersonalHomeBinding.recyclerTag.context,RecyclerView.HORIZONTAL,false)
        }
    }

    private fun showMoroInfo(item:DynamicAccountInfo){
        // Each count text gets its own click span, built from the account and this activity. The "
        // · " separators have no span.
        SpanUtils.with(mHeaderPersonalHomeBinding.moreInfo)
            .append("${item.followCount}关注")
            .setClickSpan(PersonalHomeActivityFollowsClickSpan(item,this@PersonalHomeActivity))
            .append(" · ")
            .append("${item.fansCount}粉丝")
            .setClickSpan(PersonalHomeActivityFansClickSpan(item,this@PersonalHomeActivity))
            .append(" · ")
            .append("${item.collectCount}收藏")
            .setClickSpan(PersonalHomeActivityCollectionsClickSpan(item,this@PersonalHomeActivity))
            .create()
    }

    private fun showBottomOperate(item:DynamicAccountInfo){
        // focusType values other than the three constants leave the bottom bar, the follow button
        // and realTag unchanged.
        when (item.focusType) {
            IsMe -> {   //自己
                mViewBinding.operateBottomLl.visibility = View.GONE

                mHeaderPersonalHomeBinding.realTag.visibility = View.VISIBLE
                mHeaderPersonalHomeBinding.realTag.setImageResource(if (item.isAuthenticationFlag()) R.drawable.ic_person_real else R.drawable.ic_person_unreal)
            }
            IsFocus -> {    //已关注
                mViewBinding.operateBottomLl.visibility = View.VISIBLE
                mHeaderPersonalHomeBinding.realTag.visibility = if (item.isAuthenticationFlag()) View.VISIBLE else View.GONE
                //设置颜色
                mViewBinding.textFollow.setTextColor(ColorUtils.getColor(this,R.color.com_white))
                mViewBinding.textFollow.setBackgroundResource(R.drawable.shape_solid_363840_radius_26)
                mViewBinding.textFollow.text = "已关注"
            }
            UnFocus -> {
                mViewBinding.operateBottomLl.visibility = View.VISIBLE
                mHeaderPersonalHomeBinding.realTag.visibility = if (item.isAuthenticationFlag()) View.VISIBLE else View.GONE
                //设置颜色
                mViewBinding.textFollow.setTextColor(ColorUtils.getColor(this,R.color.font_bold))
                mViewBinding.textFollow.setBackgroundResource(R.drawable.shape_border_dcdde5_radius_26)
                mViewBinding.textFollow.text = "关注TA"
            }
        }
    }

    private fun showPhoto(focusType:Int,photos:List<String>?){
        // The strip is cleared first, so a refresh after an upload rebuilds it without duplicates.
        mCoverAdapter.cleanImage()
        // The strip is hidden only when the user has no photos and it is someone else's page. The
        // owner always sees it, even empty, with the add entry in front.
        if(photos.isNullOrEmpty() && focusType != IsMe){
            mHeaderPersonalHomeBinding.recyclerPhoto.visibility = View.GONE
            mHeaderPersonalHomeBinding.recyclerPhotoLl.visibility = View.GONE
            mHeaderPersonalHomeBinding.recyclerPhotoLine.visibility = View.GONE
            mHeaderPersonalHomeBinding.dynamicLine.visibility = View.GONE
        }else{
            mHeaderPersonalHomeBinding.recyclerPhoto.visibility = View.VISIBLE
            mHeaderPersonalHomeBinding.recyclerPhotoLl.visibility = View.VISIBLE
            mHeaderPersonalHomeBinding.recyclerPhotoLine.visibility = View.VISIBLE
            mHeaderPersonalHomeBinding.dynamicLine.visibility = View.VISIBLE
            if (focusType == IsMe)
                addCoverAdapterAdd()
            photos?.forEach {
                mCoverAdapter.addData(ImgSelectBean(it,0))
            }
        }
    }

    private fun addCoverAdapterAdd(){
        // Adds the extra entry only while the strip holds fewer than 100 items.
        if (mCoverAdapter.data.size < 100){
            mCoverAdapter.addData(ImgSelectBean("",1))
        }
    }

    private fun onCoverAdapterClick(position:Int){
        // Once the user has 100 or more real photos, every tap in the strip, including tapping a
        // photo to view it, only shows the limit toast.
        if (mCoverAdapter.getRealDataSize() >= 100){
            ToastUtils.show("您的相册图片数量已达上限")
            return
        }

        val isHoldImg = mCoverAdapter.getItem(0).isHoldImg
        val item = mCoverAdapter.getItem(position)
        // Remaining room, capped at 9 per pick. For example, 95 photos allow 5, and 20 photos
        // allow 9 (not 80).
        val maxCount = 100 - mCoverAdapter.getRealDataSize()
        if(item.isHoldImg){
            DialogUtils.showChoosePicCompressDialog(this@PersonalHomeActivity, if (maxCount > 9) 9 else maxCount){
                val paths = mutableListOf<String>()
                it.forEach {
                    paths.add(it.absolutePath)
                }
                addUserCover(paths)
            }
        }else {
            // With the add entry at position 0, strip positions are one ahead of coverList.
            // Tapping position 3 opens coverList index 2.
            BigImagePageActivity.start(this@PersonalHomeActivity, mAccountInfo!!.coverList!!, if (isHoldImg) position -1 else position)
        }
    }

    override fun followSuccess(isFollow: Boolean) {
        // Passes 1 when following and 2 otherwise. getNewFollowMessage reacts to this same message
        // when its id matches the shown account.
        val person = ConcernPerson(mAccountInfo!!.id,mAccountInfo!!.nickName,mAccountInfo!!.avatar,if (isFollow) 1 else 2)
        EventBus.getDefault().post(NewFollowMessage(person,isFollow))
    }

    /**
     * 头像封面更新结果
     */
    override fun updatePhotosResult(isSuccess: Boolean) {
        // Closes the dialog opened by addUserCover on both outcomes.
        dismissProgress()
        if (isSuccess){
            ToastUtils.show("照片上传成功，您的照片正在审核中，审核通过后会展示在个人主页")
            // Only the header is refreshed, so the loaded posts stay in place.
            mViewModel?.refreshAccountInfo(mAccountId)
        }else
            ToastUtils.show("上传失败")
    }

    override fun getDynamicListSuccess(result: List<DynamicSimple>) {
        // An empty first page shows the empty view. An empty later page leaves the list and
        // mNowPage unchanged.
        if (result.isEmpty()){
            if (mNowPage == 0) mDynamicAdapter.setEmptyView(R.layout.empty_list_top)
        }else{
            if (mNowPage == 0)
                // The first page goes through the diff callback to replace the list, and later
                // pages are appended. mNowPage advances only when a page had data.
                mDynamicAdapter.setDiffNewData(result as MutableList<DynamicSimple>)
            else
                mDynamicAdapter.addData(result)
            mNowPage++
        }
        // A page shorter than the page size ends paging. For example, with a size of 10, a page of
        // 7 turns load-more off, and nothing in this class turns it back on.
        if (result.size < Constants.Dynamic_PageSize.toInt()){
            mViewBinding.srlRefresh.finishLoadMoreWithNoMoreData()
            mViewBinding.srlRefresh.setEnableLoadMore(false)
        }
    }

    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        // index is a data index, while notifyItemChanged expects an adapter position, so
        // headerLayoutCount is added to it.
        mDynamicAdapter.data[index].giveLike = isLike
        if (isLike) mDynamicAdapter.data[index].praiseCount += 1
        else mDynamicAdapter.data[index].praiseCount -= 1
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // The list may have changed while the request was in flight, so both the bounds and the id
        // are checked again before the counts are written. The pending pair is cleared either way.
        if (mDynamicAdapter.data.size > dynamicIndex) {
            if (mDynamicAdapter.data[dynamicIndex].id == mRefreshDynamicId) {
                mDynamicAdapter.data[dynamicIndex].apply {
                    commentCount = result.commentCount
                    praiseCount = result.praiseCount
                    giveLike = result.giveLike
                }
                mDynamicAdapter.notifyItemChanged(dynamicIndex + mDynamicAdapter.headerLayoutCount)
            }
        }
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNewFollowMessage(event: NewFollowMessage){
        LogUtils.d("收到改变关注消息：${event.isFollow}")
        // Applies only when the message is about the shown account, and then redraws the follow
        // button from the new focusType.
        if (mAccountInfo != null && mAccountInfo!!.id == event.person.id){
            if (event.isFollow){
                mAccountInfo!!.focusType = IsFocus
            }else
                mAccountInfo!!.focusType = UnFocus

            showBottomOperate(mAccountInfo!!)
        }
    }

    private fun addUserCover(photos:List<String>){
        // The progress dialog stays open until updatePhotosResult runs, or until the upload fails.
        showProgressDialog()
        mOssUtils.uploadUserBackgroundPicture(this,photos){ isSuccess, data ->
            if (isSuccess){
                // The upload callback's thread is not assumed, so the view model call is moved
                // onto the UI thread.
                runOnUiThread{
                    mViewModel?.updatePhotos(data.toMutableList())
                }
            }else{
                dismissProgress()
                ToastUtils.show("图片上传失败")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateInfoMessage(event: UpdateUserInfoMessage){
        LogUtils.d("获取到更新用户信息消息$event")
        // Another screen has changed the profile, so only the header is reloaded.
        mViewModel?.refreshAccountInfo(mAccountId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event:DeleteDynamicMessage){
        LogUtils.d("获取删除动态消息$event")
        //删除这条动态
        var removeIndex = -1
        // Scans the whole list, so if an id occurred more than once, the last matching index would
        // be the one removed.
        mDynamicAdapter.data.forEachIndexed { index, item ->
            if (item.id == event.dynamicId){
                removeIndex = index
            }
        }
        if (removeIndex >= 0){
            mDynamicAdapter.removeAt(removeIndex)

            // Removing the last post shows the empty view and turns off load-more, as an empty
            // first page does.
            if (mDynamicAdapter.data.isEmpty()){
                mDynamicAdapter.setEmptyView(R.layout.empty_list_top)
                mViewBinding.srlRefresh.setEnableLoadMore(false)
            }
        }
    }

    /**
     * focusType codes: 0 is the user's own account, 1 is already followed, and 2 is not followed.
     */
    companion object {
        const val IsMe = 0
        const val IsFocus = 1
        const val UnFocus = 2
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, when the index is -1 and only the reset runs.
        // A refresh is requested only if the saved post is still at the same index with the same
        // id. Otherwise the pair is cleared, and on the refresh path refreshDynamicCommentSuccess
        // clears it instead.
        if (mRefreshDynamicIndex >= 0){
            if (mDynamicAdapter.data.size > mRefreshDynamicIndex){
                if (mDynamicAdapter.data[mRefreshDynamicIndex].id == mRefreshDynamicId){
                    mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, mDynamicAdapter.data[mRefreshDynamicIndex].id)
                    return
                }
            }
        }
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }
}
