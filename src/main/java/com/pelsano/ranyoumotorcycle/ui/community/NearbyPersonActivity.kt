/*
 * Shows a paged list of nearby users, optionally filtered by a city name taken from the launching
 * URI's query or from an intent extra. On each resume it either skips once, runs the location
 * permission and GPS checks, or shows the complete-info dialog again. When a one-shot location fix
 * arrives, getLocation stores it and asks the view model for the next page. The view model answers
 * through getNearUser, which replaces or appends adapter data and advances mNowPage, and through
 * isNeedCompleteInfo, which records whether the dialog must show. Pull-to-refresh resets mNowPage
 * to 0; load-more and the denied-permission and GPS-off paths request page mNowPage + 1.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.NearUserAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.user.NearUser
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.my.INearbyPersonView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNearbyPersonBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.my.NearbyPersonVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class NearbyPersonActivity : BaseActivity<ActivityNearbyPersonBinding, NearbyPersonVM>(),INearbyPersonView {
    /**
     * Count of pages already loaded. Each request asks for mNowPage + 1, and getNearUser
     * increments it only when a non-empty page arrives, so 0 means the next result replaces the
     * list.
     */
    private var mNowPage = 0
    private var mLocationClient: AMapLocationClient? = null
    private lateinit var mLocationListener: AMapLocationListener
    private lateinit var mLocationOption: AMapLocationClientOption
    private var mCurAddress: String = ""
    private var curAMapLocation: AMapLocation? = null
    private lateinit var mNearUserAdapter: NearUserAdapter
    /**
     * Null until the view model first answers isNeedCompleteInfo; while it is null, onResume runs
     * requestPermission.
     */
    private var isNeedCompleteInfo: Boolean? = null
    private var accountInfo: UserInfo? = null
    private var mUserId =""
    /**
     * Empty unless a cityName was passed in; it is sent with every getNearUser request.
     */
    private var mSearchCity = ""
    // Set when the permission callback has already run the location flow, so the onResume that
    // follows the permission dialog does not run it again.
    private var skipNextResumeCheck = false

    override fun dynamicUI() {
        super.dynamicUI()
        accountInfo = (application as MotorcycleApp).userInfo
        accountInfo?.let {
            mUserId = it.id
        }
        // A URI takes priority: when intent data is present, the cityName extra is ignored even if
        // the URI has no usable cityName.
        val uri = intent.data
        if (uri != null) {
            val cityName = uri.getQueryParameter("cityName")
            if (cityName != null && cityName.isNotBlank()) {
                mSearchCity = uri.getQueryParameter("cityName").toString()
            }
        } else if (intent.hasExtra("cityName")) {
            mSearchCity = intent.getStringExtra("cityName").toString()
        }

        mViewBinding?.refresh?.setOnRefreshListener {
            refresh()
        }
        // Load-more passes curAMapLocation as it stands, which is still null if no fix has arrived
        // yet.
        mViewBinding?.refresh?.setOnLoadMoreListener {
            mViewModel?.getNearUser(mSearchCity,curAMapLocation, mNowPage + 1)
        }
        mViewBinding?.refresh?.setEnableAutoLoadMore(true)

        mNearUserAdapter = NearUserAdapter()
        mViewBinding?.recycler?.let {
            it.adapter = mNearUserAdapter
            it.layoutManager = LinearLayoutManager(this)
        }

        // 通过反射修改RecyclerView的mTouchSlop
        val recyclerClass = mViewBinding?.recycler?.javaClass
        // Lowering mTouchSlop to 5 pixels makes the list start scrolling after a shorter drag. Any
        // reflection failure is only logged, and the default slop is kept.
        try {
            val declaredField = recyclerClass?.getDeclaredField("mTouchSlop")
            declaredField?.isAccessible = true
            declaredField?.setInt(mViewBinding?.recycler, 5)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun loadData() {
        super.loadData()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding?.title?.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        // A tap opens the personal home of the tapped user's id.
        mNearUserAdapter.setOnItemClickListener { _, _, position ->
            val curUser = mNearUserAdapter.getItem(position)
            navigatePersonHome(curUser.id)
        }
    }

    /**
     * Runs when the user comes back from the GPS settings screen. If GPS is still off, the list
     * loads with whatever location is stored.
     */
    private val openGpsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //检查GPS是否开启
        if (LocationUtils.isGpsEnabled()){
            initLocation()
        } else {
            mViewModel?.getNearUser(mSearchCity,curAMapLocation, mNowPage + 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // The order matters: the one-shot skip is checked first, then a missing answer starts the
        // permission flow, and a true answer shows the dialog again unless it is already open.
        if (skipNextResumeCheck) {
            skipNextResumeCheck = false
        } else if (isNeedCompleteInfo == null) {
            requestPermission()
        } else if (isNeedCompleteInfo!! && !isCompleteNearInfoDialogShowIng) {
            isCompleteNearInfoDialogShowIng = true
            DialogUtils.showCompleteNearInfoDialog(this) {
                isCompleteNearInfoDialogShowIng = false
                if (it) {
                    isNeedCompleteInfo = false
                }
            }
        }
    }

    /**
     * With both permission and GPS available, location starts and the view model is asked whether
     * info must be completed. A denied permission loads the list without a location, and GPS being
     * off leads to the settings dialog.
     */
    private fun requestPermission() {
        if (!XXPermissionUtils.isLocationGranted(this)) {
            XXPermissionUtils.getLocationPermission(this,
                "当你需要查看附近社区板块时，需要申请使用“定位”权限，是否前往申请？"){ granted ->
                if (granted) {
                    // This is set before the GPS check, so the next resume is skipped even when
                    // the GPS dialog is shown instead.
                    skipNextResumeCheck = true
                    if (LocationUtils.isGpsEnabled()) {
                        initLocation()
                        mViewModel?.isNeedCompleteInfo()
                    } else {
                        showOpenGpsSettingsDialog()
                    }
                } else {
                    mViewModel?.getNearUser(mSearchCity,curAMapLocation, mNowPage + 1)
                }
            }
        } else {
            //检查GPS是否开启
            if (LocationUtils.isGpsEnabled()){
                initLocation()
                mViewModel?.isNeedCompleteInfo()
            } else {
                showOpenGpsSettingsDialog()
            }
        }
    }

    private fun showOpenGpsSettingsDialog() {
        DialogUtils.showNoticeTipDialog(this, "", "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络"
            , "", R.drawable.ic_dialog_question) {
            if (it) {
                LocationUtils.openGpsSettingsLauncher(openGpsLauncher)
            } else {
                mViewModel?.getNearUser(mSearchCity,curAMapLocation, mNowPage + 1)
            }
        }
    }

    /**
     * Without a stored fix, refresh starts a new location request and ends the spinner at once;
     * the list then reloads from getLocation.
     */
    fun refresh() {
        mNowPage = 0
        if (curAMapLocation != null) {
            mViewModel?.getNearUser(mSearchCity,curAMapLocation!!, mNowPage + 1)
        } else {
            initLocation()
            mViewBinding?.refresh?.finishRefresh()
        }
    }

    /**
     * Checked and set at both dialog call sites, so onResume and isNeedCompleteInfo do not open a
     * second complete-info dialog while one is showing.
     */
    private var isCompleteNearInfoDialogShowIng = false

    /**
     * Builds a new client and option on each call. isOnceLocationLatest asks for a single fix,
     * which is delivered to getLocation.
     */
    private fun initLocation() {
        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = true
        mLocationClient = AMapLocationClient(this)
        mLocationListener = AMapLocationListener() { aMapLocation ->
            getLocation(aMapLocation)
        }
        mLocationClient?.let { client ->
            client.setLocationOption(mLocationOption)
            client.setLocationListener(mLocationListener)
            client.stopLocation()
            client.startLocation()

            showProgressDialog()
        }
    }

    /**
     * Only a result with errorCode 0 is kept and triggers a load. A null result or any other code
     * just closes the progress dialog and leaves the list unchanged.
     */
    private fun getLocation(aMapLocation: AMapLocation?) {
        aMapLocation?.let {amap ->
            if (amap.errorCode == 0) {
                curAMapLocation = amap
                // Province and city are joined without a separator.
                mCurAddress = amap.province + amap.city
                mViewModel?.getNearUser(mSearchCity,amap, mNowPage + 1)
            }
        }
        dismissProgress()
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding?.refresh?.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding?.refresh?.finishLoadMore()
    }

    /**
     * A page shorter than Constants.PageSize ends paging; for example, with a page size of 10, a
     * 7-item page disables load-more. An empty first page shows the empty layout, while an empty
     * later page changes nothing and does not advance mNowPage.
     */
    override fun getNearUser(result: MutableList<NearUser>) {
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mNearUserAdapter.setList(result)
            } else {
                mNearUserAdapter.addData(result)
            }
            mNowPage++
            if (result.size < Constants.PageSize.toInt()) {
                mViewBinding?.refresh?.finishLoadMoreWithNoMoreData()
            }
        } else {
            if (mNowPage == 0) {
                mNearUserAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }

    /**
     * Storing the answer stops onResume from running requestPermission again; a true answer also
     * opens the dialog.
     */
    override fun isNeedCompleteInfo(needCompleteInfo: Boolean) {
        this.isNeedCompleteInfo = needCompleteInfo
        if (needCompleteInfo && !isCompleteNearInfoDialogShowIng) {
            isCompleteNearInfoDialogShowIng = true
            // A true result from the dialog clears the need, so later resumes stop showing it. A
            // false result leaves it pending for the next resume.
            DialogUtils.showCompleteNearInfoDialog(this) {
                isCompleteNearInfoDialogShowIng = false
                if (it) {
                    isNeedCompleteInfo = false
                }
            }
        }
    }

    /**
     * 跳转到个人主页
     */
    private fun navigatePersonHome(accountId: String?) {
        // The user id is passed under the accountId extra and may be null.
        val intent = Intent(this, PersonalHomeActivity::class.java)
        intent.putExtra("accountId", accountId)
        startActivity(intent)
    }

    /**
     * Reloads from page 1 and scrolls the list to the top at the same time.
     */
    fun scrollTop() {
        refresh()
        mViewBinding?.recycler?.smoothScrollToPosition(0)
    }
}
