/*
 * Shows the offline map screen: a ViewPager with a city list page and a download manager page,
 * switched either by swiping or by a radio group, plus a search box that swaps the city list for a
 * result list. Setup runs from doAction, which gets the offline map manager, resolves the located
 * city from preferences, and then has the presenter build the grouped province list, the list
 * adapters and the pager adapter in that order. Download and remove callbacks from
 * MyOffLineMapManager refresh whichever list is visible. A storage path dialog saves the chosen
 * directory in preferences and sends a (source, target) pair to a weak-reference handler. The
 * handler copies the map folder on a pool thread, then either relaunches the process or restores
 * the old path and shows a toast.
 */
package net.fennora.sytaren.system.view.fragment.imp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.FileUtils;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.io.File;
import java.util.ArrayList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.MyOffLineMapManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.OfflineMapCityListFragmentAdapter;
import net.fennora.sytaren.system.adapter.OfflineMapDownManagerFragmentAdapter;
import net.fennora.sytaren.system.adapter.OfflineMapPagerAdapter;
import net.fennora.sytaren.system.adapter.OfflineMapSearchListViewAdapter;
import net.fennora.sytaren.system.dialogs.SetPathDialog;
import net.fennora.sytaren.system.present.impl.OfflineMapFragmentPresent;
import net.fennora.sytaren.system.view.fragment.SystemBaseFragment;
import net.fennora.sytaren.system.view.sub_inter.IOfflineMapView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * 离线地图界面
 */
