/*
 * Shows a destination search panel in which typed text becomes AMap input-tip queries, the
 * suggestions are listed in a RecyclerView, and taps on them are handed to an OnActionListener.
 * Each text change goes through the Rx chain built in addEditTextWatcher. The chain debounces on
 * the main thread, updates the delete and enter buttons in a filter, and runs the query on the io
 * scheduler. Its single result comes back to the main thread for showSearchResult. The
 * subscription is held in searchDisposable: it is built from initView and torn down by onRemove.
 * onAddToMap sets the hint and the isNoOrder flag, which SearchAddressBinder reads when it binds
 * each row.
 */
package net.fennora.sytaren.navi.driver.view;

import android.Manifest;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.inter.CoverInputView;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.recycler.ViewBinder;
import net.fennora.sytaren.common.recycler.ViewRecyclerAdapter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.SearchResult;
import net.fennora.sytaren.navi.layer.model.EditTextObservable;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 设置目的地搜索界面
 */

public class DestinationSearchDriverView extends RelativeLayout implements OnThemeChangedListener {

    public static final int DEFAULT_INT = 0;
    // view
    private View topContainer;
    private ImageView backButton;
    private EditText searchEdit;
    private ImageView deleteButton;
    private ProgressBar progressBar;
    private TextView enterView;
    private RecyclerView resultView;


    // action listener
    private OnActionListener actionListener;

    /**
     * Holds one SearchAddressBinder per suggestion; showSearchResult empties it and refills it in
     * result order.
     */
    private ViewRecyclerAdapter resultAdapter = new ViewRecyclerAdapter();

    /**
     * Subscription of the text-to-suggestion pipeline. Null means no pipeline exists, which lets
     * addEditTextWatcher build a new one after onRemove has cleared it.
     */
    private Disposable searchDisposable;

    /**
     * True when the order id given to onAddToMap is -1; in that mode POI rows show a navigation
     * button.
     */
    private boolean isNoOrder;


    public DestinationSearchDriverView(Context context) {
        super(context);
        initView(context);
    }


