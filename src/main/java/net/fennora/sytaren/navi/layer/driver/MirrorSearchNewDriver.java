/*
 * Drives a mirrored destination-search layer in which three tabs (history, nearby, favorites)
 * share one input field, and typing swaps the tabs for a live suggestion list. Text changes flow
 * through the Rx chain built in addEditTextWatcher. That chain debounces the text, flips the
 * visible views in updateSearchState, queries input tips on an io thread and renders the reply
 * through showSearchResult into searchAdapter. Taps on suggestions, history rows, nearby
 * categories or favorites lead to opening MirrorSearchDetailDriver, adding MirrorRouteDriver,
 * handing off to destinationModel, or, when searchType is 9, returning the address to the caller
 * as a way point. Voice phrases reach the same clicks through mvwSuccess, and onLayerResult passes
 * any OK result from a child layer back up.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.SearchResult;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchAdapter;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchBinder;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchHolder;
import net.fennora.sytaren.navi.layer.model.EditTextObservable;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.layer.model.MirrorDestinationModel;
import net.fennora.sytaren.navi.layer.view.HideInputViewAnimator;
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
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.DisposedObserver;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorInputEmptyView;
import net.fennora.sytaren.view.NumberKeyboardView;

/**
 * Fields are declared near the bottom of the class and most are bound in onCreate, so every
 * callback below assumes onCreate has already run.
 */
public class MirrorSearchNewDriver extends MirrorBaseDriver {
    /**
     * Bundle key read in onCreate to pick the first tab: 1 selects nearby, 2 selects favorites,
     * and any other value selects history, including an absent key, which getInt reads as 0.
     */
    public static final String KEY_PAGE = "page";
    /**
     * mvwSuccess tests these with matches(), so a whole phrase must fit. The optional groups allow
     * prefix variants, but any extra word makes the match fail.
     */
    private static final Pattern collectPattern = Pattern.compile("((我的)|(打开))?收藏");
    private static final Pattern listPattern = Pattern.compile("((收起)|(关闭))?列表");
    private static final Pattern backPattern = Pattern.compile("返回");
    private static final Pattern nearbyPattern = Pattern.compile("(打开)?周边(搜索)?");
    private static final Pattern historyPattern = Pattern.compile("(打开)?(搜索)?历史(搜索)?");
    private static final Pattern historyRecordPattern = Pattern.compile("历史记录");
    private static final Pattern foodPattern = Pattern.compile("(搜索)?((餐饮)|(美食)|(餐馆)|(饭店)|(美食餐厅)|(周边美食))");
    private static final Pattern publicToiletPattern = Pattern.compile("(搜索|周边)?公厕");
    private static final Pattern parkingPattern = Pattern.compile("(搜索|周边)?停车场");
    private static final Pattern gasPattern = Pattern.compile("((搜索)?加油站)|(车子没油了)|(我要加油)");
    private static final Pattern chargingPattern = Pattern.compile("(搜索|周边)?充电站");
    private static final Pattern atmPattern = Pattern.compile("(搜索)?((atm)|(ATM))");
    private static final Pattern supermarketPattern = Pattern.compile("(搜索)?(超市)");
    private static final Pattern repairPattern = Pattern.compile("(搜索)?(维修)");
    private static final Pattern hospitalPattern = Pattern.compile("(搜索)?(医院)");
    private static final Pattern hotelPattern = Pattern.compile("(搜索)?(酒店)");

