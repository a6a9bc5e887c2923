package com.pelsano.ranyoumotorcycle.ui.service

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.PhoneUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.ServiceInfoAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.ServiceMotorItemAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorService
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.market.IServiceFgView
import com.pelsano.ranyoumotorcycle.databinding.FragmentServiceBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.car.SingleDealerActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.market.ServiceFgVM

/**
 * 首页"服务"Tab：服务轮播（购车入口）、预约试驾/维保预约/服务反馈、最近的经销商、车辆服务（有车时显示）、服务资讯，
 * 悬浮按钮进入售后客服。
 * 数据由 ServiceFgVM 一次返回；有定位权限且GPS打开时按当前位置查找最近的经销商，否则按默认城市。
 */
class ServiceFragment : BaseFragment<FragmentServiceBinding, ServiceFgVM>(), IServiceFgView {

    private var mIsHaveMotor = false
    private lateinit var mMotorAdapter: ServiceMotorItemAdapter
    private lateinit var mInfoAdapter: ServiceInfoAdapter
    private var mServiceList: List<MotorService> = listOf()
    private var mBuyMotorList: List<KingKong> = listOf()
    private var mNearestDealer: DealerInfo? = null

    companion object {
        const val Have_Motor = "isHaveMotor"

        @JvmStatic
        fun newInstance(isHaveMotor: Boolean): ServiceFragment {
            return ServiceFragment().apply {
                arguments = android.os.Bundle().apply {
                    putBoolean(Have_Motor, isHaveMotor)
                }
            }
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Missing arguments count as no vehicle.
        mIsHaveMotor = arguments?.getBoolean(Have_Motor, false) ?: false
        mMotorAdapter = ServiceMotorItemAdapter()
        mViewBinding.fgServiceRecyclerMotor.apply {
            adapter = mMotorAdapter
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
        mInfoAdapter = ServiceInfoAdapter()
        mViewBinding.fgServiceRecyclerInfo.apply {
            adapter = mInfoAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        // Both sections stay hidden until getInformationList decides.
        mViewBinding.llServiceBuy.visibility = View.GONE
        mViewBinding.llDealerAddress.visibility = View.GONE
        // mServiceList is still empty here, so vehicle service starts hidden.
        showMotorService()
    }

    override fun initClick() {
        super.initClick()
        mMotorAdapter.setOnItemClickListener { _, _, position ->
            val link = mMotorAdapter.data[position].linkUrl
            // A blank link does nothing.
            if (link.isNotBlank()) {
                WebUtils.bannerSkip(requireContext(), link)
            }
        }
        mInfoAdapter.setOnItemClickListener { _, _, position ->
            ComWebActivity.start(
                requireContext(),
                H5Config.information_Detail + mInfoAdapter.data[position].id
            )
        }
        //服务轮播的第一项
        mViewBinding.fgServiceFunction1.clickWithTrigger {
            // Only the first carousel item is used, the same one whose image is loaded in
            // getInformationList.
            mBuyMotorList.firstOrNull()?.let {
                if (it.jumpLink.isNotBlank()) {
                    WebUtils.bannerSkip(requireContext(), it.jumpLink)
                }
            }
        }
        //预约试驾
        mViewBinding.fgServiceFunction2.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.drive_Appointment)
        }
        //维保预约
        mViewBinding.fgServiceFunction3.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.Maintenance_Appointment)
        }
        //服务反馈
        mViewBinding.fgServiceFunction4.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.Service_FeedBack)
        }
        mViewBinding.tvServiceInfoAll.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.Service_Info_All)
        }
        //全部经销商
        mViewBinding.tvServiceDealerAll.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.dealer_Near_View)
        }
        mViewBinding.ivServiceDealer.clickWithTrigger {
            // Without a nearest dealer, the full dealer list page opens instead.
            mNearestDealer?.let {
                SingleDealerActivity.showSingleDealer(requireContext(), it)
            } ?: ComWebActivity.start(requireContext(), H5Config.dealer_Near_View)
        }
        mViewBinding.tvDealerNearPhone.clickWithTrigger {
            mNearestDealer?.dealerPhone?.let {
                if (it.isNotEmpty()) {
                    PhoneUtils.skipCall(it)
                }
            }
        }
        mViewBinding.tvDealerNearNavigation.clickWithTrigger {
            mNearestDealer?.also {
                // Navigation needs both coordinates. showNearestDealer also hides the button when
                // either is 0.0.
                if (it.latitude != null && it.longitude != null) {
                    DialogUtils.showBottomNav(
                        requireActivity(), LatLng(it.latitude!!, it.longitude!!), it.dealerAdd
                    )
                }
            }
        }
        //售后客服
        mViewBinding.fab.setOnClickListener {
            // Releasing the button after a drag is not treated as a click.
            if (!mViewBinding.fab.isDrag) {
                ComWebActivity.start(requireContext(), H5Config.Customer_Service_After)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // The location path needs both permission and GPS. Otherwise getServiceInfo runs without a
        // position.
        if (XXPermissionUtils.isLocationGranted(requireContext()) && LocationUtils.isGpsEnabled()) {
            mViewModel?.getLocation(requireContext())
        } else {
            mViewModel?.getServiceInfo()
        }
    }

    /**
     * 车辆绑定或解绑后由首页通知
     */
    fun refreshHaveVehicle(isHaveMotor: Boolean) {
        mIsHaveMotor = isHaveMotor
        // This can be called while the fragment has no view. Then only the flag is stored, and
        // dynamicUI applies it through showMotorService.
        if (isAdded && view != null) {
            showMotorService()
        }
    }

    //车辆服务只对有车用户显示
    private fun showMotorService() {
        // Needs both a vehicle and a non-empty list, so an empty list hides the section even for
        // vehicle owners.
        val visibility = if (mIsHaveMotor && mServiceList.isNotEmpty()) View.VISIBLE else View.GONE
        mViewBinding.fgServiceMotorTitle.visibility = visibility
        mViewBinding.fgServiceRecyclerMotor.visibility = visibility
    }

    override fun getInformationList(
        infoList: List<SimpleInformation>,
        serviceList: List<MotorService>,
        buyMotorList: List<KingKong>,
        dealer: DealerInfo?
    ) {
        // Kept so refreshHaveVehicle can recompute the visibility later.
        mServiceList = serviceList
        mMotorAdapter.setList(serviceList)
        showMotorService()

        mInfoAdapter.setList(infoList)
        val infoVisibility = if (infoList.isEmpty()) View.GONE else View.VISIBLE
        mViewBinding.fgServiceInfoTitle.visibility = infoVisibility
        mViewBinding.fgServiceRecyclerInfo.visibility = infoVisibility

        mBuyMotorList = buyMotorList
        if (buyMotorList.isEmpty()) {
            mViewBinding.llServiceBuy.visibility = View.GONE
        } else {
            mViewBinding.llServiceBuy.visibility = View.VISIBLE
            ImageLoader.load(
                HttpConstance.getImgUrl(buyMotorList[0].url),
                mViewBinding.fgServiceFunction1,
                requireContext(),
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
        }
        showNearestDealer(dealer)
    }

    /**
     * 没有经销商时只显示占位图；有经销商时显示名称、距离和地址，有坐标才可导航，有电话才可拨打
     */
    private fun showNearestDealer(dealer: DealerInfo?) {
        mNearestDealer = dealer
        // The dealer block always shows. Without a dealer only the placeholder remains and the
        // address part is hidden.
        mViewBinding.llServiceDealer.visibility = View.VISIBLE
        if (dealer == null) {
            mViewBinding.llDealerAddress.visibility = View.GONE
            return
        }
        mViewBinding.llDealerAddress.visibility = View.VISIBLE
        mViewBinding.tvDealerNearName.text = dealer.dealerName
        // A distance of 0 or less shows the address alone.
        if (dealer.distance > 0) {
            val distance = MapUtilsNew.getSuitDistance(dealer.distance)
            mViewBinding.tvDealerNearAddress.text = "距你${distance}km | ${dealer.dealerAdd}"
        } else {
            mViewBinding.tvDealerNearAddress.text = dealer.dealerAdd
        }
        mViewBinding.tvDealerNearNavigation.visibility =
            if (dealer.longitude != null && dealer.longitude != 0.0 && dealer.latitude != null && dealer.latitude != 0.0) {
                View.VISIBLE
            } else View.GONE
        mViewBinding.tvDealerNearPhone.visibility =
            if (dealer.dealerPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
