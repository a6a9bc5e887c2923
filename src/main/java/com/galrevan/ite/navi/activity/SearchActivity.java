/*
 * Runs a search screen with three modes, kept in the static searchType. Mode 0 is the entry view
 * with history, auto-complete tips and the home and company shortcuts. Mode 1 is a paged AMap POI
 * result list in a draggable ScrollLayout over a map with up to ten markers. Mode 2 is one place's
 * detail panel, filled by three HTTP requests. Typed text goes through onInputChanged to
 * onGetInputtips, and keywords or category taps go through doPoiSearch to onPoiSearched.
 * handleBack steps back through the modes, and every chosen destination ends in startNavigation.
 */
package com.galrevan.ite.navi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.listener.AreaNameResolver;
import app.navi.listener.BaseActivity2;
import app.navi.listener.CollectClickListener;
import app.navi.listener.SearchRefreshListener;
import app.navi.listener.SearchResultClickListener3;
import app.navi.listener.ImageLoadListener;
import app.navi.listener.LocateClickListener;
import app.navi.listener.PoiMarkerClickListener;
import app.navi.listener.MarkerImageTarget;
import app.navi.listener.MarkerPhotoTarget;
import app.navi.listener.SearchPanelClickListener;
import app.navi.listener.NearbyClickListener;
import app.navi.listener.SearchFallbackItemClickListener;
import app.navi.listener.ScrollEventHandler;
import app.navi.listener.ScrollExitOffsetRunnable;
import app.navi.listener.SearchBackListener;
import app.navi.listener.SearchErrorCallback;
import app.navi.listener.SearchPoiClickListener;
import app.navi.listener.SearchResponseCallback;
import app.navi.listener.SearchResultClickListener;
import app.navi.listener.SearchItemClickListener;
import app.navi.listener.SearchScrollListener;
import app.navi.listener.SearchClearClickListener;
import app.navi.listener.WeatherCallback;
import app.navi.listener.ZoomInClickListener;
import app.navi.listener.ZoomOutClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.AutoSearchAdapter;
import com.galrevan.ite.navi.adapter.HistoryAdapter;
import com.galrevan.ite.navi.adapter.SearchResultAdapter;
import com.galrevan.ite.navi.presentation.GPSGuidePresentation;
import com.galrevan.ite.navi.view.CircleImageView;
import com.galrevan.ite.navi.view.FooterView;
import com.galrevan.ite.navi.view.InnerContentListView;
import com.galrevan.ite.navi.view.MapScaleView;
import com.galrevan.ite.navi.view.MySrcollView;
import com.galrevan.ite.navi.view.ScrollLayout;
import com.galrevan.ite.navi.view.SearchView;
import com.galrevan.ite.navi.view.TitleBar;
import com.galrevan.ite.navi.view.content.ContentListView;
import com.google.gson.Gson;

import history.HistoryBean2;

import app.model.Holder;
import app.model.LocationEvent;
import app.model.Marker2;
import app.model.NaviInfo2;
import app.model.PoiDetail;
import app.model.PoiDetailResult;

import app.city.CityCoordinates;
import app.city.CityDatabase;
import app.city.DateUtil;
import app.city.HttpCallbacks;
import app.network.ApiClient;
import city.LocationHolder;

import app.agreement.DebugLog;

import app.listeners.SearchCallback;
import app.search.SearchCallback2;

import app.data.HistoryHelper;
import app.data.HistoryLock;
import app.data.PoiDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the search field, AMap input tips, AMap POI search and both list
 * adapters. Each async result comes back into one of the overridden callbacks below on this
 * activity.
 */
