/*
 * Renders the "my" tab: a profile header with counters, a paid-service banner, a grid of option
 * entries, a row of king-kong shortcuts and a preview of unread messages, with click handlers that
 * route to other screens or web pages. dynamicUI builds the option adapter before initClick
 * attaches its item listener. loadData requests the option list and king-kong items once, and
 * onResume re-requests account info, paid-service expiry and unread messages every time the tab is
 * shown. MyVM reports back through the IMyView callbacks, which write into the binding, and
 * EventBus events trigger fresh requests.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.MyTabOptionAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternetExpire
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.MyKingKong
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateMsgCenterMessage
import com.pelsano.ranyoumotorcycle.beans.user.MsgUnReadList
import com.pelsano.ranyoumotorcycle.beans.user.MyTabOption
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.my.IMyView
import com.pelsano.ranyoumotorcycle.databinding.FragmentMyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.car.CarInternetActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.CollectActivity
import com.pelsano.ranyoumotorcycle.ui.community.FollowAndFansActivity
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.my.MyVM
import android.content.Intent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 *
 */
class MyFragment : BaseFragment<FragmentMyBinding, MyVM>(), IMyView {
    /**
     * Account id used for profile navigation and account-info requests; filled from the app's user
     * info in dynamicUI, onResume or getNewFollowMessage, whichever first finds it set.
     */
    private var mAccountId: String? = null
    private var mUserInfo: UserInfo? = null
    private lateinit var mOptionAdapter: MyTabOptionAdapter
    private var mMsgListener: MineMessageListener? = null
    /**
     * Last account info received, kept so getOptionList can set the first option's tip when the
     * list arrives after the account info.
     */
    private var mDynamicAccountInfo: DynamicAccountInfo? = null

    //2金刚区签到返回、3积分页返回后展示应用市场弹框
    private var isShowMarketScene = 0

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    //MineMessageListener 通知外部显示消息有多少条
    interface MineMessageListener {
        /**
         * Receives the unread total from getUnReadMsgList on every result, including 0 when
         * nothing is unread.
         */
        fun onMsgCount(count: Int)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Only a host activity implementing MineMessageListener becomes the listener; otherwise
        // the early return leaves mMsgListener null and count updates go nowhere.
        val listener: MineMessageListener? = if (activity is MineMessageListener) {
            activity
        } else {
            return
        }
        mMsgListener = listener
    }

    override fun getRefreshId(): Long {
        return 5L
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val application = requireActivity().application as MotorcycleApp
        mUserInfo = application.userInfo
        // User info can be null at this point, in which case mAccountId stays null until onResume
        // or a follow event fills it.
        if (mUserInfo != null) {
            mAccountId = mUserInfo!!.id
        }
        mOptionAdapter = MyTabOptionAdapter()
        val recyclerView = mViewBinding.fgMyOptionRecycler
        recyclerView.adapter = mOptionAdapter
        // Four columns, so eight options fill two rows and a fifth option starts a new row.
        val gridLayoutManager = GridLayoutManager(requireActivity(), 4)
        recyclerView.layoutManager = gridLayoutManager

        // Builds the service line as a plain label followed by a clickable number coloured
        // _cc9666, whose click is handled by MyFragmentServicePhoneClickSpan.
        SpanUtils.with(mViewBinding.textServicePhone)
            .append("服务热线：")
            .append("400-000-0000").setClickSpan(MyFragmentServicePhoneClickSpan())
            .setForegroundColor(ColorUtils.getColor(requireActivity(), R.color._cc9666)).create()

    }

