/*
 * Shows the user's past navigation trips as a list that loads more pages as it scrolls, and draws
 * a tapped trip's route on a map. Data comes from the server, or from the local database when
 * FootMarkUiHelper says so, and lands in the shared static list
 * FootMarkUiHelper.sCacheDisplayData. The inner adapter reads that list directly, so every load,
 * page and delete changes the list and then redraws the adapter. A host must call onCreate before
 * any map use, then call display to start loading, and forward onSaveInstanceState and
 * onDestroyView to the map view. Long-pressing a row switches every row into a delete mode with a
 * wobbling delete icon; tapping that icon sends a delete request. Progress and results go back to
 * the host through OnFootMarkActionListener.
 */
package net.fennora.sytaren.system.footmark.view;

import net.fennora.sytaren.navi.driver.view.common.RefreshListView;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.amap3d.database.model.FootMarkResult;
import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.FootMark;
import net.fennora.sytaren.common.httpapi.request.FootMarkRequest;
import net.fennora.sytaren.common.httpapi.response.FootMarkResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.http.FootMarkDeleteHttp;
import net.fennora.sytaren.system.footmark.http.FootMarkDeleteRequest;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class FootMarkView extends FrameLayout {
    private final static String TAG = FootMarkView.class.getSimpleName();
    private TextureMapView mMapView;
    private AMap mAMap;
    private Polyline mCurrentPolyline;
    private RefreshListView mListView;
    private RelativeLayout mListLayout;
    private RelativeLayout mDetailLayout;
    private RelativeLayout mFootmarkLayout;
    private FootMarkAdapter mAdapter;
    /**
     * True while a first load is in flight, so repeated display calls don't start a second
     * request. It is cleared by showResult, by a failed request and when there is no network.
     */
    private boolean isOnGetFootMarkData = false;
    /**
     * Zero-based index into sCacheDisplayData of the trip drawn on the map, or -1 for none.
     * getView disables the row at this index, so a second tap on that row does nothing.
     */
    private int mCurrentCheckedItem = -1;
    /**
     * Created once in onCreate and only moved afterwards, so each route shown reuses the same two
     * markers.
     */
    private Marker mStartMarker, mEndMarker;
    /**
     * Delete mode. While it is true every row shows the wobbling delete icon instead of the more
     * icon, and the next plain tap only leaves the mode.
     */
    private boolean isLongClickStatus = false;
    /**
     * Ranking panel. It is hidden when a route is drawn and shown again when a route can't be
     * loaded or the drawn trip is deleted.
     */
    private UserFootMarkRanking mRanking;
    private LinearLayout llSelectFootMarkDelete;
    private Button btnCancelDeleteSelect, btnSureToDelete;
    private Context mContext;
    private Map<String, Integer> toDeleteMap = new HashMap<>();
    private OnFootMarkActionListener mActionListener;

    private OnItemSingleClickListener mOnItemClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap in delete mode only leaves the mode and redraws the rows; it never opens a
            // route.
            if (isLongClickStatus && mAdapter != null) {
                isLongClickStatus = false;
                mAdapter.notifyDataSetChanged();
                return;
            }
            // The selected row is disabled in getView, so tapping it again is ignored, as is any
            // tap while the next page is loading.
            if (!view.isEnabled() || mListView.isLoadingMore()) {
                return;
            }
            mListView.smoothScrollToPosition(position);
            // The click position is one above the data index: getItem subtracts one, so position 3
            // reads sCacheDisplayData.get(2). A position above the list size makes getItem return
            // an Integer 0, which the instanceof check skips.
            Object object = mAdapter.getItem(position);
            if (object instanceof FootMarkModel) {
                FootMarkModel model = ((FootMarkModel) object);
                // The progress dialog opened here is closed by showPlanOnMap or by one of the
                // non-drawing paths in getFootMarkAllPointByService.
                SytarenDialogUtil.show();
                // A model that already holds both real end points is drawn at once. Otherwise its
                // geohash point string is looked up in the local foot_mark file by navigation
                // code, and the server is asked only when that string is empty.
                if (model.getRealStartPoint() != null && model.getRealEndPoint() != null) {
                    showPlanOnMap(model);
                } else {
                    String geoHashStrPoints = UserFootMarkUtil.getFootMarkGeoHashStrPointsByNative
                            (new File(FileStorageManager.getFootMarkDir(), "foot_mark").getAbsolutePath(), model.getNavigation_code());
                    if (TextUtils.isEmpty(geoHashStrPoints)) {
                        getFootMarkAllPointByService(model);
                    } else {
                        // Trailing commas are stripped one at a time before the string goes to the
                        // model, e.g. "p1,p2,," becomes "p1,p2".
                        while (geoHashStrPoints.endsWith(",")) {
                            geoHashStrPoints = geoHashStrPoints.substring(0, geoHashStrPoints.length() - 1);
                        }
                        model.setRealAllGeoHashPoints(geoHashStrPoints);
                        showPlanOnMap(model);
                    }
                }
            }
            // Stored in the same zero-based form that getView compares against. It is set even
            // while the route is still loading from the server.
            mCurrentCheckedItem = position - 1;
        }
    };

    /**
     * Returning true consumes the long press, so no item click follows it; the redraw switches
     * every row to its delete look.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            L.i(TAG, "footMarkView:" + "LongClick");
            isLongClickStatus = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Hides the delete selection bar and leaves delete mode if it is on.
     */
    private OnSingleClickListener onCancelToDeleteListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            hideDeleteSelectBtn();
            if (isLongClickStatus() && mAdapter != null) {
                isLongClickStatus = false;
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    };

    /**
     * Only loading more is handled; pulling down does nothing.
     */
    private RefreshListView.OnRefreshListener mOnRefreshListener = new RefreshListView.OnRefreshListener() {

        @Override
        public void onPullDownRefresh() {

        }

        @Override
        public void onLoadingMore() {
            // Paging stops for good by disabling load-more when the list came from the local
            // database, or when the server last reported no remaining records, e.g. a
            // resetTotalNum of 0.
            if (NetUtils.isOpenNetWork(mContext)) {
                if (FootMarkUiHelper.isUseNativeFootMarkData) {
                    mListView.setEnableLoadingMore(false);
                    showLoadingMoreToast(R.string.no_has_more_foot_mark);
                } else if (FootMarkUiHelper.resetTotalNum <= 0) {
                    mListView.setEnableLoadingMore(false);
                    showLoadingMoreToast(R.string.no_has_more_foot_mark);
                } else {
                    // Asks for the page after the last navigation code held, so each new page
                    // follows on from the end of sCacheDisplayData.
                    final FootMark footMark = new FootMark();
                    FootMarkRequest request = new FootMarkRequest();
                    request.setActions("show_list");
                    request.setLast_navi_code(FootMarkUiHelper.getLastNavigationCode());
                    footMark.setBody(request);
                    footMark.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FootMarkResponse>() {
                        @Override
                        public void onSuccess(final FootMarkResponse response, String responseCode) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null page shows only the no-more toast and leaves
                                    // load-more enabled.
                                    if (response == null) {
                                        showLoadingMoreToast(R.string.no_has_more_foot_mark);
                                        return;
                                    }
                                    List<FootMarkResponse.NaviHistory> navi_history = response.getNavi_history();
                                    if (navi_history == null || navi_history.isEmpty()) {
                                        showLoadingMoreToast(R.string.no_has_more_foot_mark);
                                    } else {
                                        // The page is stored in the database and the city count is
                                        // saved under the navigation_city_number key. The
                                        // remaining count is refreshed for the next paging check,
                                        // and the converted rows are appended to the shared list
                                        // before the adapter and ranking redraw.
                                        UserFootMarkDao.get().addFromService(mContext, navi_history);
                                        UserFootMarkDao.get().queryNativeCount(mContext);
                                        int total_num = response.getTotal_num();
                                        int navigation_city_number = response.getOver_cities();
                                        SpUtil.put(mContext, "navigation_city_number", navigation_city_number);
                                        FootMarkUiHelper.isUseNativeFootMarkData = false;
                                        FootMarkUiHelper.resetTotalNum = response.getRest_total_num();
                                        FootMarkUiHelper.sCacheDisplayData.addAll(UserFootMarkUtil.getFootMarkModelTypeData(navi_history));
                                        mListView.onRefreshFinish();
                                        mAdapter.notifyDataSetChanged();
                                        mRanking.showData();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            L.p(TAG, String.format("%s onFailure:%s", footMark.getApiName(), strMsg));
                            // showLoadingMoreToast posts to the UI thread itself, so it is called
                            // straight from this callback.
                            showLoadingMoreToast(R.string.get_foot_mark_info_failed);
                        }
                    });
                    footMark.post();
                }
            } else {
                // Without network the footer closes with a failure toast. Load-more stays enabled,
                // so a later scroll can try again.
                showLoadingMoreToast(R.string.get_foot_mark_info_failed);
            }
        }
    };

    /**
     * May be left unset; every call on it is guarded by a null check.
     */
    public void setOnActionListener(OnFootMarkActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    /**
     * All three constructors share init, which inflates foot_mark_view into this layout.
     */
    public FootMarkView(Context context) {
        super(context);
        init(context);
    }

    public FootMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must be inflated before initView looks them up, and listeners are attached only after
     * the list view has been found.
     */
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.foot_mark_view, this);
        initView();
        initListener();
    }

    /**
     * Starts in the stacked layout with loading more enabled. The map itself is not usable until
     * onCreate runs.
     */
    private void initView() {
        mListView = (RefreshListView) findViewById(R.id.list_view);
        mMapView = (TextureMapView) findViewById(R.id.map_view);
        mRanking = (UserFootMarkRanking) findViewById(R.id.ranking);
        mListLayout = (RelativeLayout) findViewById(R.id.rl_list_footmark);
        mDetailLayout = (RelativeLayout) findViewById(R.id.rl_detail_footmark);
        mFootmarkLayout = (RelativeLayout) findViewById(R.id.ll_footmark);
        autoLayout(false);
        mListView.setEnableLoadingMore(true);
    }


    public void autoLayout(boolean isRight) {
        // With isRight true the detail and list panes sit side by side, each half of
        // ScreenParams.getMax(), with detail on the right; e.g. 1920 gives two panes 960 wide.
        // Otherwise the detail pane spans the full width at the top and the list fills the space
        // below it.
        if (isRight) {
            RelativeLayout.LayoutParams detail_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            detail_params.width = ScreenParams.getMax() / 2;
            detail_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            detail_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mDetailLayout.setLayoutParams(detail_params);

            RelativeLayout.LayoutParams list_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            list_params.width = ScreenParams.getMax() / 2;
            list_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            list_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mListLayout.setLayoutParams(list_params);
        } else {
            int min = ScreenParams.getMax();
            float layoutTitleHeight = getResources().getDimension(R.dimen.all_layout_title_height);
            min -= layoutTitleHeight;
            // The detail pane's current params are reused, so its height stays as it was and only
            // the width and the top rule change.
            RelativeLayout.LayoutParams detail_params = (RelativeLayout.LayoutParams) mDetailLayout.getLayoutParams();
            detail_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            detail_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mDetailLayout.setLayoutParams(detail_params);

            RelativeLayout.LayoutParams list_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            list_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            list_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            list_params.addRule(RelativeLayout.BELOW, R.id.rl_detail_footmark);
            mListLayout.setLayoutParams(list_params);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * Needs onCreate to have run, since it uses mAMap and both markers. The previous route line is
     * removed before the new one is added, so at most one route shows at a time.
     */
    private void showPlanOnMap(FootMarkModel model) {
        L.e(TAG, "----------" + model.getDistance() + "-------");
        if (mCurrentPolyline == null) {
            mCurrentPolyline = mAMap.addPolyline(model.getPolylineOptions(mContext));
        } else {
            mCurrentPolyline.remove();
            mCurrentPolyline = mAMap.addPolyline(model.getPolylineOptions(mContext));
        }
        mStartMarker.setPosition(model.getRealStartPoint());
        mEndMarker.setPosition(model.getRealEndPoint());
        // 35 dp in pixels for the current screen density, e.g. 70 px at density 2.0. It is kept as
        // a margin when the route bounds are fitted into view.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, mContext.getResources().getDisplayMetrics());
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(model.getLatLngBounds(), padding));
        // Redraws the rows so the newly selected one shows disabled, hides the ranking behind the
        // route and closes the dialog opened by the item click.
        mAdapter.notifyDataSetChanged();
        mRanking.setVisibility(View.INVISIBLE);
        SytarenDialogUtil.dismiss();
    }

    private void showDeleteSelectBtn() {
        llSelectFootMarkDelete.setVisibility(View.VISIBLE);
    }

    private void hideDeleteSelectBtn() {
        llSelectFootMarkDelete.setVisibility(View.GONE);
    }


    /**
     * Posts to the UI thread with runOnUiThread, so network callbacks can call it directly; it
     * also ends the load-more footer. mContext is cast to Activity here and in every other
     * runOnUiThread call.
     */
    private void showLoadingMoreToast(final int text) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CToast.show(text);
                mListView.onRefreshFinish();
            }
        });

    }

    /**
     * Fetches every point of one trip by its navigation code and draws the route when points come
     * back. An empty point string or a failed request closes the dialog and brings the ranking
     * back; no network closes the dialog with a failure toast.
     */
    private void getFootMarkAllPointByService(final FootMarkModel model) {
        if (NetUtils.isOpenNetWork(mContext)) {
            FootMarkRequest request = new FootMarkRequest();
            request.setActions("show_details");
            request.setNavi_code(model.getNavigation_code());
            final FootMark footMark = new FootMark();
            footMark.setBody(request);
            footMark.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FootMarkResponse>() {
                @Override
                public void onSuccess(final FootMarkResponse response, String responseCode) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (response != null) {
                                String all_points = response.getNavi_all_points();
                                if (TextUtils.isEmpty(all_points)) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SytarenDialogUtil.dismiss();
                                            CToast.show(R.string.no_has_navigation_all_point);
                                            mRanking.setVisibility(View.VISIBLE);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // Cached under the trip's navigation code in the same
                                    // foot_mark file the item click reads first, so later taps on
                                    // this trip skip the server.
                                    UserFootMarkUtil.writeToSdCard(mContext,
                                            new File(FileStorageManager.getFootMarkDir(), "foot_mark").getAbsolutePath(),
                                            model.getNavigation_code(),
                                            all_points);
                                    model.setRealAllGeoHashPoints(all_points);
                                    showPlanOnMap(model);
                                }
                            } else {
                                // A null response only closes the dialog and shows no message.
                                SytarenDialogUtil.dismiss();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    L.p(TAG, String.format("%s onFailure:%s", footMark.getApiName(), strMsg));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SytarenDialogUtil.dismiss();
                            mRanking.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            footMark.post();
        } else {
            SytarenDialogUtil.dismiss();
            CToast.show(R.string.get_foot_mark_info_failed);
        }
    }

    /**
     * Must run before display or any tap draws a route. It creates the map, hides the zoom buttons
     * and adds the start and end markers that showPlanOnMap later moves.
     */
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mStartMarker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_img_start)).visible(true));
        mEndMarker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource((R.drawable.theme_ivi_map_img_end))).visible(true));
        mCurrentCheckedItem = -1;
    }

    /**
     * With useCache true it only tells the listener the fill is finished, passing true, and loads
     * nothing. Otherwise a non-empty shared list is shown as it is, and an empty one starts one
     * load: from the database when isUseNativeFootMarkData is set, else from the server.
     */
    public void display(boolean useCache) {
        if (useCache) {
            if (mActionListener != null) {
                mActionListener.onFootMarkDataFillFinish(true);
            }
            return;
        }
        if (!FootMarkUiHelper.sCacheDisplayData.isEmpty()) {
            showResult();
            return;
        }
        if (!isOnGetFootMarkData) {
            isOnGetFootMarkData = true;
            if (mActionListener != null) {
                mActionListener.onStartRequest(R.string.get_foot_mark_data);
            }
            if (FootMarkUiHelper.isUseNativeFootMarkData) {
                getFootMarkDataByMemory(true);
            } else {
                getFootMarkDataByService();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Left empty; the map view is not paused from here.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Loads the first page and sends no last navigation code. A null response falls back to the
     * database. For every non-null response the reupload part goes to the DAO and the user reward
     * info is saved, whether or not any history came back.
     */
    private void getFootMarkDataByService() {
        if (NetUtils.isOpenNetWork(mContext)) {
            FootMarkRequest request = new FootMarkRequest();
            request.setActions("show_list");
            final FootMark footMark = new FootMark();
            footMark.setBody(request);
            footMark.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FootMarkResponse>() {
                @Override
                public void onSuccess(FootMarkResponse response, String responseCode) {
                    if (response == null) {
                        getFootMarkDataByMemory(true);
                    } else {
                        UserFootMarkDao.get().disposeFootMarkResponse(mContext, response.getReupload());
                        List<FootMarkResponse.NaviHistory> navi_history = response.getNavi_history();
                        // Empty history reports the fill as finished with true, meaning empty,
                        // without calling showResult.
                        if (navi_history == null || navi_history.isEmpty()) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActionListener != null) {
                                        mActionListener.onFootMarkDataFillFinish(true);
                                    }
                                }
                            });
                        } else {
                            UserFootMarkDao.get().addFromService(mContext, navi_history);
                            FootMarkResult result = UserFootMarkDao.get().queryAllFromFootMark(mContext);
                            List<FootMarkModel> nativeData = result.getNativeData();
                            int total_num = response.getTotal_num();
                            int nativeCount = nativeData == null ? 0 : nativeData.size();
                            int navigation_city_number = response.getOver_cities();
                            SpUtil.put(mContext, "navigation_city_number", navigation_city_number);
                            // Marks the list as server-backed so onLoadingMore keeps paging. The
                            // rest count, mileage and total count go into FootMarkUiHelper's
                            // static fields.
                            FootMarkUiHelper.isUseNativeFootMarkData = false;
                            FootMarkUiHelper.resetTotalNum = response.getRest_total_num();
                            FootMarkUiHelper.sCacheDisplayData.addAll(UserFootMarkUtil.getFootMarkModelTypeData(navi_history));
                            FootMarkUiHelper.totalNavigationDistance = response.getMileage();
                            FootMarkUiHelper.totalNavigationCount = total_num;
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            });
                        }
                        Accounts.saveUserRewardInfo(response.getUser_reward_info(), -1);
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // Cleared first so that a later display call can retry.
                    isOnGetFootMarkData = false;
                    L.p(TAG, String.format("%s onFailure:%s", footMark.getApiName(), strMsg));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActionListener != null) {
                                mActionListener.onRequestFailure();
                            }
                        }
                    });
                }
            });
            footMark.post();
        } else {
            // Cleared so that a later display call can retry once the network is back.
            isOnGetFootMarkData = false;
            if (mActionListener != null) {
                mActionListener.onNotOpenNewWork();
            }
        }
    }

    /**
     * Reads every stored trip from the database on the calling thread. On the UI thread it then
     * sets the totals from that result and appends the rows to the shared list. Passing true sets
     * isUseNativeFootMarkData, which makes onLoadingMore stop paging.
     */
    private void getFootMarkDataByMemory(boolean isFirst) {
        FootMarkUiHelper.isUseNativeFootMarkData = isFirst;
        final FootMarkResult result = UserFootMarkDao.get().queryAllFromFootMark(mContext);
        final List<FootMarkModel> nativeData = result.getNativeData();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FootMarkUiHelper.totalNavigationDistance = result.getDistance();
                FootMarkUiHelper.totalNavigationCount = nativeData.size();
                FootMarkUiHelper.sCacheDisplayData.addAll(nativeData);
                showResult();
            }
        });
    }

    /**
     * Asks the server to delete one trip. Here position is the zero-based data index from getView.
     * Both callbacks post to this view, so the UI work runs on its thread.
     */
    private void deleteFootMarkHttpRequest(final String navi_code, final int position, final FootMarkModel model) {
        FootMarkDeleteRequest request = new FootMarkDeleteRequest();
        request.setNavi_code(navi_code);
        FootMarkDeleteHttp http = new FootMarkDeleteHttp();
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object response, String responseCode) {
                L.i(TAG, "->deleteFootMarkSuccess");
                // The cached list is shared and static. Removing by index relies on the list not
                // having changed between the delete tap and this callback. The removal runs on the
                // UI thread inside the post.
                FootMarkView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        FootMarkUiHelper.sCacheDisplayData.remove(position);
                        FootMarkUiHelper.totalNavigationCount--;
                        SytarenDialogUtil.dismiss();
                        mRanking.showData();
                        // If the deleted row was the one drawn on the map, the selection is
                        // cleared and the ranking shown again.
                        if (mCurrentCheckedItem == position
                                && mRanking != null) {
                            mCurrentCheckedItem = -1;
                            mRanking.setVisibility(VISIBLE);
                        }
                        // When rows remain, the next page is requested to refill the list; when
                        // none remain, the listener hears that the fill finished empty.
                        if (mActionListener != null) {
                            if (mAdapter.getCount() != 0) {
                                mOnRefreshListener.onLoadingMore();
                            } else {
                                mActionListener.onFootMarkDataFillFinish(true);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                L.i(TAG, "->deleteFootMarkFailure:" + strMsg);
                FootMarkView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        SytarenDialogUtil.dismiss();
                        CToast.show(R.string.delete_my_foot_failure);
                    }
                });
            }
        });
        http.post();
    }

    /**
     * Ends the loading guard and creates the adapter only once, reusing it on later calls. It
     * reports whether the shared list is empty, so the listener can switch to an empty state.
     */
    private void showResult() {
        isOnGetFootMarkData = false;
        if (mAdapter == null) {
            mAdapter = new FootMarkAdapter();
        }
        mListView.setAdapter(mAdapter);
        mRanking.showData();
        if (mActionListener != null) {
            mActionListener.onFootMarkDataFillFinish(FootMarkUiHelper.sCacheDisplayData.isEmpty());
        }
    }

    /**
     * Any exception from destroying the map view is swallowed, so teardown goes on.
     */
    public void onDestroyView() {
        try {
            mMapView.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById. setEnable greys out the
     * data views but leaves the more and delete icons alone.
     */
    static class ViewHolder {
        ImageView ivIcon;
        TextView tvStartTime;
        TextView tvOriginName;
        TextView tvDestinationName;
        TextView tvDistance;
        TextView tvUseTime;
        TextView tvAvgSpeed;
        TextView tvMaxSpeed;
        ImageView ivMore;
        TextView tvArrow;
        ImageView imgDeleteFootMark;

        void setEnable(boolean enable) {
            ivIcon.setEnabled(enable);
            tvStartTime.setEnabled(enable);
            tvOriginName.setEnabled(enable);
            tvArrow.setEnabled(enable);
            tvDestinationName.setEnabled(enable);
            tvDistance.setEnabled(enable);
            tvUseTime.setEnabled(enable);
            tvAvgSpeed.setEnabled(enable);
            tvMaxSpeed.setEnabled(enable);
        }
    }

    /**
     * Reads sCacheDisplayData directly rather than a copy of its own, so notifyDataSetChanged
     * after any change to that list is enough to redraw.
     */
    private class FootMarkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FootMarkAdapter() {
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return FootMarkUiHelper.sCacheDisplayData.size();
        }

        @Override
        public Object getItem(int position) {
            // Expects the one-higher position that the list's click callbacks use: position p
            // returns entry p-1, so 1 returns the first trip. A position above the size returns
            // Integer 0 instead of a model.
            return FootMarkUiHelper.sCacheDisplayData.size() >= position ?
                    FootMarkUiHelper.sCacheDisplayData.get(position - 1) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.foot_mark_list_view_item, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tvOriginName = (TextView) convertView.findViewById(R.id.tv_origin);
                holder.tvArrow = (TextView) convertView.findViewById(R.id.tv_arrow);
                holder.tvDestinationName = (TextView) convertView.findViewById(R.id.tv_destination);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tvUseTime = (TextView) convertView.findViewById(R.id.tv_use_time);
                holder.tvAvgSpeed = (TextView) convertView.findViewById(R.id.tv_avg_speed);
                holder.tvMaxSpeed = (TextView) convertView.findViewById(R.id.tv_max_speed);
                holder.imgDeleteFootMark = (ImageView) convertView.findViewById(R.id.img_delete_foot_mark);
                holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Here position is the zero-based data index, unlike in getItem.
            final FootMarkModel model = FootMarkUiHelper.sCacheDisplayData.get(position);
            holder.tvStartTime.setText(UserFootMarkUtil.getFormatNavigationTime(mContext, model.getNavigation_start_time(), model.getNavigation_end_time()));
            if (TextUtils.isEmpty(model.getOrigin_name())) {
                // A fixed placeholder text is shown when the trip has no origin name; the
                // destination below is handled the same way.
                holder.tvOriginName.setText("未知道路");
            } else {
                holder.tvOriginName.setText(model.getOrigin_name());
            }

            if (TextUtils.isEmpty(model.getDestination_name())) {
                holder.tvDestinationName.setText("未知道路");
            } else {
                holder.tvDestinationName.setText(model.getDestination_name());
            }
            holder.tvDistance.setText(model.getFormatDistance() + "km");
            holder.tvUseTime.setText(model.getFormatUseMinute() + "min");
            holder.tvAvgSpeed.setText(model.getFormatAverageHourSpeed() + "km/h");
            holder.tvMaxSpeed.setText(model.getFormatMaxHourSpeed() + "km/h");

            // Only the row drawn on the map is disabled, and the item click then ignores taps on
            // it.
            boolean isEnable = position != mCurrentCheckedItem;
            convertView.setEnabled(isEnable);
            holder.setEnable(isEnable);

            //删除逻辑
            if (isLongClickStatus) {
                holder.imgDeleteFootMark.setVisibility(View.VISIBLE);
                shakeAnimation(holder.imgDeleteFootMark);
                holder.ivMore.setVisibility(View.INVISIBLE);
            } else {
                holder.imgDeleteFootMark.setVisibility(View.INVISIBLE);
                // The endless shake must be cleared here, or a recycled row would keep wobbling
                // after delete mode ends.
                holder.imgDeleteFootMark.clearAnimation();
                holder.ivMore.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind so that it captures this row's position, not the
            // one the recycled view held before.
            holder.imgDeleteFootMark.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View paramView) {
                    if (!NetUtils.isOpenNetWork(mContext)) {
                        CToast.show(R.string.stander_network_avoid);
                        return;
                    }
                    // getItem subtracts one, so position + 1 reads the same entry this row shows.
                    final FootMarkModel model = (FootMarkModel) getItem(position + 1);
                    final String sDeleteName = model.getDestination_name();
                    final String navi_code = model.getNavigation_code();
                    L.i(TAG, "footMarkView:position:" + position + " destination_name:" + sDeleteName + " navigation_code:" + navi_code);
                    SytarenDialogUtil.show(mContext.getString(R.string.delete_my_foot_ing));
                    // Either callback of the delete request closes the dialog opened here.
                    deleteFootMarkHttpRequest(navi_code, position, model);
                }
            });
            return convertView;
        }
    }

    /**
     * Rotates between -2 and 2 degrees every 100 ms, reversing each time, with no end. With this
     * constructor the pivot is the view's top-left corner.
     */
    private void shakeAnimation(View v) {
        RotateAnimation rotate = new RotateAnimation(-2f, 2.f);
        rotate.setDuration(100);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        v.startAnimation(rotate);
    }

    /**
     * Leaves delete mode from outside. It does nothing when delete mode is off, so no redraw
     * happens.
     */
    public void hideDeleteStatus() {
        if (isLongClickStatus) {
            isLongClickStatus = false;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public boolean isLongClickStatus() {
        return isLongClickStatus;
    }

    /**
     * onStartRequest gets a string resource id to show while loading. onFootMarkDataFillFinish
     * gets true when the list is empty, and also on display(true) and on a first page with no
     * history. onNotOpenNewWork is called when the first load finds no network, and
     * onRequestFailure when its request fails.
     */
    public interface OnFootMarkActionListener {
        void onStartRequest(int tipString);

        void onFootMarkDataFillFinish(boolean isAdapterEmpty);

        void onNotOpenNewWork();

        void onRequestFailure();
    }
}