public class SearchActivity extends BaseActivity2 implements SearchCallback, Inputtips.InputtipsListener,
        AutoSearchAdapter.AutoSearchHost, HistoryAdapter.HistorySearchHost, PoiSearch.OnPoiSearchListener, SearchCallback2 {

    /**
     * Screen mode: 0 entry view, 1 result list, 2 place detail. It is set by resetUIBySearchType
     * and onCreate (0), doPoiSearch (1) and showPoiDetail (2). onInputChanged, onGetInputtips and
     * handleBack read it. Being static, it is shared by every instance of the activity.
     */
    public static int searchType;
    public PoiSearch poiSearch = null;
    /**
     * One-based number of the next page to request. Fresh searches reset it to 1, and
     * onPoiSearched increments it after each successful page, so after the first page it reads 2.
     */
    public int searPage = 1;
    /**
     * Page size sent with every query. The icon loop in onPoiSearched computes its start index
     * with a literal 20 that matches this value.
     */
    public int pageSize = 20;
    /**
     * Holds every item of the current search, appended page by page. The same list object is
     * handed to SearchResultAdapter, so it is cleared in place rather than replaced, and the
     * adapter keeps seeing it.
     */
    public List<PoiItem> poiItems = new ArrayList<>();
    public SearchResultAdapter searchResultAdapter;
    /**
     * Reused buffer for the selected item's photo URLs. showPoiAt clears and refills it before
     * passing it to showPoiDetail.
     */
    public ArrayList<String> photoUrls = new ArrayList<>();
    public int selectedIndex = -1;

    /**
     * A message with what == 10 makes the detail panel's logo visible and hides its scale view.
     * The detail scroll callback drops pending 10 messages whenever the panel settles at EXIT or
     * CLOSED.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                poiDetailHolder.iv_logo.setVisibility(View.VISIBLE);
                poiDetailHolder.map_scale_view.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hosts the inflated detail panel. handleBack tests whether this frame or fl_searchresult is
     * visible to decide what one back step undoes.
     */
    @BindView(R.id.fl_search_poi_detail)
    public FrameLayout fl_search_poi_detail;
    /**
     * Hosts the inflated result list. doPoiSearch inflates a new list only while this frame is not
     * visible.
     */
    @BindView(R.id.fl_searchresult)
    public FrameLayout fl_searchresult;
    @BindView(R.id.autoSearch_listview)
    public ListView autoSearchListview;
    @BindView(R.id.history_list)
    public ListView historyList;
    @BindView(R.id.searchView)
    public SearchView searchView;
    /**
     * Holds the MapView inflated in onCreate. It is hidden in mode 0 and shown by doPoiSearch and
     * showPoiDetail.
     */
    @BindView(R.id.map_frame)
    public FrameLayout mapFrame;
    @BindView(R.id.tv_nohistory)
    public TextView tvNohistory;

    //家 公司 首页
    @BindView(R.id.tv_home_address)
    public TextView tvHomeAddress;
    @BindView(R.id.tv_company_address)
    public TextView tvCompanyAddress;
    @BindView(R.id.home_layout)
    public ConstraintLayout homeLayout;
    @BindView(R.id.company_layout)
    public ConstraintLayout companyLayout;
    @BindView(R.id.edit_home)
    public ConstraintLayout editHome;
    @BindView(R.id.edit_company)
    public ConstraintLayout editCompany;

    //无搜索结果
    @BindView(R.id.layout_noresult)
    public ConstraintLayout layout_noresult;
    /**
     * Shown only while a panel is dragged fully CLOSED, with the search text as its centre title.
     * Every other panel state hides it again.
     */
    @BindView(R.id.titleBar)
    public TitleBar titleBar;
    @BindView(R.id.title_line)
    public View title_line;

    /**
     * Home and company fields are copied from the "HOME" and "COMPANY" preferences. A missing key
     * is stored as an empty string. Coordinates are kept as text and parsed only when a shortcut
     * is tapped.
     */
    public String homeAddress;
    public String homeName;
    public String homeLongitude;
    public String homeLatitude;
    public String companyName;
    public String companyLongitude;
    public String companyLatitude;
    public String companyAddress;
    public String homePoiId;
    public String companyPoiId;
    /**
     * Region database used in onGetInputtips to turn a tip's adcode into area names.
     */
    public CityDatabase regionHelper;
    public SQLiteDatabase regionDatabase;
    /**
     * Shared destination object. prepareNavi and showPoiDetail overwrite its fields in place, and
     * the detail panel's go-there path hands it to startNavigation.
     */
    public NaviInfo2 endInfo;
    public AutoSearchAdapter autoAdapter;
    public HistoryAdapter historyAdapter;
    public PoiDbHelper dbHelper;
    public SQLiteDatabase poidatabase;
    /**
     * Centre of a nearby search, filled only from the launch bundle in onCreate.
     */
    public double latitude, longitude;
    /**
     * Set only when the stored position has both coordinates non-zero. doPoiSearch adds a query
     * location only while it is non-null.
     */
    public LatLonPoint myPoint;
    /**
     * When it equals "destination", the detail panel's go-there button gets the set-destination
     * background.
     */
    public String searchAim;
    /**
     * Text of the running search. It is used in the footer summary and put back into the search
     * field when leaving the detail panel.
     */
    public String keyword;

    /**
     * Position of the place in the detail panel. The EXIT state recentres the camera here.
     */
    public double poiLatitude;
    public double poiLongitude;

    /**
     * Only the key "bigPicMarker" is used. It holds the currently highlighted marker, which may be
     * a plain result marker or one added for the selected place.
     */
    public Map<String, Marker> markerMap = new HashMap<>();
    public List<Holder.HolderEntry> holderItems = new ArrayList<>();
    public ArrayList<String> historyName = new ArrayList<>();
    /**
     * Parallel to tips, one entry per tip in the same order. The adapter can index all three lists
     * alike because tips with no adcode get empty strings here.
     */
    public List<String> tipNames = new ArrayList<>();
    public List<String> tipCities = new ArrayList<>();

    /**
     * Parses the vendor's place-detail JSON and builds an UpdateGaikuangTask with a photo list and
     * an introduction. Vendor photos are written into the given list in place, so a caller holding
     * that list sees them too. The task is posted with runOnUiThread, so this may be called from a
     * background callback thread. A non-200 status still posts the task, with the original photos
     * and no introduction. A parse failure or null result is only logged, and nothing is posted.
     */
    public static void resolvePoiDetail(SearchActivity activity, String json, ArrayList list, int index,
            double latitude, double longitude) {
        Gson gson = new Gson();
        try {
            // a null parse result is treated as a failure
            PoiDetailResult result = Objects.requireNonNull(gson.fromJson(json, PoiDetailResult.class));
            Log.e("DTQ", "poiDetailBean.getStatusCode() = " + result.statusCode);
            // A null list becomes a new empty list, so a place with no AMap photos can still take
            // the vendor's.
            ArrayList pics = list != null ? list : new ArrayList();
            UpdateGaikuangTask task = new UpdateGaikuangTask(activity, pics);
            // The vendor's photos are shown when AMap gave the place none.
            if (result.statusCode == 200 && result.data != null) {
                if (pics.isEmpty() && result.data.picUrls != null) {
                    pics.addAll(result.data.picUrls);
                }
                task.introduce = result.data.introduce;
            }
            activity.runOnUiThread(task);
        } catch (Exception e) {
            Log.e("DTQ", "resolvePoiDetail fail");
        }
    }

    /**
     * A submitted keyword starts a fresh search in the current city. Type 0 means no 5000 m circle
     * is set, and the query is centred on the stored position.
     */
    @Override
    public void onKeywordSubmit(String s) {
        if (poiItems != null) {
            poiItems.clear();
            // picResIds is cleared together with poiItems so that icon index i keeps matching item
            // i, and the icon loop for page 1 starts at index 0.
            picResIds.clear();
        }
        searPage = 1;
        doPoiSearch(s, 1, 0, LocationHolder.CoordHolder.INSTANCE.city, LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
    }

    @Override
    public void onSearchCancel() {

    }

    @Override
    public void onKeywordSelected(String s) {

    }

    /**
     * Dismissing and clearing the search both go back to entry mode.
     */
    @Override
    public void onSearchDismissed() {

        resetUIBySearchType();
    }

    @Override
    public void onSearchCleared() {
        resetUIBySearchType();
    }

    /**
     * Returns to entry mode 0. It drops the inflated result and detail views, clears every map
     * overlay, hides the map and the no-result layout, and opens the keyboard. poiItems and
     * searchResultAdapter are kept. Because fl_searchresult ends hidden, the next doPoiSearch
     * inflates a new result view.
     */
    public final void resetUIBySearchType() {
        searchType = 0;

        searchView.requestEditFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // aMap.clear removes all markers, including the own-position marker added in onCreate.
        // markerList still holds references to the removed markers.
        aMap.clear();
        mapFrame.setVisibility(View.GONE);
        fl_searchresult.setVisibility(View.GONE);
        if (searchResultView != null) {
            fl_searchresult.removeView(searchResultView);
        }

        if (poiDetailView != null) {
            fl_search_poi_detail.removeView(poiDetailView);
        }
        fl_search_poi_detail.setVisibility(View.GONE);
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        }

        if (layout_noresult.getVisibility() == View.VISIBLE) {
            layout_noresult.setVisibility(View.GONE);
        }

        Log.e("DTQ", "setOriginalUI  tvSearch Visible");
        searchView.tvSearch.setVisibility(View.VISIBLE);
        searchView.btnSearch.setVisibility(View.INVISIBLE);
        searchView.view_line.setVisibility(View.VISIBLE);
        Log.e("DTQ", "SearchActivity.searchType = " + searchType);
        // searchType has just been set to 0. The delete button then depends only on whether the
        // field holds text.
        if (searchType == 0) {
            if (TextUtils.isEmpty(searchView.searchET.getText().toString())) {
                searchView.btnDelete.setVisibility(View.GONE);
            } else {
                searchView.btnDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created together with each inflated result list. onPoiSearched removes it and attaches it
     * again after every page.
     */
    public FooterView footerView;
    public ContentListView searchResultList;
    public ScrollLayout searchResultScroll;
    public View searchResultView;
    public TextView footTextView;
    /**
     * Total page count reported by the last successful result. It decides the footer state.
     */
    public int pageCount;
    /**
     * True once the footer summary has been written for the current search, so later pages do not
     * rewrite it. doPoiSearch sets it back to false only when a footer already exists.
     */
    public boolean isShow = false;
    /**
     * Reacts when the result panel settles. At EXIT, with the panel pushed down, the markers are
     * fitted with a 50 dp bottom padding. At CLOSED the title bar appears. At OPENED the bottom
     * padding is half the screen plus 50 dp, so the markers sit above the panel. For example, a
     * 1920 px screen at density 3 gives 960 + 150 = 1110 px.
     */
    public ScrollLayout.ScrollCallback mainScrollListener = new ScrollLayout.ScrollCallback() {
        @Override
        public void onScrollFinished(ScrollLayout.ScrollState status) {
            Log.e("DTQ666", "onScrollFinished  status = " + status);

            if (status.equals(ScrollLayout.ScrollState.EXIT)) {
                footTextView.setVisibility(View.VISIBLE);
                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                    title_line.setVisibility(View.GONE);
                }

                zoomToMarkers(DateUtil.dpToPx(SearchActivity.this, 50), DateUtil.dpToPx(SearchActivity.this, 50), DateUtil.dpToPx(SearchActivity.this, 140), DateUtil.dpToPx(SearchActivity.this, 50));
            } else if (status.equals(ScrollLayout.ScrollState.CLOSED)) {

                title_line.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setCenterTxt(searchView.getEditText());
            } else if (status.equals(ScrollLayout.ScrollState.OPENED)) {
                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                    title_line.setVisibility(View.GONE);
                }
                zoomToMarkers(DateUtil.dpToPx(SearchActivity.this, 50), DateUtil.dpToPx(SearchActivity.this, 50), DateUtil.dpToPx(SearchActivity.this, 140),
                        DateUtil.getScreenHeight(SearchActivity.this) / 2 + DateUtil.dpToPx(SearchActivity.this, 50));
            }
        }

        @Override
        public void onScrollProgressChanged(float progress) {
            if (footTextView.getVisibility() == View.VISIBLE) {
                footTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onChildScroll(int offset) {
            DebugLog.log("onChildScroll  top = ", offset, "DTQ666");
        }
    };

    /**
     * Views of the detail panel, rebuilt each time showPoiDetail inflates a new panel.
     */
    public ViewHolder poiDetailHolder;
    public View poiDetailView;

    /**
     * 0 after a fresh detail panel or after EXIT, 1 after CLOSED. On OPENED, the camera shifts
     * only when coming from mode 0. The shift is a quarter of the screen height minus 15 dp, for
     * example 480 − 45 = 435 px on a 1920 px screen at density 3, which moves the place above the
     * half-open panel.
     */
    public int mapCameraMode = -1;
    public ScrollLayout.ScrollCallback poiDetailScrollListener = new ScrollLayout.ScrollCallback() {
        @Override
        public void onScrollFinished(ScrollLayout.ScrollState status) {
            // Keeps the last settled state of the detail panel for other classes to read.
            scrollStatus = status;
            if (status.equals(ScrollLayout.ScrollState.EXIT)) {
                // Cancels a pending message 10, so the logo and scale view are not changed after
                // the panel has settled.
                handler.removeMessages(10);
                mapCameraMode = 0;
                // The check on btnGothere alone decides for the whole group, since a drag hides
                // these controls together.
                if (poiDetailHolder.btnGothere.getVisibility() != View.VISIBLE) {
                    poiDetailHolder.btnGothere.setVisibility(View.VISIBLE);
                    poiDetailHolder.btnReturnmylocation.setVisibility(View.VISIBLE);
                    poiDetailHolder.iv_logo.setVisibility(View.VISIBLE);
                    poiDetailHolder.zoomLayout.setVisibility(View.VISIBLE);
                }

                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(poiLatitude, poiLongitude)));
            } else if (status.equals(ScrollLayout.ScrollState.CLOSED)) {
                handler.removeMessages(10);
                mapCameraMode = 1;
                title_line.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setCenterTxt(searchView.getEditText());
            } else if (status.equals(ScrollLayout.ScrollState.OPENED)) {
                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                    title_line.setVisibility(View.GONE);
                }

                if (mapCameraMode == 0) {
                    aMap.animateCamera(CameraUpdateFactory.scrollBy(0, DateUtil.getScreenHeight(SearchActivity.this) / 4 - DateUtil.dpToPx(SearchActivity.this, 15)));
                }
            }

        }

        @Override
        public void onScrollProgressChanged(float progress) {
            if (poiDetailHolder.btnGothere.getVisibility() == View.VISIBLE) {
                poiDetailHolder.btnGothere.setVisibility(View.GONE);
                poiDetailHolder.btnReturnmylocation.setVisibility(View.GONE);
                poiDetailHolder.iv_logo.setVisibility(View.INVISIBLE);
                poiDetailHolder.map_scale_view.setVisibility(View.INVISIBLE);
                poiDetailHolder.zoomLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onChildScroll(int offset) {

        }
    };

    public ScrollLayout.ScrollState scrollStatus;

    /**
     * Prepares a panel: minimum offset 0, exit offset 50 dp, exit and horizontal drags allowed,
     * then starts it open. The second setMaxOffset call runs after setToOpen and leaves the
     * maximum at half the screen width, for example 540 px on a 1080 px wide screen.
     */
    public final void setupScrollLayout(ScrollLayout mScrollLayout) {
        mScrollLayout.setMinOffset(0);
        mScrollLayout.setMaxOffset(DateUtil.dpToPx(this, 140));
        mScrollLayout.setExitOffset(DateUtil.dpToPx(this, 50));
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToOpen();
        mScrollLayout.setMaxOffset(DateUtil.getScreenWidth(this) / 2);
    }

    /**
     * Non-null only when the launch bundle carries a place. Back from that detail panel then
     * finishes the activity instead of returning to a list.
     */
    public PoiDetail poiDetailBean;

    public String homeCity;
    public String companyProvince;
    public String companyCity;
    public String homeProvince;
    /**
     * Non-empty when the screen was launched for a nearby search. Back from the result list then
     * finishes the activity instead of showing the entry view.
     */
    public String nearbySearchTxt;
    public String homeDistrict;
    public String companyDistrict;
    public String inputtext;
    /**
     * Shared with autoAdapter. onGetInputtips refills it in place.
     */
    public List<Tip> tips;
    public AMap aMap;
    public UiSettings uiSettings;

    /**
     * Shared with historyAdapter. updateLogin refills it in place.
     */
    public ArrayList<HistoryBean2> historyBeans;

    /**
     * The order matters. Views are bound first, because later steps use them. The AMap privacy
     * settings are made before any search object is built. The MapView is inflated and given
     * onCreate before getMap, and the adapters and databases are set up before the launch bundle
     * can start a search or open a place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The map layout is inflated with no parent, then added to mapFrame by hand.
        View amapView = inflater.inflate(R.layout.amap, null);
        mapView = (MapView) amapView.findViewById(R.id.amapView);
        mapFrame.addView(amapView);
        Log.e("DTQ", "----------- initMap ----------------");
        // MapView needs each lifecycle call forwarded. onResume, onPause and onDestroy below do
        // the same.
        mapView.onCreate(savedInstanceState);
        mapFrame.setVisibility(View.GONE);

        endInfo = new NaviInfo2();

        tips = new ArrayList<>();
        historyBeans = new ArrayList<>();

        searchType = 0;
        if (LocationHolder.CoordHolder.INSTANCE.latitude != 0 && LocationHolder.CoordHolder.INSTANCE.longitude != 0) {
            myPoint = new LatLonPoint(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
        }

        searchView.setListener(this);

        autoAdapter = new AutoSearchAdapter(tips, this, 0);
        autoAdapter.searchHost = this;
        autoSearchListview.setAdapter(autoAdapter);

        historyAdapter = new HistoryAdapter(historyBeans, this, true);
        historyAdapter.searchHost = this;
        historyList.setAdapter(historyAdapter);

        dbHelper = new PoiDbHelper(this);
        // copy the bundled POI database from the assets on first start
        String dbPath = getDatabasePath("poi2.db").getPath();
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(dbPath);
                InputStream inputStream = dbHelper.context.getAssets().open("poi2.db");
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The table POI3333 in this database maps a six-character type code to a showpic flag and
        // a picname. onPoiSearched queries it and catches any failure.
        poidatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

        regionHelper = new CityDatabase(this);
        regionDatabase = regionHelper.openCityDb(getPackageName());

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setLoadOfflineData(true);
        uiSettings = aMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(true);
        // A negative bottom margin moves the map logo down by 70.
        uiSettings.setLogoBottomMargin(-70);
        uiSettings.setCompassEnabled(false);
        aMap.setTrafficEnabled(true);
        aMap.setMinZoomLevel(5);

        // Marks the stored current position. The first aMap.clear in a search or a reset removes
        // it.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_positon_small));
        markerOption.position(new LatLng(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude));
        aMap.addMarker(markerOption);
        aMap.setOnMarkerClickListener(new PoiMarkerClickListener(this));
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude)));
        autoSearchListview.setOnItemClickListener(new SearchPoiClickListener(this));
        historyList.setOnItemClickListener(new SearchResultClickListener(this));
        titleBar.setTitleBarCallBack(new SearchBackListener(this));
        aMap.setOnCameraChangeListener(new MapCameraListener(this));

        if (historyBeans != null) {
            historyBeans.clear();
        }
        loadHomeAddress();
        loadCompanyAddress();

        // The top-level extra is read first. If a launch bundle is present, its own searchAim
        // value replaces it.
        searchAim = getIntent().getStringExtra("searchAim");
        Log.e("DTQ", "searchAim = " + searchAim);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle searchResultBundle = intent.getBundleExtra("searchResultBundle");

            poiDetailBean = null;
            if (searchResultBundle != null) {

                // The key is read as spelled. When true, the keyboard is opened at once.
                boolean isKeybord = searchResultBundle.getBoolean("isKeybord");
                if (isKeybord) {
                    Log.e("DTQ", "请求弹出键盘");
                    searchView.requestEditFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                nearbySearchTxt = searchResultBundle.getString("nearbySearchTxt");
                searchAim = searchResultBundle.getString("searchAim");
                Log.e("DTQ", "searchAim = " + searchAim);
                poiDetailBean = (PoiDetail) searchResultBundle.getSerializable("naviPoiDetailBean");

                // A nearby search uses the bundle's coordinates and type 1, which limits results
                // to a 5000 m circle around that point.
                if (!TextUtils.isEmpty(nearbySearchTxt)) {
                    searchView.setText(nearbySearchTxt);
                    if (poiItems != null) {
                        poiItems.clear();
                        picResIds.clear();
                    }
                    latitude = searchResultBundle.getDouble("latitude");
                    longitude = searchResultBundle.getDouble("longitude");
                    searPage = 1;
                    doPoiSearch(nearbySearchTxt, searPage, 1, LocationHolder.CoordHolder.INSTANCE.city, latitude, longitude);
                }

                // A place given at launch opens its detail panel directly. rcgmode 13 is neither
                // -1 nor 11, so showPoiDetail sets zoomLevel to 13 and adds a single big marker at
                // zoom 15.
                if (poiDetailBean != null) {
                    searchView.setText(poiDetailBean.title);
                    if (poiItems != null) {
                        poiItems.clear();
                        picResIds.clear();
                    }
                    showPoiDetail(13, poiDetailBean.title, poiDetailBean.subtitle, poiDetailBean.latitude, poiDetailBean
                            .longitude, -1, null, poiDetailBean.province, poiDetailBean
                            .city, null, poiDetailBean.district);

                }
            }
        }
        // Keeps the last non-zero bottom system inset. A later zero does not overwrite it.
        // showPoiDetail subtracts this value from the exit offset of a launch-opened detail panel
        // when a navigation bar is present.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (insets.getSystemWindowInsetBottom() != 0) {
                    bottomInset = insets.getSystemWindowInsetBottom();
                }
                Log.e("DTQ5533", "bottomInset  = " + bottomInset);

                return insets;
            }
        });
    }

    public int bottomInset;

    /**
     * Acts only in entry mode. Empty text shows the history list. Any other text shows the tips
     * list and sends an async tips request for the stored city, biased to the stored position. The
     * answer arrives in onGetInputtips.
     */
    @Override
    public void onInputChanged(String inputText) {

        this.inputtext = inputText;
        if (searchType == 0) {
            if (TextUtils.isEmpty(inputText)) {

                historyList.setVisibility(View.VISIBLE);
                autoSearchListview.setVisibility(View.GONE);
            } else {

                historyList.setVisibility(View.GONE);
                autoSearchListview.setVisibility(View.VISIBLE);
                InputtipsQuery inputtipsQuery = new InputtipsQuery(inputText, LocationHolder.CoordHolder.INSTANCE.city);
                inputtipsQuery.setLocation(new LatLonPoint(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude));
                Inputtips inputTips = new Inputtips(this, inputtipsQuery);
                inputTips.setInputtipsListener(this);
                inputTips.requestInputtipsAsyn();
            }
        }

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        DebugLog.log("autoSearch code = ", rCode, "DTQ");
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回

            if (tips != null) {
                tips.clear();
            }
            if (tipNames != null) {
                tipNames.clear();
            }
            if (tipCities != null) {
                tipCities.clear();
            }
            tips.addAll(tipList);
            for (int i = 0; i < tipList.size(); i++) {
                // A tip without an adcode still adds empty entries, so both lists stay
                // index-aligned with tips.
                if (TextUtils.isEmpty(tipList.get(i).getAdcode())) {
                    tipNames.add("");
                    tipCities.add("");
                } else {

                    String proviceCity = tipList.get(i).getAdcode();
                    String provice = AreaNameResolver.queryByCode(proviceCity.substring(0, 4), "00", regionHelper, regionDatabase);
                    String cityName = regionHelper.queryCityName(regionDatabase, proviceCity);
                    proviceCity = provice + "-" + cityName;
                    String city = AreaNameResolver.queryByCode(tipList.get(i).getAdcode().substring(0, 4), "00", regionHelper, regionDatabase);
                    if (city.contains("市辖区")) {
                        city = city.replace("市辖区", "");
                    }
                    tipCities.add(city);
                    if (TextUtils.isEmpty(tipList.get(i).getAddress())) {
                        tipNames.add(proviceCity);
                    } else {
                        proviceCity += "-";
                        proviceCity += tipList.get(i).getAddress();
                        tipNames.add(proviceCity);
                    }
                }
            }
            autoAdapter.addresses = tipNames;
            autoAdapter.cities = tipCities;
            autoAdapter.keyword = inputtext;
            autoAdapter.notifyDataSetChanged();
            // The search button is shown only in entry mode, because the result arrives
            // asynchronously and the mode may have changed since the request.
            if (searchType == 0) {
                searchView.showSearchButton();
            }
        } else {
            Toast.makeText(this, "暂无收索结果", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the shared endInfo and starts navigation. When the name is empty, the address is used
     * as the destination name.
     */
    public void prepareNavi(int rcgmode, String poiId, double latitude, double longitude, String name, String address, String province, String city) {
        endInfo.latitude = latitude;
        endInfo.longitude = longitude;
        if (TextUtils.isEmpty(name)) {
            endInfo.name = address;
        } else {
            endInfo.name = name;
        }
        endInfo.poiId = poiId;
        endInfo.address = address;
        endInfo.city = city;
        endInfo.province = province;
        startNavigation(endInfo);
    }

    /**
     * One entry per item that went through the icon branch, -1 when no fallback image applies.
     * SearchResultAdapter receives this list as fallbackIcons.
     */
    public List<Integer> picResIds = new ArrayList<>();
    /**
     * Markers of the current result set, at most ten. The first one is the big marker.
     * zoomToMarkers frames them all.
     */
    public List<Marker> markerList = new ArrayList<>();

    /**
     * Appends the returned page to poiItems. An empty list shows the no-result layout. Otherwise
     * the first item's type code picks text-only or icon rows, icons are computed for the new page
     * only, the footer is updated, and searPage advances. Markers are then rebuilt from the first
     * ten accumulated items and framed above the half-open panel.
     */
    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {

        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {

            for (PoiItem item : result.getPois()) {
                poiItems.add(item);
            }
            if (poiItems.size() == 0) {
                mapFrame.setVisibility(View.INVISIBLE);
                layout_noresult.setVisibility(View.VISIBLE);
            } else {
                mapFrame.setVisibility(View.VISIBLE);
                layout_noresult.setVisibility(View.INVISIBLE);

                // The table keys on six characters, so a longer type code keeps only its first
                // six.
                String typeCode = poiItems.get(0).getTypeCode();
                if (typeCode.length() > 6) {
                    typeCode = typeCode.substring(0, 6);
                }
                // Stays -1 when the table has no row or the query throws, and -1 selects the icon
                // branch, like any value other than 0.
                int showPic = -1;
                try {
                    Cursor cursor = poidatabase.rawQuery("select * from POI3333 where typeid = ?", new String[]{typeCode});
                    if (cursor.moveToFirst()) {
                        showPic = cursor.getInt(cursor.getColumnIndex("showpic"));
                        cursor.moveToNext();
                        cursor.close();
                    } else {
                        showPic = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showPic == 0) {
                    Log.e("DTQ", "不显示图片 0000");
                    searchResultAdapter.viewType = 0;
                } else {
                    Log.e("DTQ", "显示图片 11111");
                    searchResultAdapter.viewType = 1;
                    // Starts at the first item of the page just received. For page 2, searPage is
                    // still 2 here, so the loop starts at index 20.
                    for (int i = (searPage - 1) * 20; i < poiItems.size(); i++) {
                        String typeId = poiItems.get(i).getTypeCode();
                        String typeid = typeId.substring(0, 6);
                        String picName = "";
                        try {
                            Cursor cursor = poidatabase.rawQuery("select * from POI3333 where typeid = ?", new String[]{typeid});
                            if (cursor.moveToFirst()) {
                                picName = cursor.getString(cursor.getColumnIndex("picname"));
                                cursor.moveToNext();
                                cursor.close();
                            } else {
                                picName = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Known category names in picname map to bundled default images. An empty
                        // or unknown name gives -1.
                        int picResId = -1;
                        if (!TextUtils.isEmpty(picName)) {
                            switch (picName) {
                                case "住宿":
                                    picResId = R.mipmap.img_near_default_accommodation;
                                    break;
                                case "学校":
                                    picResId = R.mipmap.img_near_default_school;
                                    break;
                                case "美食":
                                    picResId = R.mipmap.img_near_default_food;
                                    break;
                                case "购物":
                                    picResId = R.mipmap.img_near_default_shopping;
                                    break;
                                case "冷饮店":
                                    picResId = R.mipmap.img_near_default_cold_drink_shop;
                                    break;
                                case "咖啡厅":
                                    picResId = R.mipmap.img_near_default_coffee_shop;
                                    break;
                                case "影剧院":
                                    picResId = R.mipmap.img_near_default_movie_theater;
                                    break;
                                case "甜品店":
                                    picResId = R.mipmap.img_near_default_sweet_shop;
                                    break;
                                case "糕饼店":
                                    picResId = R.mipmap.img_near_default_cake_shop;
                                    break;
                                case "茶艺馆":
                                    picResId = R.mipmap.img_near_default_the_author;
                                    break;
                                case "婴儿服务场所":
                                    picResId = R.mipmap.img_near_default_baby_service;
                                    break;
                                case "传媒机构":
                                    picResId = R.mipmap.img_near_default_media;
                                    break;
                                case "体育休闲":
                                    picResId = R.mipmap.img_near_default_sports_leisure;
                                    break;
                                case "汽车养护":
                                    picResId = R.mipmap.img_near_default_car_maintenance;
                                    break;
                                case "科教文化":
                                    picResId = R.mipmap.img_near_default_education;
                                    break;
                                case "美容美发":
                                    picResId = R.mipmap.img_near_default_beauty_salon;
                                    break;
                                case "风景名胜":
                                    picResId = R.mipmap.img_near_default_scenery;
                                    break;
                                case "休闲餐饮场所":
                                    picResId = R.mipmap.img_near_default_casual_dining;
                                    break;
                                default:
                                    picResId = -1;
                                    break;
                            }
                        }
                        picResIds.add(picResId);
                    }
                    // The same list object is assigned after every page, so the adapter sees the
                    // icons of all pages appended so far.
                    searchResultAdapter.fallbackIcons = picResIds;
                }

                if (searchResultList != null) {
                    Log.e("DTQ", "searchResultAdapter   notify  list.size = " + poiItems.size());
                    searchResultAdapter.notifyDataSetChanged();
                    searchResultList.setVisibility(View.VISIBLE);
                    // The footer is attached after every page, with any earlier copy removed first.
                    searchResultList.removeFooterView(footerView);
                    searchResultList.addFooterView(footerView);
                }

                // Counts only this page's items. Because isShow blocks rewrites, the summary shows
                // the count of the first page after a reset, for example 20 when a full page came
                // back.
                int total = result.getPois().size();
                if (footTextView == null) {
                    Log.e("DTQerror", "text_foot == null");

                } else {
                    if (!isShow) {
                        footTextView.setText("共找到“" + keyword + "”相关" + total + "个结果");
                        // The keyword's first position in the composed text is coloured over
                        // keyword.length characters. A keyword that is not found leaves the text
                        // plain.
                        int index = footTextView.getText().toString().indexOf(keyword);
                        if (index != -1) {
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(footTextView.getText().toString());
                            ForegroundColorSpan kColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_text));
                            spannableString.setSpan(kColorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            footTextView.setText(spannableString);
                        }
                    }
                    isShow = true;

                }

                pageCount = result.getPageCount();
                footerView.setTotal(result.getPois().size());
                // 0 or 1 total pages puts the footer in state 2, more pages in state 1.
                if (pageCount == 1 || pageCount == 0) {
                    footerView.setState(2);
                } else {
                    footerView.setState(1);
                }

                // Advances only after a successful page, so a failed request retries the same page
                // number.
                searPage++;

                List<PoiItem> pais = poiItems;
                // Rebuilt from every accumulated item. After page 2 loads, the markers still come
                // from the first ten items of page 1.
                if (latLonPoints == null) {
                    latLonPoints = new ArrayList<>();
                } else {
                    latLonPoints.clear();
                }
                for (int i = 0; i < pais.size(); i++) {
                    LatLonPoint latLonPoint = pais.get(i).getLatLonPoint();
                    latLonPoints.add(latLonPoint);

                }
                List<LatLonPoint> points = latLonPoints;
                aMap.clear();
                markerList = new ArrayList<>();
                // At most ten markers: 25 items give 10 markers, 4 items give 4.
                if (points.size() >= 10) {
                    markerCount = 10;
                } else {
                    markerCount = points.size();
                }
                for (int i = 0; i < markerCount; i++) {
                    LatLng latLng = new LatLng(points.get(i).getLatitude(),
                            points.get(i).getLongitude());

                    BitmapDescriptor descriptor = null;
                    if (i == 0) {
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big);
                    } else {
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_small);
                    }

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(descriptor);
                    markerOptions.position(latLng);
                    Marker marker = aMap.addMarker(markerOptions);
                    // The title carries the marker's position in the list as text. Info windows
                    // are turned off.
                    marker.setTitle(i + "");
                    marker.setInfoWindowEnable(false);
                    // The first marker is drawn above the others and recorded as the highlighted
                    // marker.
                    if (i == 0) {
                        marker.setZIndex(1);
                        markerMap.put("bigPicMarker", marker);
                    }

                    markerList.add(marker);
                }

                int padding_left = DateUtil.dpToPx(this, 50);
                int padding_top = DateUtil.dpToPx(this, 50);
                // The right padding is 130 dp. The bottom padding is half the screen height plus
                // 80 dp, which keeps the markers above the half-open panel.
                int padding_right = DateUtil.dpToPx(this, 130);
                int padding_bottom = DateUtil.getScreenHeight(this) / 2 + DateUtil.dpToPx(this, 80);

                zoomToMarkers(padding_left, padding_top, padding_right, padding_bottom);

            }
        } else {
            Toast.makeText(this, "检索异常,请稍后再试", Toast.LENGTH_SHORT).show();
        }
        // Runs after success and failure alike, so the search field never stays in its loading
        // state.
        searchView.resetSearchState();

        if (DateUtil.isKeyboardShown(this)) {
            DateUtil.hideKeyboard(this);

        }

    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    public int markerCount = -1;

    /**
     * An edit button always opens the setup page, with setType 1 for home and 2 for company. A
     * shortcut opens setup when no name is stored, otherwise it navigates to the stored place. The
     * first three category buttons start a fresh nearby search within 5000 m of the current
     * position. The last one opens the more-nearby page with the position and searchAim.
     */
    @OnClick({R.id.edit_company, R.id.company_layout, R.id.edit_home, R.id.home_layout, 6074, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4})
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.edit_company) {
            Bundle bundle = new Bundle();
            bundle.putInt("setType", 2);
            startPageWithKey(SetHomeAndcompanyActivity.class, bundle, "set");

        } else if (id == R.id.company_layout) {
            if (TextUtils.isEmpty(companyName)) {
                Bundle bundle = new Bundle();
                bundle.putInt("setType", 2);
                startPageWithKey(SetHomeAndcompanyActivity.class, bundle, "set");
            } else {
                NaviInfo2 naviInfo = new NaviInfo2();
                // Double.parseDouble needs the stored coordinate text to be a number. The name
                // check above only shows that something was saved.
                naviInfo.longitude = Double.parseDouble(companyLongitude);
                naviInfo.latitude = Double.parseDouble(companyLatitude);
                naviInfo.name = companyName;
                naviInfo.poiId = companyPoiId;
                naviInfo.address = companyAddress;
                naviInfo.province = companyProvince;
                naviInfo.city = companyCity;
                naviInfo.district = companyDistrict;
                startNavigation(naviInfo);
            }

        } else if (id == R.id.edit_home) {
            Bundle bundle = new Bundle();
            bundle.putInt("setType", 1);
            startPageWithKey(SetHomeAndcompanyActivity.class, bundle, "set");
        } else if (id == R.id.home_layout) {
            if (TextUtils.isEmpty(homeName)) {
                Bundle bundle = new Bundle();
                bundle.putInt("setType", 1);
                startPageWithKey(SetHomeAndcompanyActivity.class, bundle, "set");
            } else {
                NaviInfo2 naviInfo = new NaviInfo2();
                naviInfo.longitude = Double.parseDouble(homeLongitude);
                naviInfo.latitude = Double.parseDouble(homeLatitude);
                naviInfo.name = homeName;
                naviInfo.poiId = homePoiId;
                naviInfo.address = homeAddress;
                naviInfo.province = homeProvince;
                naviInfo.city = homeCity;
                naviInfo.district = homeDistrict;
                startNavigation(naviInfo);
            }

        } else if (id == R.id.tv_1) {  // 景点
            poiItems.clear();
            picResIds.clear();
            searPage = 1;
            doPoiSearch("景点", searPage, 1, LocationHolder.CoordHolder.INSTANCE.city, LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
            // The text is set after doPoiSearch has switched to mode 1, so any onInputChanged it
            // triggers skips the tips request.
            searchView.setText("景点");
        } else if (id == R.id.tv_2) {//美食
            poiItems.clear();
            picResIds.clear();
            searPage = 1;
            doPoiSearch("美食", searPage, 1, LocationHolder.CoordHolder.INSTANCE.city, LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
            searchView.setText("美食");
        } else if (id == R.id.tv_3) {//加油站
            poiItems.clear();
            picResIds.clear();
            searPage = 1;

            doPoiSearch("加油站", searPage, 1, LocationHolder.CoordHolder.INSTANCE.city, LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
            searchView.setText("加油站");
        } else if (id == R.id.tv_4) {//更多
            Bundle bundleNearby = new Bundle();
            bundleNearby.putDouble("latitude", LocationHolder.CoordHolder.INSTANCE.latitude);
            bundleNearby.putDouble("longitude", LocationHolder.CoordHolder.INSTANCE.longitude);
            bundleNearby.putString("searchAim", searchAim);
            startPageWithKey(MoreNearbyActivity.class, bundleNearby, "moreNearbyBundle");
        }

    }

    /**
     * Mode 0 finishes. Mode 1 finishes after a nearby launch, otherwise returns to the entry view
     * with an empty field. In mode 2, a launch-opened place finishes. If zoomLevel has changed
     * from its initial 10, the detail panel is dropped and the result list and markers come back.
     * A zoomLevel still at 10 restores the entry view.
     */
    @Override
    public void handleBack() {
        switch (searchType) {
            case 0:
                finish();
                break;
            case 1:
                if (TextUtils.isEmpty(nearbySearchTxt)) {
                    resetUIBySearchType();
                    searchView.setText("");
                } else {
                    finish();
                }
                break;
            case 2:
                if (fl_search_poi_detail.getVisibility() == View.VISIBLE) {
                    if (poiDetailBean == null) {
                        if (zoomLevel != 10) {
                            if (poiDetailView != null) {
                                fl_search_poi_detail.removeView(poiDetailView);
                            }

                            searchView.setText(keyword);
                            fl_search_poi_detail.setVisibility(View.GONE);
                            fl_searchresult.setVisibility(View.VISIBLE);
                            // Puts the result markers back and frames them the way the OPENED
                            // state does.
                            resetMarkers();
                        } else {
                            resetUIBySearchType();
                            searchView.setText("");
                        }
                    } else {
                        finish();
                    }
                } else if (fl_searchresult.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(nearbySearchTxt)) {
                        resetUIBySearchType();
                        searchView.setText("");
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * While the keyboard is shown, back only hides it. Only the next press reaches handleBack.
     */
    @Override
    public void onBackPressed() {
        if (DateUtil.isKeyboardShown(this)) {
            DateUtil.hideKeyboard(this);
            return;
        }
        handleBack();
    }

    /**
     * Builds bounds over every marker in markerList and animates the camera to them over 350 ms.
     * The paddings are in pixels. With no markers, the camera stays where it is.
     */
    public final void zoomToMarkers(int padding_left, int padding_top, int padding_right, int padding_bottom) {
        if (markerList != null && markerList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < markerList.size(); i++) {
                builder.include(markerList.get(i).getPosition());
            }
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding_left, padding_top, padding_right, padding_bottom);
            aMap.animateCamera(update, 350, null);

        }
    }

    /**
     * Removes the marker stored as highlighted, sets the list markers' icons and makes them
     * visible again, then frames them.
     */
    public final void resetMarkers() {
        if (markerMap.get("bigPicMarker") != null) {
            markerMap.get("bigPicMarker").remove();
        }

        if (markerList != null) {
            for (int i = 0; i < markerList.size(); i++) {
                markerList.get(0).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big));
                markerMap.put("bigPicMarker", markerList.get(0));
                markerList.get(0).setVisible(true);

                markerList.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_small));
                markerList.get(i).setVisible(true);
            }
        }

        int padding_left = DateUtil.dpToPx(this, 50);
        int padding_top = DateUtil.dpToPx(this, 50);
        int padding_right = DateUtil.dpToPx(this, 140);
        // Same paddings as the OPENED state of the result panel, so the markers sit above it.
        int padding_bottom = DateUtil.getScreenHeight(this) / 2 + DateUtil.dpToPx(this, 50);
        zoomToMarkers(padding_left, padding_top, padding_right, padding_bottom);
    }

    //设置家或者公司
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeAndCompany(Marker2 answerEvent) {

        Log.e("DTQ999", "updateHomeAndCompany");
        loadCompanyAddress();
        loadHomeAddress();

    }

    /**
     * Switches to mode 1. If the result frame is hidden, it inflates a new result view. The
     * adapter is created only once, bound to poiItems, and reused. A new footer is created, and
     * the panel is set to OPENED directly. It then builds an AMap query for the keyword and sends
     * it asynchronously, and onPoiSearched receives the result.
     */
    public final void doPoiSearch(String keywords, int searPage, int type, String city, double latitude, double longitude) {

        Log.e("DTQ8877", "searchTxt = " + keywords + "searPage = " + searPage);
        searchType = 1;
        // A new search must write the footer summary again, so isShow is cleared whenever a footer
        // already exists.
        if (footerView != null) {
            footerView.setTotal(false);
            isShow = false;
        }

        mapFrame.setVisibility(View.VISIBLE);
        if (fl_searchresult.getVisibility() != View.VISIBLE) {

            Log.e("DTQ", "fl_searchresult 不可见-> 可见");
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            searchResultView = layoutInflater.inflate(R.layout.searchresult_list, null);
            searchResultScroll = (ScrollLayout) searchResultView.findViewById(R.id.scroll_down_layout);
            searchResultList = (ContentListView) searchResultView.findViewById(R.id.listview_searchresult);
            if (searchResultAdapter == null) {
                Log.e("DTQ", "11111111初始化 searchResultAdapter");
                searchResultAdapter = new SearchResultAdapter(poiItems, this, this);

            }

            searchResultList.setAdapter(searchResultAdapter);
            footTextView = (TextView) searchResultView.findViewById(R.id.text_foot);

            fl_searchresult.addView(searchResultView);
            fl_searchresult.setVisibility(View.VISIBLE);

            setupScrollLayout(searchResultScroll);
            searchResultScroll.setOnScrollChangedListener(mainScrollListener);

            // Posted to the content view, so ScrollExitOffsetRunnable runs on a later main-thread
            // pass rather than inside this call.
            getWindow().getDecorView().findViewById(android.R.id.content).post(new ScrollExitOffsetRunnable(this));

            // Scrolls the panel straight to the negative exit offset and sets its page and state
            // fields by hand. The panel therefore starts half open without an animation or a
            // scroll callback.
            searchResultScroll.scrollTo(0, -searchResultScroll.mExitOffset);
            searchResultScroll.targetPage = 2;
            searchResultScroll.scrollState = ScrollLayout.ScrollState.OPENED;

            // drop the cursor from the search field
            searchView.parent.setFocusable(true);
            searchView.parent.setFocusableInTouchMode(true);
            searchView.searchET.clearFocus();
            searchView.resetSearchState();

            // A new footer is made for each inflated list. onPoiSearched removes the current one
            // before attaching it again, so a list never holds two copies.
            footerView = new FooterView(this);
            searchResultList.setOnScrollListener(new SearchScrollListener(this));
            searchResultList.setOnItemClickListener(new SearchItemClickListener(this));
            footerView.setOnClickListener(new SearchRefreshListener(this));
            footTextView.setOnClickListener(new SearchClearClickListener(this));
        }

        if (layout_noresult.getVisibility() == View.VISIBLE) {
            layout_noresult.setVisibility(View.GONE);
        }

        // Stored before the query is built, because the query reads this field, and the footer
        // summary and handleBack use it later.
        this.keyword = keywords;
        DateUtil.hideKeyboard(SearchActivity.this);

        // The type and city arguments are empty strings, so the city parameter of this method does
        // not reach the query.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");

        query.setDistanceSort(false);

        query.requireSubPois(true);// 设置查询父子POI
        if (myPoint != null) {
            // Uses the coordinates passed in, but only when a start position was known at
            // onCreate.
            query.setLocation(new LatLonPoint(latitude, longitude));
        }
        query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
        query.setPageNum(searPage);

        // Asks for the extended result fields. showPoiAt later reads each item's photos.
        query.setExtensions("all");

        try {
            poiSearch = new PoiSearch(this, query);
            if (type == 1) {
                // Type 1 limits the search to a circle of 5000 m around the given point. Any other
                // type searches without a bound.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
            }
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the home entry from the "HOME" preferences. The label shows the saved name when an
     * address is stored, otherwise a prompt to set one.
     */
    public final void loadHomeAddress() {
        SharedPreferences sp = getSharedPreferences("HOME", Context.MODE_PRIVATE);
        homeAddress = sp.getString("ADDRESS", "");
        homeName = sp.getString("NAME", "");
        homeLatitude = sp.getString("LATITUDE", "");
        homeLongitude = sp.getString("LONGITUDE", "");
        homePoiId = sp.getString("POIID", "");
        homeProvince = sp.getString("ProvinceName", "");
        homeCity = sp.getString("CityName", "");
        homeDistrict = sp.getString("DistrictName", "");
        if (TextUtils.isEmpty(homeAddress)) {
            tvHomeAddress.setText("请设置家地址");
        } else {
            tvHomeAddress.setText(homeName);
        }
    }

    /**
     * Same as loadHomeAddress, for the "COMPANY" preferences and label.
     */
    public final void loadCompanyAddress() {
        SharedPreferences sp = getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
        companyAddress = sp.getString("ADDRESS", "");
        companyName = sp.getString("NAME", "");
        companyLatitude = sp.getString("LATITUDE", "");
        companyLongitude = sp.getString("LONGITUDE", "");
        companyPoiId = sp.getString("POIID", "");
        companyProvince = sp.getString("ProvinceName", "");
        companyCity = sp.getString("CityName", "");
        companyDistrict = sp.getString("DistrictName", "");
        if (TextUtils.isEmpty(companyAddress)) {
            tvCompanyAddress.setText("请设置公司地址");
        } else {
            tvCompanyAddress.setText(companyName);
        }

    }

    /**
     * True when the adapter's last position is on screen and its row ends within the list height.
     * The child index is last minus first visible position. For example, with rows 3 to 9 visible
     * out of 10, child 6 is checked.
     */
    public boolean isLastItemVisible(AbsListView listView) {
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View childAt = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= childAt.getBottom()) {
                return true;
            }
        }
        return false;
    }

    public List<LatLonPoint> latLonPoints;
    public MapView mapView;

    /**
     * Holds the last rcgmode other than -1. 11 comes from a list selection and picks the
     * marker-highlighting branch of showPoiDetail. handleBack compares it with the initial 10.
     */
    public int zoomLevel = 10;

    /**
     * Switches to mode 2 and fills endInfo, falling back to the address when the name is empty. It
     * inflates the detail panel if none is shown and fills name, address and straight-line
     * distance. It then sends weather, detail and recommendation GET requests whose callbacks fill
     * the rest of the panel. Finally it marks the place on the map.
     */
    public final void showPoiDetail(int rcgmode, String name, String address, double poiLatitude, double poiLongitude, int markerIndex, ArrayList<String> picList, String provinceName, String cityName, String poiId, String district) {
        String city = cityName;
        Log.e("DTQ0099", picList == null ? " picList.size =  null" : " picList.size =  " + picList.size());
        endInfo.latitude = poiLatitude;
        endInfo.longitude = poiLongitude;
        if (TextUtils.isEmpty(name)) {
            endInfo.name = address;
        } else {
            endInfo.name = name;
        }
        searchView.setText(name);

        endInfo.poiId = poiId;
        endInfo.province = provinceName;
        endInfo.city = cityName;
        endInfo.address = address;
        endInfo.district = district;

        searchType = 2;
        DateUtil.hideKeyboard(SearchActivity.this);

        if (mapFrame.getVisibility() != View.VISIBLE) {
            mapFrame.setVisibility(View.VISIBLE);

        }
        fl_searchresult.setVisibility(View.GONE);

        if (fl_search_poi_detail.getVisibility() != View.VISIBLE) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            poiDetailView = layoutInflater.inflate(R.layout.search_poi_detail, null);
            poiDetailHolder = new ViewHolder(poiDetailView);
            fl_search_poi_detail.addView(poiDetailView);
            fl_search_poi_detail.setVisibility(View.VISIBLE);
            // A destination pick gets the set-destination button, and any other aim gets go-there.
            if ("destination".equals(searchAim)) {
                poiDetailHolder.btnGothere.setBackgroundResource(R.drawable.set_destination);
            } else {
                poiDetailHolder.btnGothere.setBackgroundResource(R.drawable.goto_there);
            }
            setupScrollLayout(poiDetailHolder.scrollSearchPoiDetail);
            mapCameraMode = 0;
            poiDetailHolder.scrollSearchPoiDetail.setOnScrollChangedListener(poiDetailScrollListener);

            // With a launch-opened place and a navigation bar, the exit offset is 170 dp minus the
            // saved bottom inset, for example 510 − 126 = 384 px at density 3. In other cases it
            // is 175 dp when the content view is taller than the display metrics height, otherwise
            // 170 dp.
            if (poiDetailBean != null) {
                if (DateUtil.hasNavBar(this)) {
                    Log.e("DTQ5533", "有naviBar  222");
                    poiDetailHolder.scrollSearchPoiDetail.setExitOffset(DateUtil.dpToPx(SearchActivity.this, 170) - bottomInset);
                } else {
                    Log.e("DTQ5533", "无naviBar  222");

                    poiDetailHolder.scrollSearchPoiDetail.setExitOffset(DateUtil.dpToPx(SearchActivity.this, 170));
                }
            } else {
                if (DateUtil.hasNavBar(this)) {
                    int viewHight = getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    if (viewHight > displayMetrics.heightPixels) {
                        Log.e("DTQ5533", "有naviBar  5555");
                        poiDetailHolder.scrollSearchPoiDetail.setExitOffset(DateUtil.dpToPx(SearchActivity.this, 175));
                    } else {
                        Log.e("DTQ5533", "无naviBar  555");
                        poiDetailHolder.scrollSearchPoiDetail.setExitOffset(DateUtil.dpToPx(SearchActivity.this, 170));
                    }
                } else {
                    Log.e("DTQ5533", "无naviBar  555");
                    poiDetailHolder.scrollSearchPoiDetail.setExitOffset(DateUtil.dpToPx(SearchActivity.this, 170));
                }
            }

            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
            }
            searchView.tvSearch.setVisibility(View.INVISIBLE);
            Log.e("DTQ", "1111 btnSearch visible");
            searchView.loadingBar.setVisibility(View.INVISIBLE);
            searchView.view_line.setVisibility(View.INVISIBLE);
            searchView.btnDelete.setVisibility(View.GONE);
            // drop the cursor from the search field
            searchView.parent.setFocusable(true);
            searchView.parent.setFocusableInTouchMode(true);
            searchView.searchET.clearFocus();
            poiDetailHolder.listViewScenic.setOnItemClickListener(new SearchFallbackItemClickListener(this));
            poiDetailHolder.poidetailScrollview.setOnScrollViewListener(new ScrollEventHandler(this));
            poiDetailHolder.llCollect.setOnClickListener(new CollectClickListener(this));
            //附近
            poiDetailHolder.llNearby.setOnClickListener(new NearbyClickListener(this, poiLatitude, poiLongitude));
            poiDetailHolder.llNavi.setOnClickListener(new SearchPanelClickListener(this));
            poiDetailHolder.btnGothere.setOnClickListener(new SearchResultClickListener3(this));

            poiDetailHolder.btnAdd.setOnClickListener(new ZoomInClickListener(this));
            poiDetailHolder.btnReduce.setOnClickListener(new ZoomOutClickListener(this));
            poiDetailHolder.btnReturnmylocation.setOnClickListener(new LocateClickListener(this));
        }

        poiDetailHolder.poidetailScrollview.scrollTo(0, 0);
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
            title_line.setVisibility(View.GONE);
        }

        // The map controls are shown 100 ms later by ShowControlsTask. Meanwhile the panel opens
        // at once.
        new Handler().postDelayed(new ShowControlsTask(this), 100);
        poiDetailHolder.scrollSearchPoiDetail.setToOpen();

        // Saved for the detail scroll callback, which recentres the camera here at EXIT.
        this.poiLatitude = poiLatitude;
        this.poiLongitude = poiLongitude;

        // Distance in metres to the stored position. It is formatted to one decimal with
        // Locale.ROOT, so the separator is a dot and parseDouble accepts it. Under 1000 m it is
        // shown in metres, for example 734.2. Otherwise it is divided by 1000 and rounded to one
        // place by CityCoordinates.roundToScale, so 2345.6 becomes 2.3456 before rounding.
        float distance = AMapUtils.calculateLineDistance(new LatLng(poiLatitude, poiLongitude), new LatLng(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude));
        String formatDistanceStr = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(distance);
        double formatDistanceDouble = Double.parseDouble(formatDistanceStr);
        String distanceStr = "";
        if (distance < 1000) {
            distanceStr = formatDistanceDouble + "米";
        } else {
            String km = CityCoordinates.roundToScale(formatDistanceDouble / 1000, 1);
            distanceStr = km + "公里";
        }

        // -1 keeps the previous zoomLevel, so handleBack still sees how the panel was last
        // reached.
        if (rcgmode != -1) {
            zoomLevel = rcgmode;
        }
        poiDetailHolder.tvName.setText(name);

        poiDetailHolder.tvAddress.setText(address);
        poiDetailHolder.tvDistance.setText(distanceStr);

        // Cuts "市辖区" and all that follows from the city name sent to the servers, so "X市辖区"
        // becomes "X". The name stored in endInfo keeps the full text.
        if (!TextUtils.isEmpty(cityName) && cityName.contains("市辖区")) {

            city = cityName.substring(0, cityName.indexOf("市辖区"));
        }
        Log.e("DTQ", "city = " + city);
        StringBuilder weatherRequestUrl = new StringBuilder(ApiClient.serverUrl() + "rcg/carauto/weather/")
                .append("/city/detail").append("?province=").append(provinceName).append("&city=").append(city);
        // The weather request is keyed by province and trimmed city. Its callback fills the
        // weather part of the panel.
        HttpCallbacks.getInstance().get2(weatherRequestUrl.toString(), new WeatherCallback(this));

        StringBuilder detailRequestUrl = new StringBuilder(ApiClient.serverUrl() + "rcg/carauto/navipoi/detail")
                .append("?provinceName=").append(provinceName).append("&cityName=").append(city).append("&poiName=").append(name);
        // The detail request carries the photo list, marker index and position into its callback.
        HttpCallbacks.getInstance().get2(detailRequestUrl.toString(), new SearchErrorCallback(this, picList, markerIndex, poiLatitude, poiLongitude));

        StringBuilder suggestionRequestUrl = new StringBuilder(ApiClient.serverUrl() + "rcg/carauto/navipoi/recommend")
                .append("?provinceName=").append(provinceName).append("&cityName=").append(city).append("&poiName=").append(name).append("&longitude=").append(poiLongitude).append("&latitude=").append(poiLatitude);
        // The recommendation request also sends the place's position, and its callback gets the
        // same photo list.
        HttpCallbacks.getInstance().get2(suggestionRequestUrl.toString(), new SearchResponseCallback(this, picList));

        // 11 comes from a list selection. The camera zooms to 15 on the place and the old
        // highlighted marker turns small. Only the first ten items have markers. For an item past
        // them, such as index 14, a new big marker is added, or the first photo is loaded into a
        // target built with a badge view. For a marked item, that marker is highlighted, or hidden
        // while its photo loads.
        if (zoomLevel == 11) {

            LatLng latLng = new LatLng(poiLatitude, poiLongitude);
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            aMap.animateCamera(cu);

            if (markerList != null && markerList.size() > 0) {
                if (markerMap.get("bigPicMarker") != null) {
                    markerMap.get("bigPicMarker").setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_small));
                }

                View picView = LayoutInflater.from(this).inflate(R.layout.choose_point_pic, null);
                CircleImageView picIv = (CircleImageView) picView.findViewById(R.id.iv_content);
                RelativeLayout rlCheckPic = (RelativeLayout) picView.findViewById(R.id.rl_check_pic);
                if (markerIndex >= markerList.size()) {
                    if (picList == null || picList.size() == 0) {
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big));
                        markerOption.position(new LatLng(poiLatitude, poiLongitude));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setTitle(markerIndex + "");
                        marker.setInfoWindowEnable(false);
                        marker.setToTop();
                        aMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                        markerMap.put("bigPicMarker", marker);
                    } else {
                        rlCheckPic.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(picList.get(0))

                                .into(new MarkerImageTarget(SearchActivity.this, picIv, picView, poiLatitude, poiLongitude, markerIndex));

                    }
                } else {
                    if (picList == null || picList.size() == 0) {
                        Marker marker = markerList.get(markerIndex);
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big));
                        MarkerOptions options = marker.getOptions();
                        aMap.addMarker(options);
                        marker.setToTop();
                        markerMap.put("bigPicMarker", marker);
                    } else {
                        markerList.get(markerIndex).setVisible(false);
                        rlCheckPic.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(picList.get(0)).listener(new ImageLoadListener(this)).into(new MarkerPhotoTarget(this, picIv, picView, poiLatitude, poiLongitude, markerIndex));

                    }

                }
            }
        } else {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big));
            markerOption.position(new LatLng(poiLatitude, poiLongitude));
            Marker marker = aMap.addMarker(markerOption);
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15);
            aMap.animateCamera(cu);

        }
    }

    /**
     * While guidance is running, the guidance presentation is dismissed. A background thread then
     * waits 300 ms, marks the destination as arrived and posts it through EventBus, so the main
     * thread is never blocked. Otherwise the route-choice page opens with the destination as a
     * serializable extra.
     */
    public final void startNavigation(final NaviInfo2 endPoi) {
        if (LocationHolder.navigating) {
            GPSGuidePresentation.instance.dismiss();
            Log.e("DTQ666", "GPSGuidePresentation dismiss");

            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    endPoi.arrived = true;
                    Log.e("DTQ666", "EventBus  naviEndInfo");
                    EventBus.getDefault().post(endPoi);
                }
            }.start();

        } else {
            Bundle naviBundle = new Bundle();
            naviBundle.putSerializable("endInfo", endPoi);
            startPageWithKey(RoutechooseActivity.class, naviBundle, "endBundle");
        }

    }

    /**
     * Copies the item's photo URLs into photoUrls and opens its detail panel with rcgmode 11,
     * which takes the marker-highlighting branch. The index must lie within poiItems. The POI id
     * is passed as an empty string.
     */
    public void showPoiAt(double poiLatitude, double poiLongitude, int index, String name, String address) {
        selectedIndex = index;
        photoUrls.clear();
        for (int i = 0; i < poiItems.get(index).getPhotos().size(); i++) {
            photoUrls.add(poiItems.get(index).getPhotos().get(i).getUrl());
        }
        showPoiDetail(11, name, address, poiLatitude, poiLongitude, selectedIndex, photoUrls, poiItems.get(index).getProvinceName(), poiItems.get(index).getCityName(), "", poiItems.get(index).getAdName());
    }

    /**
     * Called through EventBus on the main thread for a LocationEvent. It creates the HistoryHelper
     * singleton if none exists, checking first and assigning under the HistoryLock class lock. It
     * then refills historyBeans from its records. An empty history hides the list. Otherwise the
     * list is refreshed and the empty-history text is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(LocationEvent event) {
        historyBeans.clear();
        if (HistoryHelper.INSTANCE == null) {
            synchronized (HistoryLock.class) {
                HistoryHelper.INSTANCE = new HistoryHelper(this);
            }

        }
        historyBeans.addAll(HistoryHelper.INSTANCE.records);
        if (historyBeans.size() == 0) {
            historyList.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
            historyList.setVisibility(View.VISIBLE);
            tvNohistory.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Holds the views of one inflated detail panel, bound by ButterKnife in the constructor.
     * showPoiDetail builds a new holder for every panel it inflates.
     */
    public static class ViewHolder {
        @BindView(R.id.listView_scenic)
        public InnerContentListView listViewScenic;
        @BindView(R.id.tv_nearby_scenic)
        public TextView tvNearbyScenic;
        @BindView(R.id.tv_yedian_detail)
        public TextView tvYe;
        @BindView(R.id.tv_q_detail)
        public TextView tvQ;
        @BindView(R.id.tv_p_detail)
        public TextView tvP;
        @BindView(R.id.ll_nearbycity_recommend)
        public LinearLayout ll_nearby_city_recommond;
        @BindView(R.id.view_nearby)
        public View view_nearby;
        @BindView(4963)
        public ImageButton btnGothere;
        @BindView(R.id.iv_gaikuang)
        public ImageView ivGaikuang;
        @BindView(R.id.tv_gaikuang)
        public TextView tvGaikuang;
        @BindView(R.id.rl_pic_gaikuang)
        public RelativeLayout rlPicGaikuang;
        @BindView(R.id.ll_nograde_all)
        public LinearLayout llNogradeAll;
        @BindView(R.id.ll_share)
        public LinearLayout llShare;
        @BindView(R.id.ll_collectnavi)
        public LinearLayout llCollectNavi;
        @BindView(R.id.tv_cellect)
        public TextView tvCollect;
        @BindView(R.id.ll_collect)
        public LinearLayout llCollect;
        @BindView(5368)
        public LinearLayout llNavi;
        @BindView(5369)
        public LinearLayout llNearby;
        @BindView(R.id.ll_bottom)
        public LinearLayout llBottom;
        @BindView(R.id.rl_poidetail)
        public RelativeLayout rlPoidetail;
        @BindView(R.id.scroll_search_poi_detail)
        public ScrollLayout scrollSearchPoiDetail;
        @BindView(6221)
        public TextView tvWea;
        @BindView(R.id.iv_wea_logo)
        public ImageView ivWeather;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.tv_distance)
        public TextView tvDistance;
        @BindView(R.id.tv_time)
        public TextView tvTime;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.view_weather_top)
        public View viewWeatherTop;
        @BindView(R.id.tv_tem)
        public TextView tvTem;
        @BindView(R.id.view_weatherbotttom)
        public View viewWeatherBottom;
        @BindView(R.id.tv_wind)
        public TextView tvWind;
        @BindView(R.id.ll_weather)
        public LinearLayout llWeather;
        @BindView(R.id.tv_startgrade)
        public TextView tvStarGrade;
        @BindView(R.id.rl_startgrade_onlysearch)
        public RelativeLayout rlStarOnlysearch;
        @BindView(R.id.tv_address_grade)
        public TextView tvAddressGrade;
        @BindView(R.id.tv_distance_grade)
        public TextView tvDistanceGrade;
        @BindView(R.id.ll_grade_content)
        public LinearLayout llGradeContent;
        @BindView(R.id.tv_quality)
        public TextView tvQuality;
        @BindView(R.id.rl_grade_all)
        public RelativeLayout rlGradeAll;
        @BindView(R.id.rl_gaikuang)
        public RelativeLayout rlGaikuang;
        @BindView(R.id.rl_runningtime)
        public RelativeLayout rlRunningtime;
        @BindView(R.id.rl_price)
        public RelativeLayout rlPrice;
        @BindView(R.id.tv_tel)
        public TextView tvTel;
        @BindView(R.id.rl_tel)
        public RelativeLayout rlTel;
        @BindView(R.id.rl_info)
        public RelativeLayout rlInfo;
        @BindView(R.id.poi_detail_scroll)
        public MySrcollView poidetailScrollview;
        @BindView(R.id.iv_poi_logo)
        public ImageView iv_logo;
        @BindView(4950)
        public ImageButton btnAdd;
        @BindView(4973)
        public ImageButton btnReduce;
        @BindView(R.id.zoom_layout)
        public ConstraintLayout zoomLayout;
        @BindView(4977)
        public ImageButton btnReturnmylocation;
        @BindView(R.id.map_scale_view)
        public MapScaleView map_scale_view;
        @BindView(R.id.view_tel_down)
        public View viewTelDown;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