    override fun initClick() {
        super.initClick()
        // Opens the personal home page only once a non-blank account id is known; otherwise the
        // click does nothing.
        mViewBinding.fgMyHeadRl.clickWithTrigger {
            if (!mAccountId.isNullOrBlank()) {
                navigatePersonHome(mAccountId!!)
            }
        }
        mViewBinding.fgMyPaidServiceBg.clickWithTrigger {
            //付费服务
            startActivity(Intent(requireActivity(), CarInternetActivity::class.java))
        }

        mViewBinding.fgMyMsgBlock.clickWithTrigger {
            startActivity(Intent(requireActivity(), MessageCenterActivity::class.java))
        }
        mViewBinding.fgMyFollow.clickWithTrigger {
            FollowAndFansActivity.start(requireActivity(), 0)
        }

        mViewBinding.fgMyFans.clickWithTrigger {
            FollowAndFansActivity.start(requireActivity(), 1)
        }
        mViewBinding.fgMyCollect.clickWithTrigger {
            startActivity(Intent(requireActivity(), CollectActivity::class.java))
        }
        mViewBinding.fgMyPoints.clickWithTrigger {
            // Scene 3 is read by onResume when the user comes back from the points page, which
            // then shows the market dialog once.
            isShowMarketScene = 3
            ComWebActivity.start(requireActivity(), H5Config.user_Integral)
        }
        // An item with a link goes through WebUtils.bannerSkip; otherwise its clazz, if present,
        // is started as an activity; an item with neither ignores the click.
        mOptionAdapter.setOnItemClickListener { _, _, i ->
            val item = mOptionAdapter.getItem(i)
            if (!item.link.isNullOrEmpty()) {
                WebUtils.bannerSkip(requireActivity(), item.link!!)
            } else {
                if (item.clazz != null) {
                    startActivity(Intent(requireActivity(), item.clazz))
                }
            }
        }
        mViewBinding.fgMyOptionInvite.clickWithTrigger {
            //邀请好友
            startActivity(Intent(requireActivity(), InviteFriendActivity::class.java))
        }
        mViewBinding.fgMyOptionFeedback.clickWithTrigger {
            //反馈建议
            WebUtils.bannerSkip(requireActivity(), H5Config.feedBack)
        }
        mViewBinding.fgMySet.clickWithTrigger {
            startActivity(Intent(requireActivity(), SettingActivity::class.java))
        }
        mViewBinding.fgMyLevel.clickWithTrigger {
            //GS埋点处理
            GsManagerUtils.postEvent("circle_detail_exit_click")
            WebUtils.bannerSkip(requireActivity(), H5Config.membership_Info)
        }
    }

    override fun loadData() {
        super.loadData()
        // The option list and king-kong items are requested only here, not on every resume like
        // the account data.
        mViewModel?.apply {
            getOptionList()
        }
        mViewModel?.apply {
            getKingKong()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mUserInfo == null) {
            val application = requireActivity().application as MotorcycleApp
            mUserInfo = application.userInfo
            mAccountId = mUserInfo!!.id
        }
        // Status bar text is dark unless MMKVDataUtils reports theme mode 2; this is reapplied on
        // each resume so a theme change takes effect when the tab reappears.
        val mImmersionBar = ImmersionBar.with(this, false)
        mImmersionBar.statusBarDarkFont((MMKVDataUtils.getThemeMode() != 2))
        mImmersionBar.init()
        mViewModel?.apply {
            getAccountInfo(mAccountId!!)
        }
        mViewModel?.apply {
            getMotorPaidServiceExpireDay()
        }
        mViewModel?.apply {
            getUnReadMsgList()
        }
        // The scene is set by the points click (3) or the sign-in king-kong item (2); the dialog
        // is shown once and the scene is reset to 0 so later resumes don't repeat it.
        if (isShowMarketScene > 0) {
            DialogUtils.showMarketThumbsDialog(requireActivity(), isShowMarketScene)
            isShowMarketScene = 0
        }
    }

    override fun getAccountInfoSuccess(info: DynamicAccountInfo, integral: Int) {
        this.mDynamicAccountInfo = info
        ImageLoader.loadCircle(HttpConstance.getImgUrl(info.avatar), mViewBinding.fgMyHead, this)
        mViewBinding.fgMyName.text = info.nickName
        mViewBinding.fgMySignature.text =
            if (info.signature.isNullOrBlank()) "我有话还没想好怎么说~" else info.signature
        mViewBinding.fgMyFollowCount.text = info.followCount.toString()
        mViewBinding.fgMyFansCount.text = info.fansCount.toString()
        mViewBinding.fgMyCollectCount.text = info.collectCount.toString()
        mViewBinding.fgMyPointsCount.text = integral.toString()
        // The first option's tip is shown when the account has no vehicle; if the option list
        // hasn't arrived yet this is skipped and getOptionList applies it from
        // mDynamicAccountInfo.
        if (mOptionAdapter.data.isNotEmpty()) {
            val item = mOptionAdapter.getItem(0)
            item.showTips = !info.hasVehicle
            mOptionAdapter.notifyItemChanged(0)
        }
        // The level badge is hidden when the level is null or empty, and shown with its text
        // otherwise.
        if (!info.level.isNullOrEmpty()) {
            mViewBinding.fgMyLevel.visibility = View.VISIBLE
            mViewBinding.fgMyLevel.text = info.level
        } else {
            mViewBinding.fgMyLevel.visibility = View.GONE
        }
    }


    override fun getKingKongSuccess(kingKongList: MutableList<MyKingKong>) {
        // An empty list hides the whole row; otherwise each entry is inflated into it by
        // addMyKingKong.
        if (kingKongList.isNotEmpty()) {
            mViewBinding.fgMyKingKong.visibility = View.VISIBLE
            addMyKingKong(kingKongList)
        } else {
            mViewBinding.fgMyKingKong.visibility = View.GONE
        }
    }