@SuppressWarnings({"UnnecessaryLocalVariable", "unused", "RedundantSuppression", "SameParameterValue"})
public final class OfflineMapFragment extends SystemBaseFragment implements IOfflineMapView, MyOffLineMapManager.MyOfflineMapDownloadListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "OfflineMapFragment";

    // Grouped list handed to the city list. initCityListListMap clears and refills this same
    // instance, so a reference taken from getProvinceList sees the rebuilt content.
    private ArrayList<OfflineMapProvince> provinceList = new ArrayList<>();

    protected RelativeLayout mContainer;
    protected ImageView mIbBack;
    protected RadioGroup mRadioGroup;
    protected RadioButton mRbCityList;
    protected RadioButton mRbDownManager;
    protected ViewPager mContentViewpage;

    protected RelativeLayout mRlSearch;
    protected EditText mEtSearch;
    protected ImageView mSetPath;
    protected ListView mLvSearch;
    protected TextView mTvNoResult;
    protected ExpandableListView mCityListExpandableListView; //显示城市列表（展开列表）
    protected ListView mDownLoadManageListView; //下载管理列表
    // Both paths are filled in doAction. mExtPath stays empty when no external storage path is
    // available. The pair is passed to the path dialog and to the copy message.
    public String mExtPath = "";
    public String mInterPath = "";
    protected TextView mTvNoDownload;


    protected OfflineMapFragmentPresent mPresent;
    protected OfflineMapCityListFragmentAdapter mCityListAdapter;//城市列表适配器
    protected OfflineMapDownManagerFragmentAdapter mDownloadedAdapter;//已下载列表适配器
    protected OfflineMapSearchListViewAdapter mOfflineMapSearchListViewAdapter; //搜索列表适配器
    protected OfflineMapPagerAdapter mPagerAdapter;

    protected OfflineMapManager amapManager;
    private InputMethodManager mInputMethodManager;

    protected View offlinemapDownmanageView;

    private RelativeLayout rlDownListBg;

    // Set by the dialog's external choice and read on confirm. It decides which path becomes the
    // stored map path and which way the copy goes.
    private boolean mCopyToExt;

    // Single shared fragment returned by newInstance. onDestroyView clears it, so the next
    // newInstance call builds a fresh fragment.
    protected static OfflineMapFragment INSTANCE;
    private MyOffLineMapManager myOffLineMapManager;

    private Activity mActivity;
    private static final int UPDATE_LIST = 0;

    private final boolean SHOW_SETPATH = false;

    // Preference keys: MAP_PATH holds the active map directory and SP_EXT_PATH records whether it
    // is the external one. Both are written on confirm and written again when a copy fails.
    public static String MAP_PATH = "map_path";
    public static String SP_EXT_PATH = "sp_ext_path";

    // The open path dialog, or null. showSetPath checks it so a second dialog is not opened, and
    // the handler clears it after a failed copy.
    private SetPathDialog dialog;

    // Indicator views under the two tabs. Exactly one is visible, kept in step with the checked
    // radio button by assignViews, setRbCityListChecked and setRbDownManageChecked.
    private View downloadMangerIndex;
    private View cityListIndex;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    // Clearing INSTANCE lets newInstance build a new fragment next time. Stopping the manager and
    // detaching the listener keep download callbacks from reaching this destroyed view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (INSTANCE != null) INSTANCE = null;
        if (amapManager != null) amapManager.stop();
        if (myOffLineMapManager != null) {
            myOffLineMapManager.setMyOffLineListener(null);
            myOffLineMapManager = null;
        }
    }

    public static OfflineMapFragment newInstance() {
        return newInstance(null);
    }

    // A non-null bundle replaces the arguments of the existing instance. A null bundle leaves any
    // earlier arguments in place.
    public static OfflineMapFragment newInstance(Bundle bundle) {
        if (INSTANCE == null) INSTANCE = new OfflineMapFragment();
        if (bundle != null) INSTANCE.setArguments(bundle);
        return INSTANCE;
    }

    @Override
    public ArrayList<OfflineMapProvince> getProvinceList() {
        return provinceList;
    }

    @Override
    public void getBundleExtras(Bundle bundle) {
    }

    // Creates the presenter at most once, under the class lock. getPresent falls back to this when
    // it is called before initPresenter.
    @Override
    public void registPresent() {
        if (mPresent == null) {
            synchronized (OfflineMapFragment.class) {
                if (mPresent == null) {
                    mPresent = new OfflineMapFragmentPresent(mFragmentActivity, this);
                }
            }
        }
    }

    @Override
    public OfflineMapFragmentPresent getPresent() {
        if (mPresent == null) {
            registPresent();
        }
        return mPresent;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_system_offlinemap;
    }

    @Override
    protected void initPresenter() {
        registPresent();
    }

    @Override
    public void assignViews(View v) {
        mContainer = v.findViewById(R.id.container);
        mIbBack = v.findViewById(R.id.ib_back);
        mRadioGroup = v.findViewById(R.id.radioGroup);
        mRbCityList = v.findViewById(R.id.rb_city_list);
        mRbDownManager = v.findViewById(R.id.rb_down_manager);
        mContentViewpage = v.findViewById(R.id.content_viewpage);

        mRlSearch = v.findViewById(R.id.rl_search);
        mEtSearch = v.findViewById(R.id.et_search);
        mSetPath = v.findViewById(R.id.tv_set_path);
        mLvSearch = v.findViewById(R.id.lv_search);
        mTvNoResult = v.findViewById(R.id.tv_no_result);

        // The two page views are inflated without a parent because setAdapter passes them to
        // OfflineMapPagerAdapter as pages 0 and 1. The download page's list, empty-state text and
        // background are looked up inside that page's own view.
        mCityListExpandableListView = (ExpandableListView) LayoutInflater.from(mFragmentActivity).inflate(R.layout.fragment_system_offlinemap_citylist, null);
        offlinemapDownmanageView = LayoutInflater.from(mFragmentActivity).inflate(R.layout.fragment_system_offlinemap_downmanage, null);
        rlDownListBg = offlinemapDownmanageView.findViewById(R.id.rl_down_list_bg);
        mDownLoadManageListView = offlinemapDownmanageView.findViewById(R.id.elv_down_list);
        mTvNoDownload = offlinemapDownmanageView.findViewById(R.id.tv_no_download);
        cityListIndex = v.findViewById(R.id.view_city_list);
        downloadMangerIndex = v.findViewById(R.id.view_download_manager);
        // The initial indicator state mirrors whichever radio button the layout leaves checked.
        if (mRbCityList.isChecked()) {
            cityListIndex.setVisibility(View.VISIBLE);
            downloadMangerIndex.setVisibility(View.INVISIBLE);
        } else {
            cityListIndex.setVisibility(View.INVISIBLE);
            downloadMangerIndex.setVisibility(View.VISIBLE);
        }
    }

    // Checking the button also fires onCheckedChanged through the group listener once
    // setupListener has run.
    @Override
    public void setRbCityListChecked() {
        mRbCityList.setChecked(true);
        cityListIndex.setVisibility(View.VISIBLE);
        downloadMangerIndex.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRlSearch() {
        mRlSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRlSearch() {
        KeyboardStatus.hideKeyboard(mActivity);
        mRlSearch.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowSearchView() {
        return mLvSearch.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isShowNoResultView() {
        return mTvNoResult.getVisibility() == View.VISIBLE;
    }

    // The city list, search list and no-result text are mutually exclusive: each of these three
    // show methods makes one visible and hides the other two.
    @Override
    public void showCityListListView() {
        mCityListExpandableListView.setVisibility(View.VISIBLE);
        mLvSearch.setVisibility(View.GONE);
        mTvNoResult.setVisibility(View.GONE);
    }

    @Override
    public void showSearchListView() {
        mLvSearch.setVisibility(View.VISIBLE);
        mCityListExpandableListView.setVisibility(View.GONE);
        mTvNoResult.setVisibility(View.GONE);
    }

    @Override
    public void showNoResult() {
        mTvNoResult.setVisibility(View.VISIBLE);
        mLvSearch.setVisibility(View.GONE);
        mCityListExpandableListView.setVisibility(View.GONE);
    }

    // Page 0 is the city list and page 1 is the download manager, matching the page order given to
    // OfflineMapPagerAdapter in setAdapter.
    @Override
    public void setVPCurrentItemToCityList() {
        mContentViewpage.setCurrentItem(0);
    }

    @Override
    public void setVPCurrentItemToDownManage() {
        mContentViewpage.setCurrentItem(1);
    }

    @Override
    public void setupListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mIbBack.setOnClickListener(mSingleClickListener);
        mSetPath.setOnClickListener(mSingleClickListener);
        mEtSearch.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void doAction() {
        // The external path is the available external root plus sytaren/map. When none is
        // available, mExtPath keeps its empty default.
        if (!TextUtils.isEmpty(MyOffLineMapManager.getAvailableExtPath(mContext))) {
            mExtPath = MyOffLineMapManager.getAvailableExtPath(mContext) + File.separator + "sytaren" + File.separator + "map";
        }
        mInterPath = FileStorageManager.getAMapDownloadDir().getAbsolutePath();

        if (!mExtPath.equals(mInterPath)) {
            if (TextUtils.isEmpty(mExtPath)) {
            }
        }
        mSetPath.setVisibility(View.GONE);
        // The manager and its download listener are set up before the presenter call below. This
        // fragment's getOfflineMapManager reads myOffLineMapManager, so that object has to exist
        // first.
        myOffLineMapManager = MyOffLineMapManager.getMyOffLineMapManager(mContext);
        myOffLineMapManager.setMyOffLineListener(this);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        long start = System.currentTimeMillis();
        // amapManager must be set before getCurrLocatedCity, which looks the city up through it,
        // and before any city list data or adapter is built from it.
        amapManager = mPresent.getOfflineMapManager();
        L.w(TAG, "init doAction getOfflineMapManager cost:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The located city has to be known before initCityListData, because the grouping in
        // initCityListListMap and both adapters read mCurrLocatedCity.
        mCurrLocatedCity = getCurrLocatedCity();
        mPresent.initCityListData();
        mPresent.initCityListListAdapter();
        mPresent.initDownloadedListAdapter();
        mPresent.setAdapter();
        L.w(TAG, "init doAction cost:" + (System.currentTimeMillis() - start));
    }

    // Besides returning the manager, this overwrites amapManager, so later code in this fragment
    // uses the instance held by MyOffLineMapManager.
    @Override
    public OfflineMapManager getOfflineMapManager() {
        amapManager = myOffLineMapManager.getOfflineMapManager();
        return amapManager;
    }

    private OfflineMapCity mCurrLocatedCity;

    // Returns true when any non-null entry matches by pinyin or, failing that, by city name. The
    // && checks bind before ||, so each side needs its own non-null value. A null city or an empty
    // list gives false.
    public boolean provinceContainCity(ArrayList<OfflineMapCity> citys, OfflineMapCity city) {
        for (OfflineMapCity candidate : citys) {
            if (candidate == null || city == null) {
                continue;
            }
            if (candidate.getPinyin() != null && candidate.getPinyin().equals(city.getPinyin()) || (candidate.getCity() != null && candidate.getCity().equals(city.getCity())))
                return true;
        }
        return false;
    }

    // Builds the grouped list in place. With a located city, the first three slots are fixed: the
    // located city alone, the national overview, then the group holding the located city. Other
    // groups are inserted from localProvinceIndex on, keeping the manager's order. Example for a
    // city in an ordinary province: after the fixed three, municipalities go to 3, special regions
    // to 4, and multi-city provinces to 5, 6 and so on. The city's own province replaces the
    // placeholder at 2.
    @Override
    public ArrayList<OfflineMapProvince> initCityListListMap() {
        long start = System.currentTimeMillis();
        provinceList.clear();
        ArrayList<OfflineMapProvince> offlineMapProvinceList = amapManager.getOfflineMapProvinceList();

        // These collections start empty. Each is attached to its group only when a matching
        // one-city province is met, so a group with no match keeps the city list of a newly built
        // OfflineMapProvince.
        ArrayList<OfflineMapCity> mAllMunicipality = new ArrayList<>(); // 直辖市
        ArrayList<OfflineMapCity> mAllSpecial = new ArrayList<>(); // 特别行政区（香港、澳门）
        ArrayList<OfflineMapCity> mAllNational = new ArrayList<>(); // 全国概要图

        /**     当前定位的城市，以及当前定位的城市所在的省包含的城市列表    */
        OfflineMapProvince locatedProvinceMunicipality = new OfflineMapProvince();
        OfflineMapProvince locatedProvinceSpecial = new OfflineMapProvince();
        OfflineMapProvince locatedProvinceNational = new OfflineMapProvince();
        OfflineMapProvince locatedProvinceFromTencent = getProvince(mCurrLocatedCity);
        OfflineMapProvince locatedProvinceFromFile = new OfflineMapProvince();

        // 排在第三个位置的分组：2 为直辖市，3 为特别行政区，0 为其它地区，-1 表示没有定位城市
        int thirdGroup = -1;
        // Insertion point for the remaining groups: 3 when the three fixed slots are used,
        // otherwise 0.
        int localProvinceIndex = 0;
        if (locatedProvinceFromTencent != null) {
            ArrayList<OfflineMapCity> cityList = new ArrayList<>();
            cityList.add(mCurrLocatedCity);
            locatedProvinceFromTencent.setCityList(cityList);

            // The located city's group shows a fixed caption instead of the city's own name.
            locatedProvinceFromTencent.setProvinceName(mStringBean.system_offline_curr_locatedCity);//更改当前定位的城市文案
            provinceList.add(0, locatedProvinceFromTencent);
            provinceList.add(1, locatedProvinceNational); //增加全国概要图

            if ("820000".equals(mCurrLocatedCity.getAdcode()) || "810000".equals(mCurrLocatedCity.getAdcode())) {// 当前定位城市是香港或澳门
                provinceList.add(2, locatedProvinceSpecial); // 特别行政区排在第三个位置
                thirdGroup = 3;
            } else if ("110000".equals(mCurrLocatedCity.getAdcode()) || "310000".equals(mCurrLocatedCity.getAdcode()) || "120000".equals(mCurrLocatedCity.getAdcode()) || "500000".equals(mCurrLocatedCity.getAdcode())) {// 当前定位城市是直辖市
                provinceList.add(2, locatedProvinceMunicipality); // 直辖市排在第三个位置
                thirdGroup = 2;
            } else {
                provinceList.add(2, locatedProvinceFromFile); //其它地区数据排在第三个位置
                thirdGroup = 0;
            }
            localProvinceIndex = 3;
        }
        // Without a located city, thirdGroup stays -1. Municipalities go to 0 and special regions
        // to 1, the national overview group is never added, and provinces follow from 2.
        if (thirdGroup != 2) {
            //直辖市
            provinceList.add(localProvinceIndex, locatedProvinceMunicipality);
            localProvinceIndex++;
        }
        if (thirdGroup != 3) {
            //特别行政区
            provinceList.add(localProvinceIndex, locatedProvinceSpecial);
            localProvinceIndex++;
        }
        for (int i = 0; i < offlineMapProvinceList.size(); i++) {
            OfflineMapProvince offlineMapProvince = offlineMapProvinceList.get(i);
            // Provinces without a city list from the manager are skipped.
            if (offlineMapProvince.getCityList() != null) {
                // Single-city entries are not listed as provinces. They are merged by name into
                // the shared group objects already in provinceList, so filling those objects
                // updates the list without reinserting anything.
                if (offlineMapProvince.getCityList().size() == 1) { // 当地图信息只包含一个城市时，归纳到直辖市、特别行政区或全国概要里
                    String provinceName = offlineMapProvince.getProvinceName();
                    if (provinceName.contains(mStringBean.system_offline_hongkang) || provinceName.contains(mStringBean.system_offline_macao)) {
                        mAllSpecial.addAll(offlineMapProvince.getCityList());
                        locatedProvinceSpecial.setProvinceName(mStringBean.system_offline_hk_macao);
                        locatedProvinceSpecial.setCityList(mAllSpecial);
                    } else if (provinceName.contains(mStringBean.system_offline_national_overview)) {
                        mAllNational.addAll(offlineMapProvince.getCityList());
                        locatedProvinceNational.setProvinceName(mStringBean.system_offline_national_overview);
                        locatedProvinceNational.setCityList(mAllNational);
                    } else {
                        mAllMunicipality.addAll(offlineMapProvince.getCityList());
                        locatedProvinceMunicipality.setProvinceName(mStringBean.system_offline_municipality);
                        locatedProvinceMunicipality.setCityList(mAllMunicipality);
                    }
                } else {
                    // With no located city, provinceContainCity returns false, so every multi-city
                    // province is inserted in order.
                    if (provinceContainCity(offlineMapProvince.getCityList(), mCurrLocatedCity)) {
                        // 如果当前定位的城市包含在当前省内
                        provinceList.set(provinceList.indexOf(locatedProvinceFromFile), offlineMapProvince);
                    } else {
                        // Inserting at the moving index keeps provinces in the manager's order,
                        // behind the fixed groups and ahead of nothing else.
                        provinceList.add(localProvinceIndex, offlineMapProvince);
                        localProvinceIndex++;
                    }
                }
            }
        }
        L.v(TAG, "initCityListListMap cost:" + (System.currentTimeMillis() - start));
        return provinceList;
    }

    // Returns null when the fragment is not attached. Otherwise it reads the saved "cityName"
    // preference, falling back to a default string resource.
    private OfflineMapCity getCurrLocatedCity() {
        String cityName;
        if (isAdded()) {
            cityName = SpUtil.getString(getActivity(), "cityName", mActivity.getString(R.string.offlinemap_default_city));
        } else {
            return null;
        }
        if (!cityName.endsWith(getString(R.string.offlinemap_split_tag))) {// 如果地图没有对应城市的后缀,则加上,例如合肥就缺少"市"字
            cityName = cityName + getString(R.string.offlinemap_split_tag);
        }
        // A null result is handled downstream: getProvince returns null, and the city list is then
        // built without the located-city groups.
        return amapManager.getItemByCityName(cityName);
    }

    // Expects arrays with latitude at index 0 and longitude at index 1, as decimal strings.
    // Returns true when either coordinate differs by 0.1 or more. Example: 31.20,121.40 against
    // 31.25,121.55 gives a latitude gap of 0.05, so longitude decides, and its gap of 0.15 gives
    // true. Non-numeric text makes parsing throw NumberFormatException.
    private boolean getIsMoNiShuJu(String[] str1, String[] str2) {
        double lat = Double.parseDouble(str1[0]);
        double lat2 = Double.parseDouble(str2[0]);
        if (Math.abs(lat - lat2) >= 0.1) {
            return true;
        } else {
            double lng = Double.parseDouble(str1[1]);
            double lng2 = Double.parseDouble(str2[1]);
            return Math.abs(lng - lng2) >= 0.1;
        }
    }

    /**
     * 由当前定位城市生成只包含该城市的省分组
     */
    private OfflineMapProvince getProvince(OfflineMapCity city) {
        // Wraps one city as a one-city group, copying its size, completion code, state and URL
        // onto the group. A null city gives null.
        if (city == null) return null;
        OfflineMapProvince province = new OfflineMapProvince();
        province.setProvinceName(city.getCity());
        province.setSize(city.getSize());
        province.setCompleteCode(city.getcompleteCode());
        province.setState(city.getState());
        province.setUrl(city.getUrl());
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        list.add(city);
        province.setCityList(list);
        return province;
    }

    /**
     * 初始化城市列表适配器
     */
    @Override
    public void initCityListListAdapter() {
        // The adapter is created once; later calls only reload its data. Group 0 is expanded on
        // creation, which is the located city's group when one was found.
        if (mCityListAdapter == null) {
            mCityListAdapter = new OfflineMapCityListFragmentAdapter(amapManager, getPresent(), mActivity);
            mCityListAdapter.setLocatedCity(mCurrLocatedCity);
            mCityListExpandableListView.setAdapter(mCityListAdapter);
            mCityListExpandableListView.setOnGroupCollapseListener(mCityListAdapter);
            mCityListExpandableListView.setOnGroupExpandListener(mCityListAdapter);
            mCityListExpandableListView.setGroupIndicator(null);
            mCityListExpandableListView.expandGroup(0);
        } else {
            mCityListAdapter.initCityList();
        }
    }

    /**
     * 初始化已下载列表适配器
     */
    @Override
    public void initDownloadedListAdapter() {
        // Same pattern as the city list adapter: created once, with later calls reloading its
        // data.
        if (mDownloadedAdapter == null) {
            mDownloadedAdapter = new OfflineMapDownManagerFragmentAdapter(amapManager, mActivity);
            mDownLoadManageListView.setAdapter(mDownloadedAdapter);
        } else {
            mDownloadedAdapter.initCityList();
        }
    }

    /**
     * 设置ViewPager适配器
     */
    @Override
    public void setAdapter() {
        // The page-change listener is attached after setCurrentItem(0), so this initial selection
        // does not reach onPageSelected.
        mPagerAdapter = new OfflineMapPagerAdapter(mContentViewpage, mCityListExpandableListView, offlinemapDownmanageView);
        mContentViewpage.setAdapter(mPagerAdapter);
        mContentViewpage.setCurrentItem(0); //将当前项设置成第一个页面
        mPresent.showCityListListView();
        mContentViewpage.setOnPageChangeListener(this);  //添加改变监听
    }

    /**
     * 根据当前页面刷新对应的列表
     */
    @Override
    public void notifyListviewAdapter() {
        // On the city page the search bar is shown. The city list is reloaded only when search
        // results are not on screen, so an open result list is left untouched.
        if (mContentViewpage.getCurrentItem() == 0) {  //如果viewPager位置是城市列表
            mPresent.showRlSearch();
            if (!mPresent.isShowSearchView())
                mCityListAdapter.initCityList();
        } else if (mContentViewpage.getCurrentItem() == 1) {  // 如果viewPager位置是下载管理
            // The download page hides the search bar and switches back to the city list view, so
            // page 0 shows the list again on return. The empty-state text replaces the list when
            // nothing is downloaded.
            mDownloadedAdapter.initCityList();
            mPresent.hideRlSearch();
            mPresent.showCityListListView();

            if (mDownloadedAdapter.getCount() == 0) {
                mDownLoadManageListView.setVisibility(View.GONE);
                mTvNoDownload.setVisibility(View.VISIBLE);
            } else {
                mTvNoDownload.setVisibility(View.GONE);
                mDownLoadManageListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除已经下载的离线地图
     */
    @Override
    public void deleteAllOfflineMap() {
        // Removes each downloaded city by its name, as returned by the manager's downloaded list.
        ArrayList<OfflineMapCity> list = amapManager.getDownloadOfflineMapCityList();
        for (OfflineMapCity city : list) {
            amapManager.remove(city.getCity());
        }
    }

    @Override
    public boolean onBackPressed() {
        KeyboardStatus.hideKeyboard(mActivity);
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Swiping updates the radio button, and tapping a radio button moves the pager through
    // onCheckedChanged. Both paths end in the same list refresh.
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mPresent.setRbCityListChecked();
        } else {
            mPresent.setRbDownManagerChecked();
        }
        mPresent.notifyExpandableListviewAdapter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_city_list) {
            mPresent.setVPCurrentItemToCityList();
        } else if (checkedId == R.id.rb_down_manager) {
            mPresent.setVPCurrentItemToDownManage();
        }
        mPresent.notifyExpandableListviewAdapter();
    }

    // Called for download status changes. The visible lists are refreshed, and when search results
    // are shown, only the row for downName is updated in them.
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        L.e(TAG, "onDownload downName: " + downName + ",status: " + status + ",completeCode:" + completeCode);
        mPresent.notifyExpandableListviewAdapter();
        if (mPresent.isShowSearchView()) {
            mOfflineMapSearchListViewAdapter.notifySpecifiedItem(mLvSearch, downName);
        }
    }

    // After a removal, the search results are rebuilt from the current query text so the removed
    // entry shows its new state.
    @Override
    public void onRemove(boolean isOK, String cityName, String downName) {
        mPresent.notifyExpandableListviewAdapter();
        if (mPresent.isShowSearchView()) {
            mPresent.initSearchListViewAdapter(mEtSearch.getText().toString());
        }
    }

    @Override
    public void setRbDownManageChecked() {
        KeyboardStatus.hideKeyboard(mActivity);
        // Clearing the text also fires mTextWatcher, which reruns the search with an empty query.
        if (mEtSearch != null) mEtSearch.setText(R.string.nullstring);
        mRbDownManager.setChecked(true);
        cityListIndex.setVisibility(View.INVISIBLE);
        downloadMangerIndex.setVisibility(View.VISIBLE);
    }

    /**
     * 显示选择离线地图存储路径的对话框
     */
    private void showSetPath() {

        // Only one dialog is opened at a time. mCopyToExt resets to the internal choice each time
        // a new dialog is created.
        if (dialog == null || !dialog.isShowing()) {
            mCopyToExt = false;
            // create a set path dialog.
            dialog = VirtualDialogFactory.create(SetPathDialog.class);
            L.p(TAG, "path ext: " + mExtPath + " interpath: " + mInterPath);
            if (dialog != null) {
                dialog.setPath(mInterPath, mExtPath);
                dialog.setActionListener(new SetPathDialog.OnActionListener() {
                    @Override
                    public void onInnerClick() {
                        mCopyToExt = false;
                    }

                    @Override
                    public boolean onExternalClick() {
                        // Checks MapsInitializer.sdcardDir. It returns true after a copy_failed
                        // toast when the path is not writable and createNewFile reports creating
                        // it, or when the check throws. Otherwise it marks the external target and
                        // returns false.
                        File file = new File(MapsInitializer.sdcardDir);//创建文件对象声明路径即可。
                        try {
                            if (!file.canWrite()) {
                                if (file.createNewFile()) {
                                    CToast.show(R.string.copy_failed);
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            CToast.show(R.string.copy_failed);
                            return true;
                        }
                        mCopyToExt = true;
                        return false;
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                        dialog = null;
                    }

                    @Override
                    public void onEnterClick() {
                        // The chosen path is saved before the copy starts. The pair is (current
                        // source, chosen target): choosing external gives (mInterPath, mExtPath)
                        // with arg1 set to 1. If the copy fails, the handler writes the source
                        // back.
                        Pair<String, String> pair;
                        if (mCopyToExt) {
                            SpUtil.put(mContext, SP_EXT_PATH, true);
                            SpUtil.put(mContext, MAP_PATH, mExtPath);
                            pair = new Pair<>(mInterPath, mExtPath);
                        } else {
                            SpUtil.put(mContext, SP_EXT_PATH, false);
                            SpUtil.put(mContext, MAP_PATH, mInterPath);
                            pair = new Pair<>(mExtPath, mInterPath);
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.arg1 = mCopyToExt ? 1 : 0;
                        msg.obj = pair;
                        mHandler.sendMessage(msg);
                    }
                });
                dialog.show();
            }
        }
    }

    // Back from the search or no-result view clears the query and returns to the city list instead
    // of leaving. The activity's back runs only while the city list is visible.
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.et_search) {
                mPresent.showSearchListView();
                return;
            }
            if (id == R.id.ib_back) {
                if (mCityListExpandableListView.getVisibility() != View.VISIBLE) {
                    mEtSearch.setText(R.string.nullstring);
                    mPresent.showCityListListView();
                    return;
                }
                if (mFragmentActivity != null) {
                    mFragmentActivity.onBackPressed();
                }
            } else if (v.getId() == R.id.tv_set_path) {
                // Changing the path is refused while the manager reports any city as downloading.
                if (amapManager.getDownloadingCityList() != null && amapManager.getDownloadingCityList().size() > 0) {
                    CToast.show(R.string.downloading_forbidden_changepath);
                    return;
                }
                showSetPath();
            }
        }
    };

    @Override
    public void onCheckUpdate(boolean hasNew, String version) {

    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The query is lowercased before it reaches the presenter.
            mPresent.initSearchListViewAdapter(text.toLowerCase());
        }
    };

    @Override
    public void initSearchListViewAdapter(ArrayList<OfflineMapCity> cityList) {

        // The adapter is created with the first result list. Later calls swap in the new data and
        // redraw, setting the located city again and clearing the removed flag each time.
        if (mOfflineMapSearchListViewAdapter == null) {
            mOfflineMapSearchListViewAdapter = new OfflineMapSearchListViewAdapter(cityList, amapManager, mActivity);
            mOfflineMapSearchListViewAdapter.setLocatedCity(mCurrLocatedCity);
            mOfflineMapSearchListViewAdapter.setRemoved(false);
            mLvSearch.setAdapter(mOfflineMapSearchListViewAdapter);
            L.ps("OfflineMapSearchListViewAdapter", "init");
        } else {
            mOfflineMapSearchListViewAdapter.setLocatedCity(mCurrLocatedCity);
            mOfflineMapSearchListViewAdapter.setRemoved(false);
            mOfflineMapSearchListViewAdapter.setmCityList(cityList);
            mOfflineMapSearchListViewAdapter.notifyDataSetChanged();
            L.ps("OfflineMapSearchListViewAdapter", "notifyDataSetChanged");
        }

    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The adapters are notified after recoloring so their rows are rebound with the new theme
        // colors.
        mEtSearch.setTextColor(theme.color(R.color.C_InputBox_Txt));
        mEtSearch.setHintTextColor(theme.color(R.color.C_InputBox_Tips));
        mTvNoResult.setTextColor(theme.color(R.color.C_Text_Focus));
        rlDownListBg.setBackgroundColor(theme.color(R.color.C_Main_BG));
        if (mCityListAdapter != null) {
            mCityListAdapter.notifyDataSetChanged();
        }

        if (mDownloadedAdapter != null) {
            mDownloadedAdapter.notifyDataSetChanged();
        }

        if (mOfflineMapSearchListViewAdapter != null) {
            mOfflineMapSearchListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideDelete() {

    }

    @Override
    public void showDelete() {

    }

    // Holds the fragment through a weak reference, and messages whose fragment is gone are
    // dropped. Message 0 starts the copy, 1 reports a failed copy, and 2 reports a source
    // directory that cannot be listed.
    static class OfflineMapFragmentHandler extends WeakReferenceHandler<OfflineMapFragment> {

        public OfflineMapFragmentHandler(OfflineMapFragment reference) {
            super(reference);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OfflineMapFragment fragment = mWeakReferenceInstance.get();
            if (fragment == null) return;
            Pair<String, String> pair = (Pair<String, String>) msg.obj;
            boolean isOK = msg.arg1 == 1;
            switch (msg.what) {
                case 0:
                    // Copy and delete run on the pool thread. Failures come back through mHandler,
                    // so the dialog and toast are handled by the handler rather than the pool
                    // thread. A null downloaded-city list ends the task without any message.
                    CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                        if (fragment.amapManager.getDownloadOfflineMapCityList() != null) {

                            File f = new File(pair.first);
                            // File.list returns null when the path is not a directory or cannot be
                            // read. That case is reported as message 2 with the same pair and
                            // flag.
                            if (f.list() == null) {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.arg1 = isOK ? 1 : 0;
                                message.obj = pair;
                                fragment.mHandler.sendMessage(message);
                                return;
                            }
                            // On success, the source folder is deleted, the app's launch intent is
                            // set as a one-shot PendingIntent alarm, and the process exits.
                            boolean result = MyOffLineMapManager.copyFolder(pair.first, pair.second);
                            if (result) {
                                FileUtils.deleteFile(pair.first);
                                Intent intent = fragment.mActivity.getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(fragment.mActivity.getBaseContext().getPackageName());
                                PendingIntent restartIntent = PendingIntentUtil.getActivity(fragment.mActivity.getApplicationContext(),
                                        0, intent, PendingIntent.FLAG_ONE_SHOT);
                                //退出程序
                                AlarmManager mgr = (AlarmManager) fragment.mActivity.getSystemService(Context.ALARM_SERVICE);
                                if (mgr != null) {
                                    mgr.set(AlarmManager.RTC,
                                            SystemClock.elapsedRealtime() + 500, restartIntent);
                                }
                                System.exit(0);
                            } else {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.arg1 = isOK ? 1 : 0;
                                message.obj = pair;
                                fragment.mHandler.sendMessage(message);
                            }
                        }
                    });
                    break;

                case 1:
                case 2:
                    if (fragment.dialog != null) {
                        fragment.dialog.dismiss();
                    }
                    fragment.dialog = null;
                    // 复制失败时恢复为原来的存储位置
                    SpUtil.put(fragment.mContext, SP_EXT_PATH, !isOK);
                    SpUtil.put(fragment.mContext, MAP_PATH, pair.first);
                    CToast.show(msg.what == 1 ? R.string.copy_failed : R.string.copy_null);
                    break;
            }
        }
    }

    // Created during field initialization with the fragment, so it already exists before any
    // dialog can send it a message.
    private Handler mHandler = new OfflineMapFragmentHandler(this);

    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // Items are cast to String. The clicked item's text becomes the new search query
            // passed to the presenter.
            String key = (String) parent.getItemAtPosition(position);
            mPresent.initSearchListViewAdapter(key);
        }
    };

    private void locateOnce() {
    }

}