    /**
     * Three fixed business-type keys reported for this layer.
     */
    @NonNull
    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_search", "navigation_nearby", "navigation_favor"};
    }

    /**
     * Chooses the landscape or portrait layout from the current orientation. onCreate looks up the
     * same view ids in either one, so both layouts must define them.
     */
    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_destination_land3;
        } else {
            return R.layout.driver_mirror_destination_port3;
        }
    }

    /**
     * Fixed phrases offered for voice wake-up. mvwSuccess handles a phrase here only if one of its
     * patterns matches it in full; otherwise the phrase goes to the base handler.
     */
    @NonNull
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("搜索历史", "历史记录", "打开周边", "周边搜索",
                "我的收藏", "打开收藏", "收起列表", "关闭列表",
                "公厕", "搜索公厕", "停车场", "搜索停车场", "周边停车场",
                "加油站", "搜索加油站", "车子没油了", "我要加油",
                "充电站", "餐饮", "ATM", "超市", "维修",
                "医院", "酒店");
    }

    /**
     * Reuses the log tag as the statistics name.
     */
    @NonNull
    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Tests the recognized words against the patterns in a fixed order and returns true at the
     * first match. Tab and back actions are posted to the target view, so performClick runs on the
     * UI thread after the current work. Category phrases call nearbyView.speechClick with a fixed
     * index from 0 to 9. Example: a phrase matching listPattern clicks backButton, whose listener
     * calls LayerManager.pressMirrorBack. Unmatched words go to the base implementation, and its
     * result is returned.
     */
    @Override
    public boolean mvwSuccess(String resultWords, IProcessInterceptor interceptor) {
        L.d(TAG(), "text = " + resultWords);
        if (collectPattern.matcher(resultWords).matches()) {
            favoriteTab.post(() -> favoriteTab.performClick());
            return true;
        } else if (listPattern.matcher(resultWords).matches() || backPattern.matcher(resultWords).matches()) {
            backButton.post(() -> backButton.performClick());
            return true;
        } else if (nearbyPattern.matcher(resultWords).matches()) {
            nearbyTab.post(() -> nearbyTab.performClick());
            return true;
        } else if (historyPattern.matcher(resultWords).matches() || historyRecordPattern.matcher(resultWords).matches()) {
            historyTab.post(() -> historyTab.performClick());
            return true;
        } else if (publicToiletPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(0);
            return true;
        } else if (parkingPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(1);
            return true;
        } else if (gasPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(2);
            return true;
        } else if (chargingPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(3);
            return true;
        } else if (foodPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(4);
            return true;
        } else if (atmPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(5);
            return true;
        } else if (supermarketPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(6);
            return true;
        } else if (repairPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(7);
            return true;
        } else if (hospitalPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(8);
            return true;
        } else if (hotelPattern.matcher(resultWords).matches()) {
            nearbyView.speechClick(9);
            return true;
        } else {
            return super.mvwSuccess(resultWords, interceptor);
        }
    }


    /**
     * Back first clears a non-blank query and consumes the event, which lets the text watcher
     * bring the tabs back. With a blank field, where trim makes spaces-only count as blank, it
     * hides the keyboard and returns whatever the base handler returns.
     */
    @Override
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            inputEdit.setText("");
        } else {
            hideSoftInput(inputEdit);
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Binds the views, sets the starting tab and searchType from the arguments, and attaches
     * searchAdapter to the result list. bindListeners must run after the lookups because the
     * listeners read these fields directly. The tabGroup.check call comes after bindListeners, so
     * when it changes the checked id the listener also sets the matching inputAnimator child.
     */
    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // ADJUST_PAN stops the window from resizing when the keyboard opens; the window is
            // panned so the focused field stays in view.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        destinationModel = new MirrorDestinationModel(this);
        // The tab buttons are looked up inside tabGroup rather than the whole root.
        tabGroup = rootView.findViewById(R.id.group_radio);
        historyTab = tabGroup.findViewById(R.id.rb_history);
        nearbyTab = tabGroup.findViewById(R.id.rb_nearby);
        favoriteTab = tabGroup.findViewById(R.id.rb_favorite);
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchButton = rootView.findViewById(R.id.tv_search);
        inputAnimator = rootView.findViewById(R.id.view_animator_follow);
        nearbyView = rootView.findViewById(R.id.nearby);
        historyView = rootView.findViewById(R.id.history_list);
        favoriteView = rootView.findViewById(R.id.favorite);
        searchContainer = rootView.findViewById(R.id.cl_search_container);
        rootBg = rootView.findViewById(R.id.rl_des_bg);
        applyStatusBarPadding(rootBg);
        backButton = rootView.findViewById(R.id.iv_back);
        emptyView = rootView.findViewById(R.id.tv_empty_error);
        inputEdit = rootView.findViewById(R.id.et_input);
        inputBg = rootView.findViewById(R.id.bg_input);
        inputEdit.setHint(R.string.search_end_point);
        View deleteContent = rootView.findViewById(R.id.rl_delete_container);
        // The history view takes over the delete container so it can show and hide that container
        // itself.
        historyView.initDeleteContent(deleteContent);
        bindListeners();
        // getArguments is used without a null check, so this layer expects to be started with a
        // bundle.
        Bundle bundle = getArguments();
        int page = bundle.getInt(KEY_PAGE);
        int whichChecked = R.id.rb_history;
        if (page == 1) {
            whichChecked = R.id.rb_nearby;
        } else if (page == 2) {
            whichChecked = R.id.rb_favorite;
        }
        tabGroup.check(whichChecked);
        // searchType defaults to -1 when the caller passes none, which takes the non-way-point
        // path everywhere below.
        searchType = bundle.getInt("search_type", -1);
        OutlineProvider.clipRoundRect(inputBg, R.dimen.r_3);
        RecyclerView content = rootView.findViewById(R.id.mirror_search_result_view);
        content.setLayoutManager(new LinearLayoutManager(getContext()));
        content.setAdapter(searchAdapter);
        // In portrait the tab spacing depends on the container width. Before the first layout the
        // container has no size, so a one-shot global layout listener removes itself and measures
        // then.
        if (OrientationManager.get().isPort(getContext())) {
            Rect containerSize = getContainerSize();
            if (containerSize.isEmpty()) {
                tabGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        tabGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setDividerSize(getContainerSize());
                    }
                });
            } else {
                setDividerSize(containerSize);
            }
        }
        // Outside a BaseActivity the field's keyboard is suppressed through NumberKeyboardView,
        // and long-press is turned off so no text-selection popup appears.
        if (!(getContext() instanceof BaseActivity)) {
            NumberKeyboardView.hideEditTextKeyboard(inputEdit);
            inputEdit.setLongClickable(false);
        }
        // Focus is requested before setupEditorAction so that a posted showSoftInput call targets
        // the focused field.
        inputEdit.requestFocus();
        setupEditorAction();
    }

    /**
     * Only under the LHU config or inside a BaseActivity does the field get a search IME action
     * and an immediate keyboard request. Elsewhere a search starts from the search button or from
     * the onEditDown callback registered in showRealMethod. The keyboard is hidden after the
     * action only when the field has text, so an empty submit keeps it open next to the prompt
     * toast.
     */
    private void setupEditorAction() {
        if (Config.isLHU() || getContext() instanceof BaseActivity) {
            //回车搜索
            inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            inputEdit.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(inputEdit);
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        hideSoftInput(inputEdit);
                    }
                    return true;
                }
                return false;
            });
            showSoftInputFor(inputEdit);
        }
    }

    /**
     * Wires every interactive view. Each handler ends in a search, a detail layer, routing, list
     * maintenance, or a result for the caller. It is called once from onCreate after all fields
     * are bound.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerManager.get().pressMirrorBack();
            }
        });
        inputBg.setOnClickListener(inputBgClickListener);
        inputEdit.setOnTouchListener(touchListener);
        searchButton.setOnClickListener(clickListener);
        // A tab change shows child 0, 1 or 2 of inputAnimator for history, nearby or favorites and
        // hides the keyboard. Leaving history also clears its selection state.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (inputAnimator != null) {
                if (checkedId == R.id.rb_history) {
                    inputAnimator.setDisplayedChild(0);
                } else if (checkedId == R.id.rb_nearby) {
                    inputAnimator.setDisplayedChild(1);
                    historyView.resetSelectState();
                } else if (checkedId == R.id.rb_favorite) {
                    inputAnimator.setDisplayedChild(2);
                    historyView.resetSelectState();
                }
                hideSoftInput(inputEdit);
            }
        });
        inputAnimator.setOnHideInputListener(() -> hideSoftInput(inputEdit));
        historyView.setActionListener(new MirrorSearchHistoryView.OnActionListener() {
            @Override
            public void onPoiItemClick(SearchAddress address) {
                // A stored POI opens the detail layer with only that address and with load-more
                // turned off.
                openSearchDetail(address.getName(), Collections.singletonList(address), false);
            }

            @Override
            public void onKeywordItemClick(SearchAddress address) {
                // 按关键字获取目的地列表 - 不记历史
                MirrorLoadingUtils.show(getContext());
                // Runs a stored keyword as a POI search again, without writing history. A
                // non-empty success opens the detail layer with canLoadMore set to true. An empty
                // success shows the no-result toast, and a non-success code is turned into a toast
                // by mirrorToastSearchResult.
                MirrorBaseModel.getPoiByKeyWord(getContext(), address).map(v -> v).onErrorReturn(e -> null).subscribe(new DisposedObserver<PoiResultData>() {
                    @Override
                    @SuppressWarnings("ConstantConditions")
                    public void onError(Throwable e) {
                        super.onError(e);
                        MToast.show(getContext(), R.string.search_result_null);
                        MirrorLoadingUtils.dismiss();
                    }

                    @Override
                    public void onNext(PoiResultData result) {
                        MirrorLoadingUtils.dismiss();
                        // The loading dialog is dismissed before the null check, so it closes even
                        // when there is nothing to show.
                        if (result == null) return;
                        int code = result.getCode();
                        if (result.getCode() == AMapException.CODE_AMAP_SUCCESS) {
                            List<SearchAddress> addresses = result.getAddresses();
                            if (addresses != null && !addresses.isEmpty()) {
                                openSearchDetail(address.getName(), addresses, true);
                            } else {
                                MToast.show(getContext(), R.string.search_result_null);
                            }
                        } else {
                            MirrorBaseModel.mirrorToastSearchResult(getContext(), code, "");
                        }
                    }
                });
            }

            @Override
            public void onLongClickDelete(SearchAddress address) {
                // DialogFactory may return null, and then nothing is deleted. Only confirming the
                // dialog removes the entry and reloads the list.
                MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (null == dialog) return;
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

            @Override
            public void onItemNavigationClick(SearchAddress address) {
                // Needs a network. An address with no poi_id goes straight to selectAddress. One
                // with an id is first looked up by id and converted, so navigation uses fresh POI
                // data. History is saved in both cases.
                if (!NetUtils.isOpenNetWork(context)) {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                    return;
                }
                String poi_id = address.getPoi_id();
                if (poi_id == null || poi_id.length() == 0) {
                    selectAddress(address, true);
                } else {
                    MirrorLoadingUtils.show(getContext());
                    MirrorBaseModel.searchPoiItemById(getContext(), address).onErrorReturn(e -> null).subscribe(poiItemSearchResultWrapper -> {
                        MirrorLoadingUtils.dismiss();
                        // The wrapper can hold null, and then the lookup ends silently after the
                        // dialog is closed.
                        PoiItemSearchResult poiResult = poiItemSearchResultWrapper.get();
                        if (poiResult == null) return;
                        int code = poiResult.getCode();
                        if (code == AMapException.CODE_AMAP_SUCCESS) {
                            PoiItem poiItem = poiResult.getPoiItem();
                            if (poiItem == null) {
                                MToast.show(getContext(), R.string.search_result_null);
                            } else {
                                selectAddress(SearchResultUtil.convert(poiItem), true);
                            }
                        } else {
                            MirrorBaseModel.mirrorToastSearchResult(getContext(), code, "");
                        }
                    }, e -> {
                        MirrorLoadingUtils.dismiss();
                        MToast.show(getContext(), R.string.search_result_null);
                    });
                }
            }
        });
        nearbyView.setActionListener((position, bean) -> {
            if (!NetUtils.isOpenNetWork(context)) {
                MToast.show(getContext(), R.string.stander_network_avoid);
                return;
            }
            MirrorLoadingUtils.show(getContext());
            // Searches the tapped category within bean's radius, passing the fixed values 1 and
            // 10. With no hits the toast shows the radius in whole kilometres by integer division:
            // 5000 m shows 5, and 1500 m shows 1.
            MirrorBaseModel.queryByNearby(context, bean.getName(), bean.getRadiusInMeters(), 1, 10)
                    .onErrorReturn(e -> null).subscribe(poiItemSearchResultWrapper -> {
                MirrorLoadingUtils.dismiss();
                PoiResultData poiResult = poiItemSearchResultWrapper.get();
                if (poiResult != null) {
                    int code = poiResult.getCode();
                    if (code != AMapException.CODE_AMAP_SUCCESS) {
                        MirrorBaseModel.mirrorToastSearchResult(getContext(), code, bean.getName());
                    } else {
                        List<SearchAddress> items = poiResult.getAddresses();
                        if (items == null || items.isEmpty()) {
                            MToast.show(getContext(), String.format(context.getString(R.string.no_search_nearby),
                                    Integer.toString(bean.getRadiusInMeters() / 1000), bean.getName()));
                        } else {
                            SearchResultDriverData data = new SearchResultDriverData();
                            data.setKeyWord(bean.getName());
                            data.setPoiItems(items);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("SEARCH_DATA", data);
                            bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
                            int requestCode = 0;
                            //搜索点位
                            if (searchType == 9) {
                                bundle.putBoolean("KEY_NEARBY_SET_WAY_POINT", true);
                                requestCode = REQUEST_SET_WAY_POINT;
                                bundle.putInt("search_type", 9);
                            } else {
                                bundle.putInt("search_type", 2);
                            }

                            // Without a driver manager the results are dropped and no layer opens.
                            if (getDriverManager() != null) {
                                MirrorSearchDetailDriver driver = new MirrorSearchDetailDriver();
                                getDriverManager().startForResult(driver, bundle, requestCode);
                            }
                        }
                    }
                }
            }, e -> {
                MirrorLoadingUtils.dismiss();
                MToast.show(getContext(), R.string.search_result_null);
            });
        });
        favoriteView.setActionListener(new MirrorFaviView.OnActionListener() {
            @Override
            public void onFavoriteItemClick(SearchAddress favorite) {
                L.d(TAG(), "onFavoriteItemClick  favorite == " + favorite);
                // Only a favorite that is not null is routed, through routeToAddress, which also
                // covers the way-point mode.
                if (null == favorite) return;
                //去导航
                routeToAddress(favorite);
            }

            @Override
            public void onDeleteFavoriteClick(SearchAddress address) {
                if (address == null) return;
                // 删除该地址
                BaseSearchModel.removeFavorite(context, address).subscribe(integer -> {
                    MToast.show(getContext(), R.string.has_cancel_saved);
                    favoriteView.loadFavi();
                });
            }

            @Override
            public void onTopFavoriteClick(SearchAddress favorite) {
                if (favorite == null) return;
                // Toggles the stick flag between 1 and 0. Pinning stamps the current time and
                // unpinning resets it to 0. Example: isStick 0 becomes 1 with stickTime set to
                // now, and the list reloads once the update emits.
                favorite.setIsStick(favorite.getIsStick() == 1 ? 0 : 1);
                if (favorite.getIsStick() == 1) {
                    favorite.setStickTime(System.currentTimeMillis());
                } else {
                    favorite.setStickTime(0L);
                }
                BaseSearchModel.updateFavorite(context, favorite).subscribe(integer -> favoriteView.loadFavi());
            }
        });
        // Retry from the empty or error view: setting the same text again emits a text change.
        // Because the adapter is empty, the same-word shortcut does not apply and the query runs
        // again. The cursor is moved to the end on the main thread after the text is applied.
        emptyView.setClickListener(() -> {
            String inputString = inputEdit.getText().toString();
            inputEdit.setText(inputString);
            CBThreadPoolExecutor.runOnMainThread(() -> inputEdit.setSelection(inputString.length()));
        });
    }


    /**
     * Drops the soft-input registration made in showRealMethod and hides the keyboard before base
     * teardown, while the views still exist.
     */
    @Override
    public void onDestroy() {
        BacKMirrorTools.Companion.unRegitSoftInput();
        hideSoftInput(inputEdit);
        super.onDestroy();
    }


    /**
     * Any RESULT_OK from a child layer is tagged with call_back_type, forwarded to this layer's
     * caller, and then this layer finishes. For OK results the bundle must not be null, since it
     * is written to. Other results go to the base handler, and false is returned.
     */
    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle bundle) {
        if (resultCode == Activity.RESULT_OK) {
            bundle.putString("call_back_type", "MirrorDestinationDriver");
            setResult(resultCode, bundle);
            finish();
            return true;
        }
        super.onLayerResult(requestCode, resultCode, bundle);
        return false;
    }

    /**
     * Clears the suggestions and history selection when the layer leaves the foreground; onResume
     * rebuilds what it needs.
     */
    @Override
    public void onPause() {
        super.onPause();
        searchAdapter.removeAll();
        hideSoftInput(inputEdit);
        historyView.resetSelectState();
    }

    /**
     * With the tabs visible, meaning an empty query, it reloads history and favorites. With text
     * present it re-applies that text and moves the cursor to the end, because onPause emptied the
     * result list. For searchType 0 or 1 with text, it only suppresses the keyboard outside a
     * BaseActivity. Every other case requests input. The watcher is attached last.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG(), "onResume  visible = " + tabGroup.getVisibility());
        if (tabGroup.getVisibility() == View.VISIBLE) {
            historyView.reloadHistory();
            favoriteView.loadFavi();
        } else if (!TextUtils.isEmpty(inputEdit.getText())) {
            String text = inputEdit.getText().toString();
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
        inputEdit.requestFocus();
        inputEdit.setActivated(true);
        if (searchType == 0
                || searchType == 1) {
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                requestShowInput(inputEdit);
            } else {
                if (!(getContext() instanceof BaseActivity)) {
                    NumberKeyboardView.hideEditTextKeyboard(inputEdit);
                }
            }

        } else {
            requestShowInput(inputEdit);
        }
        addEditTextWatcher();
    }

    /**
     * Builds the suggestion pipeline only once: after textSubscription is set, later calls just
     * clear the adapter. Text is debounced for 300 ms on the main thread and passed through
     * updateSearchState, which also swaps the views and drops blank text, then queried on io.
     * switchMap drops the pending request for an older keyword when a newer one arrives, so only
     * the latest keyword's reply reaches showSearchResult.
     */
    public void addEditTextWatcher() {
        searchAdapter.removeAll();
        if (textSubscription == null) {
            // The city code is read once when the pipeline is built, and this subscription keeps
            // using that value.
            String poiCityCode = SpUtil.getCityCode(getContext());
            textSubscription = EditTextObservable.onTextChange(inputEdit)
                    .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())//防抖动
                    .filter(this::updateSearchState)
                    .observeOn(Schedulers.io())
                    .map(Object::toString)
                    .switchMap(inputKeyWord -> Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> {
                        // Skips the network when the same keyword, compared case-insensitively,
                        // already has visible results. Example: with lastKeyword "Park" and rows
                        // showing, input "park" completes without emitting and the list stays as
                        // it is. Empty input emits an empty result instead of querying.
                        boolean isSameWord = !TextUtils.isEmpty(lastKeyword) && lastKeyword.equalsIgnoreCase(inputKeyWord);
                        boolean isAlreadySearched = searchContainer.getVisibility() == View.VISIBLE && searchAdapter.getItemCount() > 0;
                        boolean isWordEmpty = inputKeyWord == null || inputKeyWord.length() <= 0 || inputKeyWord.replaceAll(" ", "").isEmpty() || inputEdit.getText() == null || inputEdit.getText().length() == 0;
                        L.d(TAG(), "inputKeyWord: " + inputKeyWord + ",isSameWord = " + isSameWord + ",isAlreadySearched = " + isAlreadySearched + ", isWordEmpty = " + isWordEmpty);
                        // The tag records which keyword this request belongs to, so
                        // showSearchResult can compare it with what the field shows when the reply
                        // arrives.
                        inputEdit.setTag(inputKeyWord);
                        if (isSameWord && isAlreadySearched) {//当前搜索结果+输入一样 不再请求网络 更新视图
                            emitter.onComplete();
                        } else if (isWordEmpty) {//当前搜索信息为空 不请求网络
                            SearchResult result = new SearchResult();
                            result.setAddresses(new ArrayList<>());
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            // Tips are limited by the saved city code and, when a fix is known,
                            // biased toward the current location.
                            InputtipsQuery inputtipsQuery = new InputtipsQuery(inputKeyWord, poiCityCode);
                            LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
                            if (location != null) {
                                inputtipsQuery.setLocation(new LatLonPoint(location.latitude, location.longitude));
                            }
                            Inputtips inputTips = new Inputtips(getContext(), inputtipsQuery);
                            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                                @Override
                                public void onGetInputtips(List<Tip> list, int i) {
                                    // The code is kept even on failure so the caller can report
                                    // it. Only tips that SearchResultUtil.isPoi accepts become
                                    // addresses. They are sorted by distance only when both a
                                    // location and its point exist; otherwise they keep the
                                    // service order.
                                    SearchResult result = new SearchResult();
                                    result.setCode(i);
                                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                                        if (list != null && !list.isEmpty()) {
                                            SearchResultUtil.printTips(list);
                                            ArrayList<SearchAddress> listPoiItem = new ArrayList<>();
                                            for (Tip tip : list) {
                                                if (SearchResultUtil.isPoi(tip)) {
                                                    listPoiItem.add(SearchResultUtil.convert(tip));
                                                }
                                            }
                                            if (location != null) {
                                                LatLng myPos = location.point;
                                                if (myPos != null) {
                                                    result.addAll(MirrorBaseModel.sortSearchResult(listPoiItem, myPos));
                                                } else {
                                                    result.addAll(listPoiItem);
                                                }
                                            } else {
                                                result.addAll(listPoiItem);
                                            }
                                        }
                                    }
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            });
                            // Both 5000 ms timeouts are set on the process-wide ServiceSettings
                            // instance before each request, so they also apply to other service
                            // calls.
                            ServiceSettings.getInstance().setConnectionTimeOut(5000);
                            ServiceSettings.getInstance().setSoTimeOut(5000);
                            inputTips.requestInputtipsAsyn();
                        }
                        // Updated for every keyword, including empty and repeated ones, and before
                        // the asynchronous reply arrives.
                        lastKeyword = inputKeyWord;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).onErrorComplete())
                    .onErrorReturn(throwable -> null)
                    .subscribe(this::showSearchResult, throwable -> L.e(TAG(), "text watcher error: " + throwable));
        }
    }

    /**
     * Re-applies every themed drawable and color from the new theme. notifyDataSetChanged makes
     * the bound rows read the theme again in onBindView. The background is a card in landscape,
     * the phone variant in portrait inside an Activity, and the default otherwise. Tab icons sit
     * to the left in landscape and on top in portrait.
     */
    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        historyView.onMapModeChanged(theme);
        nearbyView.onMapModeChanged(theme);
        favoriteView.onMapModeChanged(theme);
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        inputBg.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        searchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        searchButton.setTextColor(theme.colorStateList(R.color.theme_title_input_search_color));
        searchButton.setBackground(theme.drawable(getContext(), R.drawable.theme_button_rect));

        inputEdit.setHintTextColor(theme.color(R.color.c_t8));
        inputEdit.setTextColor(theme.color(R.color.c_t1));
        GeneralUtil.setEditTextCursorDrawable(inputEdit, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        searchAdapter.notifyDataSetChanged();
        boolean isLand = OrientationManager.get().isLand(getContext());
        if (isLand) {
            rootBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        } else {
            if (getContext() instanceof Activity) {
                rootBg.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
            } else {
                rootBg.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
            }
        }
        historyTab.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        nearbyTab.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        favoriteTab.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));

        Drawable historyDrawable = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_history);
        Drawable nearbyDrawable = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_nearby);
        Drawable favoriteDrawable = theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite);
        if (isLand) {
            historyTab.setCompoundDrawablesWithIntrinsicBounds(historyDrawable, null, null, null);
            nearbyTab.setCompoundDrawablesWithIntrinsicBounds(nearbyDrawable, null, null, null);
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(favoriteDrawable, null, null, null);
        } else {
            historyTab.setCompoundDrawablesWithIntrinsicBounds(null, historyDrawable, null, null);
            nearbyTab.setCompoundDrawablesWithIntrinsicBounds(null, nearbyDrawable, null, null);
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(null, favoriteDrawable, null, null);
        }
    }


    /**
     * Holds the three tab panels, with child 0, 1 and 2 matching history, nearby and favorites as
     * set by the tab listener.
     */
    private HideInputViewAnimator inputAnimator;
    /**
     * Dispatches on view id. For the search id it stops the safe-drive overlay before searching.
     */
    private final OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.iv_back == v.getId()) {
                LayerManager.get().pressMirrorBack();
            } else if (R.id.tv_search == v.getId()) {
                BacKMirrorTools.Companion.stopSafeDriveOverlay();
                performSearch(inputEdit);
            }
        }
    };

    /**
     * Time of the last accepted search in performSearch. A request within 600 ms of it is dropped.
     */
    private long lastClickTime = 0L;
    private MirrorNearbyView nearbyView;
    private MirrorSearchHistoryView historyView;
    private MirrorFaviView favoriteView;
    private EditText inputEdit;
    private View inputBg;
    private ImageView searchIcon;
    private TextView searchButton;
    private ImageView backButton;
    private RadioGroup tabGroup;
    private RelativeLayout rootBg;
    private MirrorDestinationModel destinationModel;
    private MirrorInputEmptyView emptyView;
    private RadioButton historyTab;
    private RadioButton nearbyTab;
    private RadioButton favoriteTab;
    /**
     * Set from the search_type argument, -1 when absent. Value 9 turns selections into a way-point
     * result for the caller, 8 changes the request code in showSearchList, and 0 or 1 change
     * keyboard handling in onResume.
     */
    private int searchType;
    /**
     * The last keyword handled by the suggestion pipeline, used to skip repeated requests.
     */
    private String lastKeyword;
    /**
     * Non-null once addEditTextWatcher has subscribed, which stops the pipeline from being built
     * twice.
     */
    private Disposable textSubscription;
    /**
     * Created with the driver so that onCreate can attach it and both the pipeline and onPause can
     * work on the same list.
     */
    private final MirrorSearchAdapter searchAdapter = new MirrorSearchAdapter();
    /**
     * Opens input on a tap of the field and ignores taps within 500 ms of the last accepted one.
     * The 10 ms post runs the request after the current touch handling.
     */
    private OnTouchClickListener touchListener = new OnTouchClickListener() {
        private long lastSingleClickTime = 0L;

        @Override
        public void onSingleClick(View v, boolean onTouch) {
            if (System.currentTimeMillis() - lastSingleClickTime < 500) {
                L.d(TAG(), "fast click WhetherShowSoftInput return");
                return;
            }
            v.postDelayed(() -> requestShowInput(inputEdit), 10);
            lastSingleClickTime = System.currentTimeMillis();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On touch-down outside an Activity, any open popup selection for the field is hidden
            // before the normal touch handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !(getContext() instanceof Activity)) {
                BacKMirrorTools.Companion.hidePopSelect(inputEdit);
            }
            return super.onTouch(v, event);
        }
    };
    private View searchContainer;
    private Context context;
    /**
     * Only shows a toast when the screen is off or locked and the car side does not support input.
     * It does not open input itself.
     */
    OnSingleClickListener inputBgClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (R.id.bg_input == view.getId() || R.id.et_input == view.getId()) {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()
                        && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
                    MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
                }
            }
        }
    };

    /**
     * The locked-screen toast is only a notice and does not stop the flow. When an activity is on
     * top and fine location is not granted, the permission is requested and input opens only if it
     * is granted. With no top activity, or with the permission already granted, input opens
     * directly.
     */
    private void requestShowInput(EditText inputEdit) {
        if (ScreenBrightnessUtils.isScreenOffOrLocked()
                && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
        }
        if (ActivityStackManager.getInstance().getTopActivity() != null
                && !PermissionCheck.checkPermissionGrant("android.permission.ACCESS_FINE_LOCATION")) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, granted -> {
                if (granted) {
                    showRealMethod(inputEdit);
                }
            });

        } else {
            showRealMethod(inputEdit);
        }
    }

    /**
     * Registers the field with BacKMirrorTools together with callbacks. Finishing the edit runs
     * performSearch, clearing the text hides the result container, and an item index selects the
     * row at that position.
     */
    protected void showRealMethod(EditText inputEdit) {
        BacKMirrorTools.Companion.registSoftInput(inputEdit, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {
                L.d(TAG(),"onEditDown() ->");
                performSearch(inputEdit);
            }

            @Override
            public void onTextChanged(String target) {
                if (target == null || target.length() <= 0) {
                    searchContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public Void onItemClick(int position) {
                L.d(TAG(),"onItemClick()");
                List<MirrorSearchBinder> models = searchAdapter.getViewBinders();
                if (models == null) {
                    return null;
                }
                // A position past the end of the list is ignored. Example: with 3 binders,
                // position 3 does nothing and position 2 handles the third address. The cast holds
                // because showSearchResult adds only SearchAddressBinder rows.
                if (models.size() > 0 && models.size() > position) {
                    SearchAddressBinder binder = (SearchAddressBinder) models.get(position);
                    if (binder != null && binder.getAddress() != null) {
                        handleAddressClick(binder.getAddress());
                    }
                }
                return null;
            }

            @Override
            public Void onLoadMore() {
                return null;
            }

            @Override
            public void setShadeState(boolean isVisual) {
                // When the car side lacks input support, the config is not LHU and the context is
                // not a BaseActivity, a visible shade empties the binder list and refreshes the
                // view.
                if (!PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()
                        && !Config.isLHU() && !(getContext() instanceof BaseActivity)
                        && isVisual) {
                    searchAdapter.getViewBinders().clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean getShadeState() {
                return false;
            }
        });
    }

    /**
     * Address types 0 and 1 are searched again as keywords, and type 2 opens the detail layer with
     * only this address. Any other type, or a null context, only stops the safe-drive overlay.
     */
    private void handleAddressClick(SearchAddress address) {
        if (address == null) {
            return;
        }
        if (getContext() != null) {
            switch (address.getType()) {
                case 0:
                case 1:
                    // 搜索并且弹出下面列表弹窗
                    searchKeyword(address);
                    break;
                case 2:
                    // 结果详情
                    showSearchList(address, Collections.singletonList(address));
                    break;
                default:
                    break;
            }
        }
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }


    /**
     * Blank input, including spaces only, gets a prompt toast and bypasses the 600 ms guard. An
     * accepted search clears the results, shows the container and the loading dialog, then
     * searches a type-0 address named by the trimmed text and records it in history. Example: two
     * taps 400 ms apart start only one search.
     */
    private void performSearch(EditText inputEdit) {

        String text = inputEdit.getText().toString().trim();
        L.d(TAG(),"clickSearch() ->>> keyword: "+text);
        if (TextUtils.isEmpty(text) || text.replaceAll(" ", "").isEmpty()) {
            MToast.show(getContext(), R.string.please_input_search_content);
        } else {
            if (System.currentTimeMillis() - lastClickTime < 600) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            searchAdapter.removeAll();
            searchContainer.setVisibility(View.VISIBLE);
            MirrorLoadingUtils.show(getContext());
            SearchAddress address = new SearchAddress();
            address.setName(text);
            address.setType(0);
            searchKeyword(address);
            UserHistoryDao.get().addHistory(getContext(), address);
        }
    }

    /**
     * The filter step of the pipeline, which also flips the UI. Text that is not blank after
     * removing spaces hides the tabs and panels and shows the result container. Blank text does
     * the reverse and reloads history and favorites. The search button is enabled only for
     * non-blank text, and the return value lets only non-blank text reach the query.
     */
    private boolean updateSearchState(CharSequence charSequence) throws Throwable {
        boolean isEmpty = charSequence.toString().replaceAll(" ", "").isEmpty();
        if (!isEmpty) {
            tabGroup.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            historyView.resetSelectState();
            inputAnimator.setVisibility(View.GONE);
        } else {
            searchAdapter.removeAllFast();
            searchContainer.setVisibility(View.GONE);
            historyView.reloadHistory();
            favoriteView.loadFavi();
            tabGroup.setVisibility(View.VISIBLE);
            inputAnimator.setVisibility(View.VISIBLE);
        }
        searchButton.setEnabled(!isEmpty);
        return !isEmpty;
    }

    private void showSearchResult(SearchResult result) {
        //回调之前 正在显示的文字 不是回调文字 直接返回
        Object cbWord = inputEdit.getTag();
        // A reply whose tag is non-empty while the field is now empty is dropped, so a late reply
        // cannot fill in a field the user has cleared.
        if (cbWord instanceof String) {
            String nowShowWord = inputEdit.getText() != null ? inputEdit.getText().toString() : "";
            if (!TextUtils.isEmpty((String) cbWord) && TextUtils.isEmpty(nowShowWord)) {
                L.e(TAG(), "nowShowWord = " + nowShowWord + ", tag = " + cbWord);
                return;
            }
        }
        // The list is cleared and an empty list is sent to the cover first, so the cover is reset
        // even when one of the checks below returns early.
        searchAdapter.removeAll();
        searchContainer.setVisibility(View.VISIBLE);
        ArrayList<Pair<String, String>> coverData = new ArrayList<>();
        BacKMirrorTools.Companion.sendListToCover(coverData);
        if (getContext() != null && !NetUtils.isOpenNetWork(getContext())) {
            emptyView.setContent(R.string.empty_no_network, 1, ThemeManager.get().getMapTheme());
            return;
        }
        // With a null result or no map view nothing is shown; the list has already been cleared
        // above.
        if (result == null || getMapView() == null) {
            return;
        }
        LatLng coordinate = getMapView().getCurrentCoord();
        List<SearchAddress> addresses = result.getAddresses();
        // No addresses shows the no-result state and tells the cover. Otherwise each address
        // becomes a row and a name and district pair for the cover, and the complete list is sent
        // once the loop ends.
        if (addresses.isEmpty()) {
            emptyView.setContent(R.string.no_search_result, 2, ThemeManager.get().getMapTheme());
            BacKMirrorTools.Companion.sendNoResultToCover();
        } else {
            MirrorBaseModel.mirrorToastSearchResult(getContext(), result.getCode(), result.getKeyWord());
            emptyView.setVisible(View.GONE, ThemeManager.get().getMapTheme());
            for (SearchAddress address : addresses) {
                searchAdapter.addView(new SearchAddressBinder(result.getKeyWord(), coordinate, address));
                coverData.add(new Pair<>(address.getName(), address.getDistrict()));
            }
            BacKMirrorTools.Companion.sendListToCover(coverData);
        }
    }

    /**
     * Row binder that keeps the address and the map coordinate taken when the results were shown.
     * Its distance is measured from that stored coordinate, not from a live position.
     */
    private class SearchAddressBinder extends MirrorSearchBinder<SearchAddress> {

        LatLng location;
        SearchAddress address;

        SearchAddressBinder(String keyWord, LatLng location, SearchAddress item) {
            super(item);
            this.location = location;
            this.address = item;
        }

        public SearchAddress getAddress() {
            return address;
        }

        @Override
        public int getLayoutId() {
            return R.layout.mirror_destination_search_item_view;
        }

        @Override
        public void onBindView(MirrorSearchHolder holder, final SearchAddress item) {
            TextView address = (TextView) holder.getView(R.id.tv_address);
            TextView district = (TextView) holder.getView(R.id.tv_district);
            RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rl_search_bg);
            TextView distanceView = (TextView) holder.getView(R.id.tv_distance);
            Theme theme = ThemeManager.get().getMapTheme();
            address.setTextColor(theme.color(R.color.c_t1));
            district.setTextColor(theme.color(R.color.c_t2));
            distanceView.setTextColor(theme.color(R.color.c_t2));
            layout.setBackground(theme.drawable(MirrorSearchNewDriver.this.getContext(), R.drawable.theme_selector_mirror_music_item));
            address.setText(item.getName());
            String districtString = item.getDistrict();
            // An empty district hides its line so the name row does not leave a blank gap.
            if (TextUtils.isEmpty(districtString)) {
                district.setVisibility(View.GONE);
            } else {
                district.setText(districtString);
                district.setVisibility(View.VISIBLE);
            }

            // The distance is shown only when both points exist. Example: 12345 m becomes 12.345
            // km, and the "0.0" format prints 12.3km.
            LatLng latLng = item.getLatLng();
            if (location != null && latLng != null) {
                float distance = MapUtil.calculateTowPointDistance(location, latLng);
                distanceView.setText(String.format("%skm", distanceFormat.format(distance / 1000.0f)));
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
            holder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    handleAddressClick(item);
                }
            });
        }
    }

    /**
     * Spreads the three tabs across the container: the width left after three button widths is
     * split into four equal parts, which become the size of a transparent divider. Example: a 1080
     * px container with 240 px buttons gives (1080 - 720) / 4 = 90 px.
     */
    private void setDividerSize(Rect containerSize) {
        if (containerSize.isEmpty()) {
            L.ps(TAG(), "setDividerDrawable() containerSize empty");
            return;
        }
        int _w = (int) ((containerSize.width() - 3 * DimenUtil.getDimension(getContext(), R.dimen.layer_phone_radio_button_width)) / 4);
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        dividerDrawable.setColor(Color.TRANSPARENT);
        dividerDrawable.setSize(_w, _w);
        tabGroup.setDividerDrawable(dividerDrawable);
    }

    /**
     * Posted so the keyboard request runs after the field has been attached and focused.
     */
    private void showSoftInputFor(View mSearch) {
        if (mSearch == null) return;
        mSearch.post(() -> {
            final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearch, 0);
        });
    }

    /**
     * Hides the keyboard using the map view's window token, and only while the input method
     * manager reports itself active.
     */
    private void hideSoftInput(EditText inputEdit) {
        if (inputEdit == null) return;
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        L.d(TAG(),"imm.isActive()  ==  "+imm.isActive());
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getMapView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Way-point mode returns the favorite to the caller and finishes. Otherwise it needs a current
     * location and refuses targets within 200 m, measured from location.naviPoint to the
     * favorite's exit point. Example: 150 m shows destination_is_nearby, while 350 m adds
     * MirrorRouteDriver with start, end and the favorite.
     */
    private void routeToAddress(SearchAddress favorite) {
        if (searchType == 9) {
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable("KEY_WAY_POINT", favorite);
            setResult(Activity.RESULT_OK, resultBundle);
            finish();
        } else {
            NaviLatLng end = favorite.getExitNaviPoint();
            LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
            if (location == null) {
                MToast.show(R.string.current_location_has_failure);
                return;
            }
            float result = MapUtil.calculateTowPointDistance(location.naviPoint, end);
            if (result <= 200.0F) {
                MToast.show(R.string.destination_is_nearby);
                return;
            }
            // The route start is the location captured above, and the end-point name is set only
            // when a driver manager exists to open the route layer.
            Runnable action = () -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("ROUTE_START", location.naviPoint);
                bundle.putParcelable("ROUTE_END", end);
                bundle.putParcelable("ROUTE_DESTINATION_INFO", favorite);
                bundle.putBoolean("KEY_IS_FAVORITE_DATA", true);
                if (getDriverManager() != null) {
                    LocationProviderProxy.get().setEndPointName(favorite.getName());
                    getDriverManager().add(new MirrorRouteDriver(), bundle);
                }
            };
            action.run();
        }
    }

    /**
     * Way-point mode returns the address to the caller and ignores saveHistory. Otherwise
     * destinationModel handles navigation and receives the history flag.
     */
    void selectAddress(SearchAddress address, boolean saveHistory) {
        if (searchType == 9) {
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable("KEY_WAY_POINT", address);
            setResult(Activity.RESULT_OK, resultBundle);
            finish();
        } else {
            destinationModel.navigation(getContext(), address, saveHistory);
        }
    }

    /**
     * Runs a POI keyword search and dismisses the loading dialog on every outcome, whether or not
     * the caller showed it. A success with addresses records history and opens the list through
     * showSearchList. An empty success shows the no-result toast, and other codes become a toast
     * through mirrorToastSearchResult.
     */
    private void searchKeyword(SearchAddress address) {
        MirrorBaseModel.getPoiByKeyWord(getContext(), address)
                .map(v -> v)
                .onErrorReturn(
                        throwable -> {
                            return null;
                        }
                )
                .subscribe(new DisposedObserver<PoiResultData>() {
                    @Override
                    @SuppressWarnings("ConstantConditions")
                    public void onError(Throwable e) {
                        super.onError(e);
                        MToast.show(getContext(), R.string.search_result_null);
                        MirrorLoadingUtils.dismiss();
                    }

                    @Override
                    public void onNext(PoiResultData result) {
                        MirrorLoadingUtils.dismiss();
                        if (result == null) return;
                        int code = result.getCode();
                        if (result.getCode() == AMapException.CODE_AMAP_SUCCESS) {
                            List<SearchAddress> addresses = result.getAddresses();
                            if (addresses == null || addresses.isEmpty()) {
                                MToast.show(getContext(), R.string.search_result_null);
                            } else if (addresses.size() == 1) {
                                UserHistoryDao.get().addHistory(getContext(), address);
                                showSearchList(address, addresses);
                            } else {
                                UserHistoryDao.get().addHistory(getContext(), address);
                                showSearchList(address, addresses);
                            }
                        } else {
                            MirrorBaseModel.mirrorToastSearchResult(getContext(), code, "");
                        }
                    }
                });
    }

    /**
     * Opens the detail driver with searchType passed through. The request code depends on
     * searchType: REQUEST_SET_WAY_POINT for 9, 111 for 8, otherwise 0. onLayerResult forwards any RESULT_OK back to
     * this driver's caller.
     */
    private void showSearchList(SearchAddress address, List<SearchAddress> addressList) {
        SearchResultDriverData data = new SearchResultDriverData();
        data.setKeyWord(address.getName());
        data.setPoiItems(addressList);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_DATA", data);
        // Unlike the nearby path, this layer's own searchType is passed through to the detail
        // layer unchanged.
        int requestCode = 0;
        bundle.putInt("search_type", searchType);
        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
        //搜索点位
        if (searchType == 9) {
            requestCode = REQUEST_SET_WAY_POINT;
        } else if (searchType == 8) {
            requestCode = 111;
        }

        //记录历史
        UserHistoryDao.get().addHistory(getContext(), address);

        if (getDriverManager() != null) {
            MirrorSearchDetailDriver driver = new MirrorSearchDetailDriver();
            getDriverManager().startForResult(driver, bundle, requestCode);
        }
    }

    /**
     * Unlike showSearchList, this writes no history and passes canLoadMore through. Only
     * searchType 9 changes the request code.
     */
    void openSearchDetail(String keyword, List<SearchAddress> address, boolean canLoadMore) {
        SearchResultDriverData data = new SearchResultDriverData();
        data.setKeyWord(keyword);
        data.setPoiItems(address);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_DATA", data);
        bundle.putInt("search_type", searchType);
        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
        bundle.putBoolean("canLoadMore", canLoadMore);
        int requestCode = 0;
        //搜索点位
        if (searchType == 9) {
            requestCode = REQUEST_SET_WAY_POINT;
        }
        // Opening is skipped when a detail or route layer is already on top, so repeated taps do
        // not stack a second detail layer.
        if (getDriverManager() != null && !(getDriverManager().getTop() instanceof MirrorSearchDetailDriver) && !(getDriverManager().getTop() instanceof MirrorRouteDriver)) {
            MirrorSearchDetailDriver driver = new MirrorSearchDetailDriver();
            getDriverManager().startForResult(driver, bundle, requestCode);
        }
    }

    /**
     * Fixed tag used for logging and as the statistics name.
     */
    @Override
    public String TAG() {
        return "MirrorSearchNewDriver";
    }

    /**
     * Row distances are shown in kilometres with one decimal, for example 3.46 prints as 3.5.
     */
    private static final DecimalFormat distanceFormat = new DecimalFormat("0.0");

}