    override fun getMotorPaidServiceExpireDay(result: MotorInternetExpire) {
        if (result.isShow()) {
            mViewBinding.fgMyPaidServiceBg.visibility = View.VISIBLE
            // The king-kong row gets a top margin of 42 while the paid-service banner is visible,
            // and 0 when the banner is gone.
            ViewUtils.setViewMarginTop(mViewBinding.fgMyKingKong, 42)
        } else {
            mViewBinding.fgMyPaidServiceBg.visibility = View.GONE
            ViewUtils.setViewMarginTop(mViewBinding.fgMyKingKong, 0)
        }
    }

    override fun getOptionList(list: MutableList<MyTabOption>) {
        if (mDynamicAccountInfo != null) {
            // Mirrors the tip logic in getAccountInfoSuccess for the case where account info
            // arrived first.
            list[0].showTips = !mDynamicAccountInfo!!.hasVehicle
        }
        mOptionAdapter.setList(list)
    }

    override fun getUnReadMsgList(result: MsgUnReadList) {
        // For example, totalCount 3 shows "最新消息", "3条" and the dot; totalCount 0 shows "互动消息",
        // clears the number and hides the dot.
        if (result.totalCount > 0) {
            mViewBinding.fgMyMsgTitle.text = "最新消息"
            mViewBinding.fgMyMsgNumber.text = "${result.totalCount}条"
            mViewBinding.fgMyMsgPoint.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMyMsgTitle.text = "互动消息"
            mViewBinding.fgMyMsgNumber.text = ""
            mViewBinding.fgMyMsgPoint.visibility = View.GONE
        }
        if (result.briefList.isEmpty()) {
            mViewBinding.fgMyMsg1Ll.visibility = View.GONE
            mViewBinding.fgMyMsg2Ll.visibility = View.GONE
            mViewBinding.fgMyMsgEmpty.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMyMsgEmpty.visibility = View.GONE
            // Each preview row is filled only if that index exists, with dates formatted as MM/dd
            // from millis; a third or later brief is never displayed.
            if (result.briefList.size >= 1) {
                mViewBinding.fgMyMsg1Ll.visibility = View.VISIBLE
                mViewBinding.fgMyMsg1Title.text = result.briefList[0].message
                mViewBinding.fgMyMsg1Data.text =
                    TimeUtils.millis2String(result.briefList[0].time, "MM/dd")
            }
            if (result.briefList.size >= 2) {
                mViewBinding.fgMyMsg2Ll.visibility = View.VISIBLE
                mViewBinding.fgMyMsg2Title.text = result.briefList[1].message
                mViewBinding.fgMyMsg2Data.text =
                    TimeUtils.millis2String(result.briefList[1].time, "MM/dd")
            }
        }
        // The total is forwarded after the views are updated, so the host can mirror it on a
        // badge.
        mMsgListener?.onMsgCount(result.totalCount)
    }

    /**
     * Any message-center update posted on EventBus re-fetches the unread list, and the result
     * arrives through getUnReadMsgList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateMsgCenterMessageEvent(event: UpdateMsgCenterMessage) {
        mViewModel?.apply {
            getUnReadMsgList()
        }
    }

    private fun addMyKingKong(kingKongList: MutableList<MyKingKong>) {
        for (kong in kingKongList) {
            // Each item is inflated without a parent and then added with width 0 and weight 1, so
            // all items share the row equally; with four items, each takes a quarter.
            val inflate = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_my_kingkong, null)
            val image = inflate.findViewById<ImageView>(R.id.item_my_kingkong_image)
            ImageLoader.load(
                HttpConstance.getImgUrl(kong.url),
                image,
                context,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
            inflate.clickWithTrigger {
                // Matching this exact title sets scene 2, so onResume shows the market dialog
                // after the user returns from sign-in.
                if (kong.title == "签到打卡") {
                    isShowMarketScene = 2
                }
                //GS埋点处理
                GsManagerUtils.postEvent("user_tab_king_click", "name", kong.title)
                // The analytics event above is sent before jumping to the item's link.
                WebUtils.bannerSkip(requireActivity(), kong.jumpLink)
            }
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            mViewBinding.fgMyKingKong.addView(inflate, layoutParams)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNewFollowMessage(event: NewFollowMessage) {
        // Fills the user info lazily, as onResume does, before refreshing the follower and fan
        // counts after a new follow.
        if (mUserInfo == null) {
            val application = requireActivity().application as MotorcycleApp
            mUserInfo = application.userInfo
            mAccountId = mUserInfo!!.id
        }
        mViewModel?.apply {
            getAccountInfo(mAccountId!!)
        }
    }

    //个人主页
    private fun navigatePersonHome(accountId: String) {
        // The account id is passed under the "accountId" extra for PersonalHomeActivity to read.
        val intent = Intent(context, PersonalHomeActivity::class.java)
        intent.putExtra("accountId", accountId)
        requireActivity().startActivity(intent)
    }
}
