/*
 * Shows one user's profile header and two swipeable pages, one for shared tracks and one for
 * posted updates, in a ViewPager2 that is linked to a MagicIndicator tab strip. The user id, name,
 * signature, avatar and starting tab are read from Intent extras. The id decides whether this is
 * the signed-in user's own page, which hides the follow button and skips the follow lookup. For
 * anyone else, loadData asks the view model for the follow status, followState stores the answer
 * and restyles the button, and a tap on the button passes that stored state to followUser.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.contracview.IScocialView
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.circle_dynamic_activity.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import android.graphics.Color

class CircleDynamicActivity : BaseActivity<TrackVM>(),IScocialView {
    /**
     * Id of the profile owner, taken from the "aid" extra; it falls back to -5 when the extra is
     * absent.
     */
    var aid :Long=0
    /**
     * Holds the last follow status given to followState, so a button tap sends the current state
     * rather than a fixed value.
     */
    var isFollow=false
    /**
     * True when aid matches the id stored by SpUtil, meaning the user is viewing their own
     * profile.
     */
    var isMy=false
    var totalSize=0
    var nowPage=1

    override fun getContentId(): Int {
        return R.layout.circle_dynamic_activity
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        // Uses isFollow as it stands at tap time. The visible state only changes once followState
        // is called.
        btLike.clickWithTrigger {
            mViewModel?.followUser(aid,isFollow)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        aid=intent.getLongExtra("aid",-5)
        // Example: a stored user id of 42 with aid 42 makes isMy true, so the button is hidden
        // here and loadData makes no findFollow call.
        isMy=aid == SpUtil.getUserId().toLong()
        if (isMy){
            btLike.visibility=View.INVISIBLE
        }
        val nickName=intent.getStringExtra("nickName")
        val signature=intent.getStringExtra("signature")
        val avatar=intent.getStringExtra("avatar")

        // A null or blank nickname shows a fixed fallback name instead.
        if (nickName.isNullOrBlank()){
            tvName.text="钱江官方助手"
        }else{
            tvName.text=nickName
        }
        tvNameDes.text=signature
        ImageLoader.loadCircle(HttpConstance.getImgUrl(avatar),ivHeader,this)

        rlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color._21252B))
        // 设置viewpager
        val fragments= arrayOf(
                CircleDynamicTrackFragment.getInstance(aid),
                CircleDynamicFragment.getInstance(aid))
        // With only two pages, a limit of 2 keeps both pages attached to the pager.
        viewPager.offscreenPageLimit=2
        // The adapter hands back the two fragment instances built above; position 0 is tracks and
        // position 1 is updates, matching the title order in initIndicator.
        viewPager.adapter=object : FragmentStateAdapter(this) {

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

        }
        initIndicator()
        // Maps the "type" extra to a starting page: TYPE_TRACK (1) gives page 0 and TYPE_ACTIVITY
        // (2) gives page 1. A missing extra reads as 0, and any other value also falls to page 0.
        // Passing false skips the scroll animation.
        when(intent.getIntExtra("type",0)){
            TYPE_TRACK->{
                viewPager.setCurrentItem(0,false)
            }
            TYPE_ACTIVITY->{
                viewPager.setCurrentItem(1,false)
            }
            else->{
                viewPager.setCurrentItem(0,false)
            }
        }
    }

    private fun initIndicator() {
        val titles= arrayOf("分享的轨迹","发布的动态")
        /*设置标题*/
        val commonNavigator= CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the strip instead of sizing them to
        // their text.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter=object : CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return  titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView= SimplePagerTitleView(context)
                simplePagerTitleView.text= titles[index]
                simplePagerTitleView.textSize=14f
                // Tapping a title moves the pager to the same index, so the title array must stay
                // in the same order as the fragments array.
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        viewPager.setCurrentItem(index)
                    }
                })
                simplePagerTitleView.normalColor=Color.parseColor("#666F7E")
                simplePagerTitleView.selectedColor=Color.parseColor("#FFFFFF")
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator= LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#12E7EE"))
                indicator.mode= LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        val navigator=magicIndicator
        navigator.navigator=commonNavigator


        //  联动viewpager和magicindicator
        viewPager.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            // The navigator does not watch ViewPager2 by itself. Forwarding all three pager events
            // lets the tab highlight and underline follow both swipes and programmatic page
            // changes.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    override fun loadData() {
        super.loadData()
        // No follow lookup is made for one's own profile, because there the button is already
        // invisible.
        if (!isMy) {
            mViewModel?.findFollow(aid)
        }
    }

    override fun getStatusBarColor(): Int {
        return R.color._21252B
    }
    /**
     * Callback from the view model. For example, true sets the followed label with _425C6E text
     * and border, and false restores the follow label with green text.
     */
    override fun followState(isFollow: Boolean, errorCode: Long?) {
        this.isFollow=isFollow
        if (isFollow){
            btLike.text="已关注"
            btLike.setTextColor(ContextCompat.getColor(this, R.color._425C6E))
            btLike.setNormalStrokeColor( ContextCompat.getColor(this,R.color._425C6E))
        }else{
            btLike.text="+关注"
            btLike.setTextColor(ContextCompat.getColor(this, R.color.text_green))
            btLike.setNormalStrokeColor(ContextCompat.getColor(this,R.color._445E71))
        }
    }
    companion object{
        const val TYPE_TRACK=1
        const val TYPE_ACTIVITY=2
        /**
         * Only sets "type". With no "aid" extra, aid becomes -5 and the header fields use their
         * empty or fallback values.
         */
        fun start(context: Context,intSelect:Int){
            val intent= Intent(context, CircleDynamicActivity::class.java)
            intent.putExtra("type",intSelect)
            context.startActivity(intent)
        }
    }

    /**
     * The collect, comment and like callbacks of IScocialView have no effect on this screen.
     */
    override fun collectState(isCollect: Boolean, errorCode: Long?, id: Int, isCancle: Boolean) {

    }

    override fun commentState(state: Boolean, errorCode: Long?, id: Int, isCancle: Boolean) {

    }

    override fun likeState(state: Boolean, errorCode: Long?, id: Int, isCancle: Boolean) {

    }
}
