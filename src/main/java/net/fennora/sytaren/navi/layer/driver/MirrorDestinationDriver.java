/*
 * Runs the destination-picking layer: a RadioGroup switches a ViewAnimator between history, nearby
 * and favorites views, and a search input opens a search layer on top. Voice wake-word results go
 * through mvwSuccess, which matches them against fixed regex patterns and turns them into tab
 * clicks, a back press or a nearby-category click. Selections in the three views lead to POI
 * lookups through MirrorBaseModel and then to route planning or a search-detail layer. When the
 * search_type argument is 9 (way-point mode), the chosen address is instead returned to the caller
 * with RESULT_OK, or the next layer is started with REQUEST_SET_WAY_POINT. onCreate must run
 * before any other callback, because it binds every view field, builds the model and reads
 * searchType.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.layer.model.MirrorDestinationModel;
import net.fennora.sytaren.navi.layer.view.MirrorFaviView;
import net.fennora.sytaren.navi.layer.view.MirrorNearbyView;
import net.fennora.sytaren.navi.layer.view.MirrorSearchHistoryView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class MirrorDestinationDriver extends MirrorBaseDriver {

    public static final int TYPE_NULL = -1;
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_ROUND = 1;
    public static final int TYPE_COLLECT = 2;


    /**
     * Every pattern here is tested with matches(), so the whole recognised text must fit it; the
     * optional prefix groups let a bare keyword and its prefixed forms trigger the same action.
     */
    private static final Pattern collectPattern = Pattern.compile("((我的)|(打开))?收藏");
    private static final Pattern listPattern = Pattern.compile("((收起)|(关闭))?列表");
    private static final Pattern backPattern = Pattern.compile("返回");
    private static final Pattern nearbyPattern = Pattern.compile("(打开)?周边(搜索)?");


    /**
     * 历史搜索
     */
    private static final Pattern historyPattern = Pattern.compile("(打开)?(搜索)?历史(搜索)?");
    private static final Pattern historyRecordPattern = Pattern.compile("历史记录");


    /**
     * 餐饮
     */
    private static final Pattern foodPattern = Pattern.compile("(搜索)?((餐饮)|(美食)|(餐馆)|(饭店)|(美食餐厅)|(周边美食))");
    /**
     * 公共厕所
     */
    private static final Pattern toiletPattern = Pattern.compile("(搜索|周边)?公厕");
    /**
     * 停车场
     */
    private static final Pattern parkingPattern = Pattern.compile("(搜索|周边)?停车场");

    /**
     * 加油站
     */
    private static final Pattern gasStationPattern = Pattern.compile("((搜索)?加油站)|(车子没油了)|(我要加油)");
    /**
     * 充电站
     */
    private static final Pattern chargingPattern = Pattern.compile("(搜索|周边)?充电站");
    /**
     * 自动提款机
     */
    private static final Pattern atmPattern = Pattern.compile("(搜索)?((atm)|(ATM))");
    /**
     * 超市  超市、搜索超市
     */
    private static final Pattern supermarketPattern = Pattern.compile("(搜索)?(超市)");
    /**
     * 维修
     */
    private static final Pattern repairPattern = Pattern.compile("(搜索)?(维修)");
    /**
     * 医院
     */
    private static final Pattern hospitalPattern = Pattern.compile("(搜索)?(医院)");
    /**
     * 酒店
     */
    private static final Pattern hotelPattern = Pattern.compile("(搜索)?(酒店)");

    /**
     * Argument key read in onCreate to pick the first tab: 1 opens nearby, 2 opens favorites, and
     * any other value opens history, including a missing key, which Bundle.getInt reads as 0.
     */
    public static final String KEY_PAGE = "page";

    private MirrorFaviView favoriteView;
    private MirrorNearbyView nearbyView;
    private MirrorSearchHistoryView historyView;
    private RadioGroup radioGroup;
    private RadioButton historyRadio;
    private RadioButton nearbyRadio;
    private RadioButton favoriteRadio;
    private ViewAnimator viewAnimator;
    private ImageView searchImage;
    private ImageView backImage;
    private EditText inputEdit;
    private View inputBackground;
    private MirrorDestinationModel model;

    /**
     * Read from the "search_type" argument, with -1 when absent. The value 9 changes the flow in
     * navigateToFavorite, navigateToAddress, openSearchDetail, the nearby listener and the input
     * click listener.
     */
    private int searchType;
    /**
     * Cached in onCreate so listeners can use it for network checks and favorite updates; it stays
     * null until onCreate runs.
     */
    private Context context;
    private RelativeLayout desBgLayout;

    @Override
    public int getLayoutId() {
        // The layout is chosen by orientation at inflation time. onThemeChanged repeats the same
        // landscape check, so both layouts must define every id that onCreate looks up.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_destination_land2;
        }
        return R.layout.driver_mirror_destination_port2;
    }

    @Override
    public List<String> getMvwWords() {
        // Each phrase in this list is matched in full by one of the patterns tested in mvwSuccess.
        // For example, "周边停车场" hits parkingPattern and "我要加油" hits gasStationPattern. A phrase
        // added here without a matching pattern falls through to the base class.
        return Arrays.asList("搜索历史", "历史记录", "打开周边", "周边搜索", "我的收藏", "打开收藏", "收起列表", "关闭列表", "公厕", "搜索公厕", "停车场", "搜索停车场", "周边停车场", "加油站", "搜索加油站", "车子没油了", "我要加油", "充电站", "餐饮", "ATM", "超市", "维修", "医院", "酒店");
    }

    @Override
    public String TAG() {
        return "MirrorDestinationDriver";
    }

    /**
     * Patterns are tried in a fixed order and the first match wins; returning true tells the
     * caller the result was consumed. Tab and back actions are simulated clicks, so they follow
     * the same listener path as a touch.
     */
    @Override
    public boolean mvwSuccess(String result, IProcessInterceptor processInterceptor) {
        L.d(TAG(), "text = " + result);

        if (collectPattern.matcher(result).matches()) {
            // post defers the click to the view's message queue, so it runs on the UI thread after
            // the current work. The click then fires the RadioGroup listener, which switches the
            // ViewAnimator child.
            favoriteRadio.post(() -> favoriteRadio.performClick());
            return true;
        }


        //列表
        if (listPattern.matcher(result).matches() || backPattern.matcher(result).matches()) {
            // Both the list-closing phrases and the plain back phrase go through the back button's
            // listener, which calls LayerManager.pressMirrorBack.
            backImage.post(() -> backImage.performClick());
            return true;
        }

        //周边
        if (nearbyPattern.matcher(result).matches()) {
            nearbyRadio.post(() -> nearbyRadio.performClick());
            return true;
        }
        //历史
        if (historyPattern.matcher(result).matches() || historyRecordPattern.matcher(result).matches()) {
            historyRadio.post(() -> historyRadio.performClick());
            return true;
        }


        if (toiletPattern.matcher(result).matches()) {
            // Each category pattern passes its own fixed index to nearbyView.speechClick, from 0
            // for the toilet pattern to 9 for the hotel pattern, in the order they are checked
            // here. Changing an index changes which entry speechClick receives.
            nearbyView.speechClick(0);
            return true;
        }

        if (parkingPattern.matcher(result).matches()) {
            nearbyView.speechClick(1);
            return true;
        }

        if (gasStationPattern.matcher(result).matches()) {
            nearbyView.speechClick(2);
            return true;
        }

        if (chargingPattern.matcher(result).matches()) {
            nearbyView.speechClick(3);
            return true;
        }

        if (foodPattern.matcher(result).matches()) {
            nearbyView.speechClick(4);
            return true;
        }


        if (atmPattern.matcher(result).matches()) {
            nearbyView.speechClick(5);
            return true;
        }

        if (supermarketPattern.matcher(result).matches()) {
            nearbyView.speechClick(6);
            return true;
        }


        if (repairPattern.matcher(result).matches()) {
            nearbyView.speechClick(7);
            return true;
        }

        if (hospitalPattern.matcher(result).matches()) {
            nearbyView.speechClick(8);
            return true;
        }


        if (hotelPattern.matcher(result).matches()) {
            nearbyView.speechClick(9);
            return true;
        }


        // Unmatched text is left to the base driver, which decides whether it is consumed.
        return super.mvwSuccess(result, processInterceptor);
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        // Cached after super.onCreate, so the listeners created in bindListeners can use it.
        context = getContext();
        // 初始化model
        model = new MirrorDestinationModel(this);

        // 初始化view
        radioGroup = root.findViewById(R.id.group_radio);
        historyRadio = radioGroup.findViewById(R.id.rb_history);
        nearbyRadio = radioGroup.findViewById(R.id.rb_nearby);
        favoriteRadio = radioGroup.findViewById(R.id.rb_favorite);
        searchImage = root.findViewById(R.id.iv_search);
        viewAnimator = root.findViewById(R.id.view_animator_follow);
        nearbyView = root.findViewById(R.id.nearby);
        historyView = root.findViewById(R.id.history_list);
        favoriteView = root.findViewById(R.id.favorite);
        desBgLayout = root.findViewById(R.id.rl_des_bg);
        TranslucentStatusUtil.applyStatusBarPadding(desBgLayout);
        backImage = root.findViewById(R.id.iv_back);
        inputEdit = root.findViewById(R.id.et_input);
        inputBackground = root.findViewById(R.id.bg_input);
        inputEdit.setHint(R.string.search_end_point);

        View deleteContent = root.findViewById(R.id.rl_delete_container);
        // The history view receives its delete container before bindListeners attaches the history
        // action listener.
        historyView.initDeleteContent(deleteContent);
        // Listeners are attached before radioGroup.check below, so the initial selection goes
        // through the same listener that picks the ViewAnimator child.
        bindListeners();


        // 恢复数据
        Bundle arg = getArguments();
        // getArguments is used without a null check, so this layer must be started with a Bundle.
        // For example, page 2 checks rb_favorite, and the listener then shows child 2.
        int page = arg.getInt(KEY_PAGE);
        int resID = R.id.rb_history;
        if (page == 1) {
            resID = R.id.rb_nearby;
        } else if (page == 2) {
            resID = R.id.rb_favorite;
        }
        radioGroup.check(resID);

        // Any value other than 9 keeps the normal navigation flow.
        searchType = arg.getInt("search_type", -1);

        OutlineProvider.clipRoundRect(inputBackground, R.dimen.r_3);

        // Divider sizing only happens in portrait. If the container has no size yet, the code
        // waits for one global layout pass and removes the listener inside it, so
        // updateDividerSize runs exactly once.
        if (OrientationManager.get().isPort(getContext())) {
            Rect containerSize = getContainerSize();
            if (containerSize.isEmpty()) {
                radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        radioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        updateDividerSize(getContainerSize());
                    }
                });
                // Returning here defers the sizing to the layout listener, so it is not also
                // applied with the empty rect.
                return;
            }
            updateDividerSize(containerSize);
        }
    }

    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        // On success the result is forwarded to this layer's own caller,
        // tagged with call_back_type, and this layer closes. Any other code goes to the base class
        // and reports the result as unhandled.
        if (resultCode == Activity.RESULT_OK) {
            // data is dereferenced only on RESULT_OK, so a successful result from a child layer
            // must carry a non-null Bundle.
            data.putString("call_back_type", "MirrorDestinationDriver");
            setResult(resultCode, data);
            finish();
            return true;
        }
        super.onLayerResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * Clearing the history selection on pause means a half-finished selection is not shown when
     * the layer returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 恢复历史页面的状态
        historyView.resetSelectState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded on every resume, so deletions or favorites changed in layers
        // opened from here appear when they close.
        historyView.reloadHistory();
        favoriteView.loadFavi();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The theme is passed down to each child view first, and then this layer's own views are
        // restyled.
        historyView.onMapModeChanged(theme);
        nearbyView.onMapModeChanged(theme);
        favoriteView.onMapModeChanged(theme);

        // 设置返回按钮
        backImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));

        inputBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        searchImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        // 设置输入框文字提示颜色和输入字体颜色
        inputEdit.setHintTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t2));
        inputEdit.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t1));

        // Background choice in portrait depends on the context type: an Activity context gets the
        // phone layer background, and any other context gets the default layer background.
        // Landscape always uses the card background.
        boolean isLandscape = OrientationManager.get().isLand(getContext());
        if (isLandscape) {
            desBgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        } else {
            if (getContext() instanceof Activity) {
                desBgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
            } else {
                desBgLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
            }
        }

        historyRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        nearbyRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        favoriteRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));

        Drawable drawableHistory = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_history);
        Drawable drawableNearby = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_nearby);
        Drawable drawableFavorite = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite);

        // In landscape the tab icons sit to the left of the text, and in portrait above it.
        // Passing null for the other sides clears any icon left over from a previous theme.
        if (isLandscape) {
            historyRadio.setCompoundDrawablesWithIntrinsicBounds(drawableHistory, null, null, null);
            nearbyRadio.setCompoundDrawablesWithIntrinsicBounds(drawableNearby, null, null, null);
            favoriteRadio.setCompoundDrawablesWithIntrinsicBounds(drawableFavorite, null, null, null);
        } else {
            historyRadio.setCompoundDrawablesWithIntrinsicBounds(null, drawableHistory, null, null);
            nearbyRadio.setCompoundDrawablesWithIntrinsicBounds(null, drawableNearby, null, null);
            favoriteRadio.setCompoundDrawablesWithIntrinsicBounds(null, drawableFavorite, null, null);
        }
    }

    private void bindListeners() {
        // 返回
        backImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerManager.get().pressMirrorBack();
            }
        });
        // 输入框
        inputBackground.setOnClickListener(inputClickListener);
        inputEdit.setOnClickListener(inputClickListener);
        // Radio
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (viewAnimator != null) {
                if (checkedId == R.id.rb_history) {
                    viewAnimator.setDisplayedChild(0);
                } else if (checkedId == R.id.rb_nearby) {
                    viewAnimator.setDisplayedChild(1);
                    historyView.resetSelectState();
                } else if (checkedId == R.id.rb_favorite) {
                    viewAnimator.setDisplayedChild(2);
                    historyView.resetSelectState();
                }
            }
        });

        // 历史
        historyView.setActionListener(new MirrorSearchHistoryView.OnActionListener() {
            @Override
            public void onItemNavigationClick(SearchAddress address) {
                // The network check runs before any lookup, so nothing is started offline.
                if (!NetUtils.isOpenNetWork(context)) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                String poi_id = address.getPoi_id();
                // A history entry without a POI id is navigated as stored. One with an id is first
                // refreshed by an id lookup, with a loading indicator that is dismissed as soon as
                // the result arrives.
                if (poi_id == null || poi_id.length() == 0) {
                    navigateToAddress(MirrorDestinationDriver.this, address, true);
                } else {
                    MirrorLoadingUtils.show(getContext());
                    MirrorBaseModel.searchPoiItemById(getContext(), address).subscribe(rjnn -> {
                        MirrorLoadingUtils.dismiss();
                        PoiItemSearchResult poiItemSearchResult = rjnn.get();
                        // A null result returns silently; the loading indicator has already been
                        // dismissed.
                        if (poiItemSearchResult == null) return;
                        int code = poiItemSearchResult.getCode();
                        if (code == AMapException.CODE_AMAP_SUCCESS) {
                            PoiItem poiItem = poiItemSearchResult.getPoiItem();
                            if (poiItem == null) {
                                MToast.show(getContext(), R.string.search_result_null);
                                return;
                            }
                            navigateToAddress(MirrorDestinationDriver.this, SearchResultUtil.convert(poiItem), true);
                        } else {
                            // A non-success code goes to mirrorToastSearchResult with an empty
                            // keyword.
                            MirrorBaseModel.mirrorToastSearchResult(getContext(), code, "");
                        }
                    });
                }
            }

            @Override
            public void onKeywordItemClick(SearchAddress address) {
                MirrorLoadingUtils.show(getContext());
                // A keyword entry is searched again by keyword instead of navigated directly. The
                // results open in a detail layer with loading more allowed.
                MirrorBaseModel.getPoiByKeyWord(getContext(), address)
                        .map(data -> data)
                        .onErrorReturn(e -> null)
                        .subscribe(new DisposedObserver<PoiResultData>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                MToast.show(getContext(), R.string.search_result_null);
                                MirrorLoadingUtils.dismiss();
                            }

                            @Override
                            public void onNext(PoiResultData data) {
                                // The loading indicator is dismissed before any early return, so
                                // it never stays on screen after a response. onError dismisses it
                                // as well.
                                MirrorLoadingUtils.dismiss();
                                if (data == null) return;
                                int code = data.getCode();
                                if (data.getCode() == AMapException.CODE_AMAP_SUCCESS) {
                                    List<SearchAddress> addresses = data.getAddresses();
                                    if (addresses == null || addresses.isEmpty()) {
                                        MToast.show(getContext(), R.string.search_result_null);
                                        return;
                                    }
                                    // The detail layer is titled with the history entry's name,
                                    // not with the returned addresses.
                                    openSearchDetail(MirrorDestinationDriver.this, address.getName(), addresses, true);
                                } else {
                                    MirrorBaseModel.mirrorToastSearchResult(getContext(), code, "");
                                }
                            }
                        });
            }

            @Override
            public void onLongClickDelete(SearchAddress address) {
                // DialogFactory may return null, in which case the long press does nothing. The
                // history list is reloaded only after deletion is confirmed.
                MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setContent(getString(R.string.history_delete_desc));
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            BaseSearchModel.deleteHistory(getContext(), address);
                            historyView.reloadHistory();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onPoiItemClick(SearchAddress address) {
                // A single POI entry opens detail as a one-element list, with loading more
                // disabled.
                openSearchDetail(MirrorDestinationDriver.this, address.getName(), Collections.singletonList(address), false);
            }
        });

        // 周边
        nearbyView.setActionListener((index, bean) -> {
            if (!NetUtils.isOpenNetWork(context)) {
                MToast.show(getContext(), R.string.stander_network_avoid);
                return;
            }
            MirrorLoadingUtils.show(getContext());
            // The nearby query uses the bean's name and radius, plus the fixed arguments 1 and 10.
            MirrorBaseModel.queryByNearby(context,bean.getName(), bean.getRadiusInMeters(), 1, 10)
                    .onErrorReturn(e -> null)
                    .subscribe(rjnn -> {
                        MirrorLoadingUtils.dismiss();
                        // Errors were mapped to null by onErrorReturn, so a null here ends the
                        // flow quietly, after the indicator is dismissed.
                        PoiResultData data = rjnn.get();
                        if (data == null) return;
                        int code = data.getCode();
                        if (code != AMapException.CODE_AMAP_SUCCESS) {
                            MirrorBaseModel.mirrorToastSearchResult(getContext(), code, bean.getName());
                            return;
                        }

                        List<SearchAddress> addresses = data.getAddresses();
                        if (addresses == null || addresses.isEmpty()) {
                            // The radius is shown in whole kilometres using integer division. For
                            // example, 3000 m shows as "3", and 1500 m shows as "1".
                            MToast.show(getContext(), String.format(context.getString(R.string.no_search_nearby), Integer.toString(bean.getRadiusInMeters() / 1000), bean.getName()));
                            return;
                        }

                        SearchResultDriverData searchResultDriverData = new SearchResultDriverData();
                        searchResultDriverData.setKeyWord(bean.getName());
                        searchResultDriverData.setPoiItems(addresses);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("SEARCH_DATA", searchResultDriverData);
                        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
                        int requestCode = 0;
                        // In way-point mode, REQUEST_SET_WAY_POINT is used so that the selection
                        // comes back through onLayerResult. Otherwise the detail layer opens with
                        // search_type 2 and request code 0.
                        if (searchType == 9) {
                            //搜索周边POI，设置途径点
                            bundle.putBoolean("KEY_NEARBY_SET_WAY_POINT", true);
                            requestCode = REQUEST_SET_WAY_POINT;
                            bundle.putInt("search_type", 9);
                        } else {
                            //跳转搜索详情
                            bundle.putInt("search_type", 2);
                        }
                        // If the top layer is already a search-detail layer, no second one is
                        // stacked. This guards against repeated taps or voice triggers while one
                        // is open.
                        MirrorMapDriverManager manager = getDriverManager();
                        if (manager != null) {
                            MirrorBaseDriver top = manager.getTop();
                            L.d(TAG(), "top == " + top);
                            if (top instanceof MirrorSearchDetailDriver) {
                                L.w(TAG(), "current top is MirrorSearchDetailDriver, skip add new one");
                            } else {
                                MirrorSearchDetailDriver mirrorSearchDetailDriver = new MirrorSearchDetailDriver();
                                getDriverManager().startForResult(mirrorSearchDetailDriver, bundle, requestCode);
                            }
                        }
                    }, e -> {
                        MirrorLoadingUtils.dismiss();
                        MToast.show(getContext(), R.string.search_result_null);
                    });

        });

        // 收藏列表
        favoriteView.setActionListener(new MirrorFaviView.OnActionListener() {
            @Override
            public void onTopFavoriteClick(SearchAddress address) {
                if (address == null) return;
                // Toggles pinning: 1 becomes 0, and any other value becomes 1. Pinning records the
                // current time as the stick time, and unpinning resets it to 0.
                address.setIsStick(address.getIsStick() == 1 ? 0 : 1);
                if (address.getIsStick() == 1) {
                    address.setStickTime(System.currentTimeMillis());
                } else {
                    address.setStickTime(0);
                }
                // The favorites list is reloaded only after the update emits, so the view shows
                // the stored order.
                BaseSearchModel.updateFavorite(context, address).subscribe(integer -> favoriteView.loadFavi());
            }

            @Override
            public void onFavoriteItemClick(SearchAddress address) {
                L.d(TAG(), "onFavoriteItemClick  favorite == " + address);
                if (address != null) {
                    navigateToFavorite(address);
                }
            }

            @Override
            public void onDeleteFavoriteClick(SearchAddress address) {
                if (address != null) {
                    // The toast and reload run only when the removal emits a result.
                    BaseSearchModel.removeFavorite(context, address).subscribe(integer -> {
                        MToast.show(getContext(), R.string.has_cancel_saved);
                        favoriteView.loadFavi();
                    });
                }
            }
        });
    }

    /**
     * Spaces the three tabs evenly by using a transparent divider. Example: a 1080 px container
     * with 240 px buttons leaves 1080 − 720 = 360 px, and 360 / 4 gives a 90 px square divider.
     */
    private void updateDividerSize(Rect rect) {
        if (rect.isEmpty()) {
            L.ps(TAG(), "setDividerDrawable() containerSize empty");
            return;
        }
        float widthPx = rect.width() - DimenUtil.getDimension(getContext(), R.dimen.layer_phone_radio_button_width) * 3;
        int space = (int) (widthPx / 4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(space, space);
        radioGroup.setDividerDrawable(drawable);
    }

    /**
     * Shared by the input background and the edit text; the id check limits it to those two views.
     * While the screen is off or locked, the search layer opens only if the car side supports
     * input.
     */
    OnSingleClickListener inputClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.bg_input == v.getId() || R.id.et_input == v.getId()) {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    boolean isSupport = PXCService.getInstance(getContext()).getPXCForCar().supportCarInput();
                    if (!isSupport) {
                        MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("search_type", searchType);
                L.d(TAG(), "startForResult MirrorSearchDriver");
                if (getDriverManager() != null) {
                    // In way-point mode the search layer is started for a result with request code
                    // REQUEST_SET_WAY_POINT. Otherwise it is simply added on top.
                    if (searchType == 9) {
                        // Starting for a result lets the way-point selection come back through
                        // onLayerResult, which forwards it to this layer's caller.
                        getDriverManager().startForResult(new MirrorSearchDriver(), bundle, REQUEST_SET_WAY_POINT);
                    } else {
                        getDriverManager().add(new MirrorSearchDriver(), bundle);
                    }
                }
            }
        }
    };

    /**
     * Outside way-point mode, route planning needs a known current location and a destination more
     * than 200 away, as measured by MapUtil.calculateTowPointDistance. Otherwise a toast explains
     * why nothing happens.
     */
    private void navigateToFavorite(SearchAddress address) {
        // In way-point mode the favorite is returned to the caller as KEY_WAY_POINT with RESULT_OK
        // and this layer closes, so no route is planned.
        if (searchType == 9) {
            //设置途径点
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_WAY_POINT", address);
            setResult(Activity.RESULT_OK, bundle);
            finish();
            return;
        }
        // The route ends at the favorite's exit navigation point, not at its display position.
        NaviLatLng dest = address.getExitNaviPoint();
        LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
        if (currentLocation == null) {
            MToast.show(R.string.current_location_has_failure);
            return;
        }
        NaviLatLng startPoint = currentLocation.naviPoint;
        if (MapUtil.calculateTowPointDistance(startPoint, dest) <= 200) {
            MToast.show(R.string.destination_is_nearby);
            return;
        }

        Runnable runnable = () -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ROUTE_START", startPoint);
            bundle.putParcelable("ROUTE_END", dest);
            bundle.putParcelable("ROUTE_DESTINATION_INFO", address);
            bundle.putBoolean("KEY_IS_FAVORITE_DATA", true);
            if (getDriverManager() != null) {
                if (address != null) {
                    LocationProviderProxy.get().setEndPointName(address.getName());
                }
                getDriverManager().add(new MirrorRouteDriver(), bundle);
            }
        };
        // The runnable is run right away, on the calling thread.
        runnable.run();
    }

    /**
     * Static helper shared with the history listeners. In way-point mode it returns the address
     * and closes this layer; otherwise the model plans navigation, with loadMore passed through.
     */
    static void navigateToAddress(MirrorDestinationDriver driver, SearchAddress address, boolean loadMore) {
        if (driver.searchType == 9) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_WAY_POINT", address);
            driver.setResult(Activity.RESULT_OK, bundle);
            driver.finish();
            return;
        }
        driver.model.navigation(driver.getContext(), address, loadMore);
    }

    /**
     * Opens the search result detail layer. It always sets KEY_SHOW_NEARBY_SEARCH and forwards the
     * current searchType. Request code REQUEST_SET_WAY_POINT only applies in way-point mode.
     */
    static void openSearchDetail(MirrorDestinationDriver driver, String keyWord, List poiItems, boolean loadMore) {
        SearchResultDriverData searchResultDriverData = new SearchResultDriverData();
        searchResultDriverData.setKeyWord(keyWord);
        searchResultDriverData.setPoiItems(poiItems);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_DATA", searchResultDriverData);
        bundle.putInt("search_type", driver.searchType);
        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
        // The caller decides whether the detail layer may page in more results: true for keyword
        // searches, false for a single POI.
        bundle.putBoolean("canLoadMore", loadMore);

        // Outside way-point mode the detail layer is started with request code 0.
        int requestCode = 0;
        if (driver.searchType == 9) {
            //设置途径点
            requestCode = REQUEST_SET_WAY_POINT;
        }

        if (driver.getDriverManager() != null) {
            MirrorSearchDetailDriver detailDriver = new MirrorSearchDetailDriver();
            driver.getDriverManager().startForResult(detailDriver, bundle, requestCode);
        }
    }

    @Override
    public String[] getBizTypes() {
        // Declares the three business types this layer covers: search, nearby and favorites,
        // matching its three tabs.
        return new String[]{"navigation_search", "navigation_nearby", "navigation_favor"};
    }

    @Override
    public String getStatFriendlyName() {
        // The statistics name is the same string as the log tag.
        return TAG();
    }

}