    public DestinationSearchDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public DestinationSearchDriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, binds the child views and wires the listeners. setListeners also starts
     * the search pipeline. It then registers for map theme changes.
     */
    private void initView(Context context) {
        inflate(context, R.layout.driver_destination_search_view, this);
        topContainer = findViewById(R.id.ll_top_container);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.et_search);
        deleteButton = findViewById(R.id.iv_delete);
        progressBar = findViewById(R.id.pb_searching);
        enterView = findViewById(R.id.tv_enter);
        resultView = (RecyclerView) findViewById(R.id.search_result_view);
        setListeners();
        resultView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultView.setAdapter(resultAdapter);
        // Paired with the removal in onDetachedFromWindow.
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    /**
     * Submits the trimmed text as a keyword search. Blank text only shows a toast. Otherwise the
     * keyboard is hidden and a type-0 SearchAddress named after the text goes to
     * onKeywordItemClick. The Enter key handler reuses this listener.
     */
    private OnSingleClickListener enterClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            String key = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                CToast.show(R.string.please_input_search_content);
                return;
            }

            if (actionListener != null) {
                KeyboardStatus.hideKeyboard(getContext());
                SearchAddress searchAddress = new SearchAddress();
                searchAddress.setName(key);
                // Type 0 marks a keyword entry, the same kind that tip rows pass through
                // onKeywordItemClick.
                searchAddress.setType(0);
                actionListener.onKeywordItemClick(searchAddress);
            }
        }
    };
    private final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    private void setListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
            }
        });
        deleteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the text also clears the list, because the debounced filter sees blank
                // text and calls showSearchResult(null).
                searchEdit.setText(R.string.nullstring);
                // Casts the context to BaseActivity; when the top cover view is a CoverInputView,
                // its input is cleared as well.
                BaseCoverLayout coverRoot = ((BaseActivity) getContext()).getCoverRoot();
                if (coverRoot != null && coverRoot.getTopView() instanceof CoverInputView) {
                    ((CoverInputView) coverRoot.getTopView()).clearInputContent();
                }
            }
        });

        enterView.setOnClickListener(enterClickListener);

        resultView.setOnTouchListener(this::handleResultTouch);

        // Only the release of Enter submits and is consumed; the key-down event returns false and
        // takes its normal path.
        searchEdit.setOnKeyListener((v, keyType, event) -> {
            if (keyType == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                enterClickListener.onSingleClick(searchEdit);
                return true;
            }
            return false;
        });

        // Without fine location permission, a press on the field starts the permission request and
        // returns true. Consuming the touch keeps the EditText from handling it, so the field gets
        // no focus.
        searchEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !PermissionCheck.checkPermissionGrant(locationPermissions)) {
                // The request is only started when an activity is on top of the stack.
                if (ActivityStackManager.getInstance().getTopActivity() != null
                        && !PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION);
                }
                return true;
            }
            return false;
        });
        addEditTextWatcher();
    }

    /**
     * Anchor of the current drag on the result list. Zero means unset: the first MOVE sets it and
     * UP resets it.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Hides the keyboard once a drag strays more than 10 pixels from its anchor, by comparing the
     * squared distance with 100. For example, anchor (50,50) and point (58,57) give 64+49=113,
     * which is over 100. Nothing is hidden while a projection is connected. Every branch returns
     * false, so the list still scrolls and its rows still receive clicks.
     */
    private boolean handleResultTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_MOVE:
                // An anchor lying exactly on x=0 or y=0 counts as unset, so the next MOVE sets the
                // anchor again.
                if (touchDownX != 0 && touchDownY != 0) {
                    float touchX = ev.getX();
                    float touchY = ev.getY();
                    float distance = (touchX - touchDownX) * (touchX - touchDownX) + (touchY - touchDownY) * (touchY - touchDownY);
                    if (distance > 100) {
                        if (!MediaProjectService.getInstance().isProjectionConnected()) {
                            KeyboardStatus.hideKeyboard(getContext());
                        }
                    }
                } else {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                }
                return false;
            case MotionEvent.ACTION_UP:
                touchDownX = 0;
                touchDownY = 0;
                return false;
            default:
                return false;
        }
    }

    /**
     * Builds the pipeline only when none exists; later calls do nothing. The city code is read
     * once, when the pipeline is built, and every query uses that value.
     */
    public void addEditTextWatcher() {
        if (searchDisposable == null) {
            final String city = SpUtil.getCityCode(getContext());
            // The 300 ms debounce means quick typing of "a", "ab", "abc" yields a single query for
            // "abc".
            searchDisposable = EditTextObservable.onTextChange(searchEdit)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter(charSequence -> {
                        int total = charSequence.length();
                        int validLength = charSequence.toString().trim().length();
                        deleteButton.setVisibility(total > 0 ? VISIBLE : GONE);
                        if (validLength > 0) {
                            enterView.setVisibility(VISIBLE);
                        } else {
                            enterView.setVisibility(GONE);
                            showSearchResult(null);
                        }
                        return validLength > 0;
                    })
                    .observeOn(Schedulers.io())
                    .map(Object::toString)
                    .switchMap(s -> Observable.<SearchResult>create(emitter -> {
                        // Scopes the query to the stored city code and adds the current location
                        // when one is known.
                        InputtipsQuery inputquery = new InputtipsQuery(s, city);
                        LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
                        if (location != null) inputquery.setLocation(new LatLonPoint(location.latitude, location.longitude));
                        Inputtips inputTips = new Inputtips(getContext(), inputquery);
                        // Every result code emits one SearchResult and completes. A failed or
                        // empty query carries only the code and the keyword; showSearchResult
                        // passes those to toastSearchResult.
                        inputTips.setInputtipsListener((tipList, rCode) -> {
                            SearchResult result = new SearchResult();
                            result.setKeyWord(s);
                            result.setCode(rCode);
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                if (tipList == null || tipList.isEmpty()) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                    return;
                                }
                                SearchResultUtil.printTips(tipList);
                                result.addAll(SearchResultUtil.convertTipList(tipList));
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
                        // Sets 5-second connect and read timeouts on the shared ServiceSettings
                        // before sending the request.
                        ServiceSettings.getInstance().setConnectionTimeOut(5000);
                        ServiceSettings.getInstance().setSoTimeOut(5000);
                        inputTips.requestInputtipsAsyn();
                        // This block runs on the io thread, so the view changes are posted to the
                        // UI thread. The spinner replaces the delete button until a result
                        // arrives.
                        post(() -> {
                            progressBar.setVisibility(VISIBLE);
                            deleteButton.setVisibility(GONE);
                        });
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(result -> {
                        // Runs on the main thread: it hides the spinner, restores the delete
                        // button and shows the rows. The error handler below does the same but
                        // clears the list.
                        progressBar.setVisibility(GONE);
                        deleteButton.setVisibility(VISIBLE);
                        showSearchResult(result);
                    }, throwable -> {
                        progressBar.setVisibility(GONE);
                        deleteButton.setVisibility(VISIBLE);
                        showSearchResult(null);
                    });
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    /**
     * Hides the keyboard and disposes the pipeline. Nulling the field allows addEditTextWatcher to
     * build it again; until then, typing produces no suggestions.
     */
    public void onRemove() {
        KeyboardStatus.hideKeyboard(getContext());
        if (searchDisposable != null) {
            if (!searchDisposable.isDisposed()) {
                searchDisposable.dispose();
            }
            searchDisposable = null;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies the map theme to the fixed views. Rows read the map theme when they are bound.
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
        setBackgroundColor(theme.color(R.color.C_Main_BG));
        topContainer.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_inputbox));
        searchEdit.setTextColor(theme.color(R.color.C_InputBox_Txt));
        searchEdit.setHintTextColor(theme.color(R.color.C_InputBox_Tips));
        enterView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_search_enter));
    }

    // 设置action listener

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Picks the hint from the order id: 0 gives home, 1 company, 7 favorite, anything else
     * destination. An id of -1 also sets isNoOrder. The keyboard is then raised.
     */
    public void onAddToMap(DriverData arguments) {
        int orderId = arguments.getOrderId();
        isNoOrder = orderId == -1;
        switch (orderId) {
            case 0:
                searchEdit.setHint(R.string.top_please_input_home);
                break;
            case 1:
                searchEdit.setHint(R.string.top_please_input_company);
                break;
            case 7:
                searchEdit.setHint(R.string.top_please_input_fav);
                break;
            default:
                searchEdit.setHint(R.string.please_input_destination);
                break;
        }
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // Acts only when location permission is granted. It focuses the field, then asks
        // InputMethodManager to show the keyboard 100 ms later.
        if (PermissionCheck.checkPermissionGrant(locationPermissions)) {
            searchEdit.requestFocus();
            postDelayed(() -> {
                InputMethodManager service = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (service != null) {
                    service.showSoftInput(searchEdit, 0);
                }
            }, 100);
        }
    }

    /**
     * Always empties the list first. Null only clears it, which happens on blank input or an
     * error. Otherwise the code and keyword are handed to toastSearchResult, and one row is added
     * per address.
     */
    private void showSearchResult(SearchResult result) {
        resultAdapter.removeAll();
        if(result!=null){
            BaseSearchModel.toastSearchResult(getContext(), result.getCode(), result.getKeyWord());
            for (SearchAddress address : result.getAddresses()) {
                resultAdapter.addView(new SearchAddressBinder(result.getKeyWord(), address));
            }
        }
    }


    /**
     * Binds one suggestion row; keyword is the query text whose occurrences are highlighted in the
     * name.
     */
    class SearchAddressBinder extends ViewBinder<SearchAddress> {

        String keyword;

        SearchAddressBinder(String keyword, SearchAddress address) {
            super(address);
            this.keyword = keyword;
        }

        @Override
        public int getLayoutId() {
            return R.layout.driver_common_destination_item_view;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, SearchAddress address) {
            View leftAction = holder.getView(R.id.ll_left_action);
            ImageView typeIcon = (ImageView) holder.getView(R.id.iv_type);
            TextView addressView = (TextView) holder.getView(R.id.tv_address);
            TextView districtView = (TextView) holder.getView(R.id.tv_district);
            TextView navigationView = (TextView) holder.getView(R.id.tv_navigation);
            ImageView nearbySearchView = (ImageView) holder.getView(R.id.iv_nearby_search);
            Theme mapTheme = ThemeManager.get().getMapTheme();
            // Both extra buttons start hidden on every bind; only type-2 (POI) rows in no-order
            // mode make the navigation button visible.
            navigationView.setVisibility(GONE);
            nearbySearchView.setVisibility(GONE);

            switch (address.getType()) {
                case 0:
                case 1:
                    typeIcon.setImageDrawable(mapTheme.drawable(getContext(), R.drawable.general_icon_search_item_type_tip));
                    if (isNoOrder) {
                        navigationView.setVisibility(GONE);
                        nearbySearchView.setVisibility(GONE);
                    }
                    break;
                case 2:
                    typeIcon.setImageDrawable(mapTheme.drawable(getContext(), R.drawable.general_icon_search_item_type_poi));
                    if (isNoOrder) {
                        navigationView.setVisibility(VISIBLE);
                        navigationView.setCompoundDrawablesWithIntrinsicBounds(null, mapTheme.drawable(getContext(), R.drawable.general_icon_search_item_go), null, null);
                        nearbySearchView.setVisibility(GONE);
                    }
                    break;
            }
            if (TextUtils.isEmpty(keyword)) {
                addressView.setText(address.getName());
            } else {
                // 高亮显示关键字
                String name = address.getName();
                // Wraps each occurrence of the keyword in the name in a font tag colored
                // theme_color and renders the result through Html.fromHtml. For example, "Park" in
                // "Central Park" becomes "Central <font ...>Park</font>". String.replace is
                // case-sensitive, so "park" would stay plain.
                addressView.setText(Html.fromHtml(name != null && name.length() != 0
                        ? name.replace(keyword, "<font color='" + getResources().getColor(R.color.theme_color) + "'>" + keyword + "</font>")
                        : ""));
            }
            // 地址
            String district = address.getDistrict();
            // The district line is hidden when it is null or empty.
            districtView.setVisibility(!TextUtils.isEmpty(district) ? VISIBLE : GONE);
            districtView.setText(district);

            // Tapping the row body dispatches by type: 0 and 1 go to onKeywordItemClick and 2 to
            // onPoiItemClick. Other types do nothing.
            leftAction.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        switch (address.getType()) {
                            case 0:
                            case 1:
                                actionListener.onKeywordItemClick(address);
                                break;
                            case 2:
                                actionListener.onPoiItemClick(address);
                                break;
                        }
                    }
                }
            });

            navigationView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemNavigationClick(address);
                    }
                }
            });

            // Hands the row on as a keyword search, just as a type-0 or type-1 row body does.
            nearbySearchView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onKeywordItemClick(address);
                    }
                }
            });
        }
    }


    /**
     * Callbacks for the host. Keyword clicks carry either the submitted text (type 0) or a tip
     * row; POI clicks carry a place row.
     */
    public interface OnActionListener {
        void onBackClick();

        void onKeywordItemClick(SearchAddress searchAddress);

        void onPoiItemClick(SearchAddress searchAddress);

        void onItemNavigationClick(SearchAddress searchAddress);
    }


}
