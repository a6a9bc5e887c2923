/*
 * Shows a destination search screen: a search box, a shortcut bar, a history list, and a result
 * list, with a ViewAnimator switching between the panels. Typed text goes through an Rx chain that
 * debounces it on the main thread and toggles the buttons and the animator child. Blank text is
 * dropped; otherwise an AMap Inputtips request runs on an io thread and its reply comes back to
 * showSearchResult on the main thread. History rows arrive from outside through onLoadHistory.
 * Each user action is forwarded to the one OnActionListener given to setActionListener, and each
 * forward is skipped while that listener is null. addEditTextWatcher builds the text subscription
 * only when none exists, and onRemove disposes it so a later call can build it again.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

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

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.inter.CoverInputView;
import net.fennora.sytaren.common.recycler.RecyclerViewHolder;
import net.fennora.sytaren.common.recycler.ViewBinder;
import net.fennora.sytaren.common.recycler.ViewRecyclerAdapter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.LoadingView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.SearchResult;
import net.fennora.sytaren.navi.driver.view.child.NeutralDestinationBar;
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

public class NeutralDestinationDriverView extends FrameLayout implements OnThemeChangedListener {
    /**
     * Used by getNameText as the length that counts as an empty name.
     */
    public static final int ZERO_VALUE = 0;
    private View topContainer;
    private ImageView backIcon;
    private EditText searchInput;
    private View rightContainer;
    private ImageView clearButton;
    private ProgressBar searchProgress;
    private TextView enterButton;
    private NeutralDestinationBar destinationBar;
    private RecyclerView historyView;
    private RecyclerView searchResultView;
    private ViewAnimator viewAnimator;
    private LoadingView loadingView;
    /**
     * Subscription of the text-change chain; null means no watcher is running, and it is the flag
     * addEditTextWatcher and onRemove check.
     */
    private Disposable inputDisposable;
    /**
     * Start point of a drag on the result list, recorded by the first ACTION_MOVE and reset to 0
     * on ACTION_UP; a coordinate of 0 is read as "no start point yet".
     */
    private float downX, downY;
    /**
     * Both adapters are created once with the view, attached in initRecyclerViews, and refilled by
     * removeAll plus addView on each update.
     */
    private ViewRecyclerAdapter historyAdapter = new ViewRecyclerAdapter();
    private ViewRecyclerAdapter resultAdapter = new ViewRecyclerAdapter();
    /**
     * Shared by the enter button and the hardware Enter key. It trims the input; blank text only
     * shows a toast. Otherwise it wraps the text in a name-only SearchAddress and reports it as a
     * keyword click, hiding the keyboard only when a listener is set.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            String text = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                CToast.show(R.string.please_input_search_content);
                return;
            }
            if (actionListener != null) {
                KeyboardStatus.hideKeyboard(getContext());
                SearchAddress searchAddress = new SearchAddress();
                searchAddress.setName(text);
                // Type 0 puts this entry in the same branch the row binders use for keyword
                // entries, where types 0 and 1 are handled alike.
                searchAddress.setType(0);
                actionListener.onKeywordItemClick(searchAddress);
            }
        }
    };
    private OnActionListener actionListener;

    public NeutralDestinationDriverView(Context context) {
        this(context, null);
    }

    public NeutralDestinationDriverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before bindViews, because findViewById only
     * searches inflated children. bindViews must run before setListeners and initRecyclerViews,
     * because both dereference the bound fields.
     */
    public NeutralDestinationDriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.driver_neutral_destination_view, this);
        bindViews();
        setListeners();
        initRecyclerViews();
    }

    /**
     * Each id must exist in driver_neutral_destination_view; a missing one leaves its field null,
     * and the later setup calls then fail on it.
     */
    private void bindViews() {
        topContainer = findViewById(R.id.ll_top_container);
        backIcon = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_search);
        rightContainer = findViewById(R.id.fl_right);
        clearButton = findViewById(R.id.iv_delete);
        searchProgress = findViewById(R.id.pb_searching);
        enterButton = findViewById(R.id.tv_enter);
        destinationBar = findViewById(R.id.bar);
        viewAnimator = findViewById(R.id.view_animator);
        historyView = findViewById(R.id.history_view);
        searchResultView = findViewById(R.id.search_result_view);
        loadingView = findViewById(R.id.loading_view);
    }

    private void setListeners() {
        backIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
            }
        });
        clearButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the text fires the text watcher, so after the debounce the filter hides
                // the clear and enter buttons and shows animator child 0.
                searchInput.setText(R.string.nullstring);
                // The view must be hosted by a BaseActivity context; with any other context this
                // cast throws. With no cover root, only this view's input is cleared.
                BaseCoverLayout coverRoot = ((BaseActivity) getContext()).getCoverRoot();
                if (coverRoot == null) return;
                View topView = coverRoot.getTopView();
                // When the topmost cover view also takes input, its content is cleared as well.
                if (topView instanceof CoverInputView) {
                    ((CoverInputView) topView).clearInputContent();
                }
            }
        });
        enterButton.setOnClickListener(clickListener);
        // Every shortcut from the bar is forwarded with fromCover set to false, marking it as
        // coming from this view.
        destinationBar.setActionListener(new NeutralDestinationBar.OnActionListener() {
            @Override
            public void onHomeClick() {
                if (actionListener != null) {
                    actionListener.onHomeClick(false);
                }
            }

            @Override
            public void onHomeLongClick() {
                if (actionListener != null) {
                    actionListener.onHomeLongClick(false);
                }
            }

            @Override
            public void onCompanyClick() {
                if (actionListener != null) {
                    actionListener.onCompanyClick(false);
                }
            }

            @Override
            public void onCompanyLongClick() {
                if (actionListener != null) {
                    actionListener.onCompanyLongClick(false);
                }
            }

            @Override
            public void onFavoriteClick() {
                if (actionListener != null) {
                    actionListener.onFavoriteClick(false);
                }
            }

            @Override
            public void onNearbyClick() {
                if (actionListener != null) {
                    actionListener.onNearbyClick(false);
                }
            }
        });
        // Returns false from onTouchHideKeyboard, so the list still scrolls normally while a long
        // drag hides the keyboard.
        searchResultView.setOnTouchListener(this::onTouchHideKeyboard);
        // Only ACTION_UP of Enter triggers a search, so one press, which delivers both a down and
        // an up event, searches once. Consuming it also stops the EditText from handling Enter
        // itself; other keys pass through.
        searchInput.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                clickListener.onSingleClick(searchInput);
                return true;
            }
            return false;
        });
        // Captured by the touch listener below to check the fine location permission.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The watcher is started during construction, so typing is observed from the first
        // keystroke.
        addEditTextWatcher();
        // On ACTION_DOWN without the fine location permission, it asks for the location permission
        // when there is a top activity, and returns true so the EditText does not handle the
        // touch. Once the permission is granted, touches pass through.
        searchInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!PermissionCheck.checkPermissionGrant(permissions)) {
                    if (ActivityStackManager.getInstance().getTopActivity() != null) {
                        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION);
                        }
                    }
                    return true;
                }
            }
            return false;
        });
    }


    private void initRecyclerViews() {
        // The loading spinner shows until onLoadHistory runs; the "history null" hint set here is
        // what LOADING_NULL displays for an empty history.
        loadingView.setLoadingNullHintMessage(R.string.history_null);
        loadingView.show(LoadingView.Type.LOADING);
        historyView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyView.setAdapter(historyAdapter);
        searchResultView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchResultView.setAdapter(resultAdapter);
    }


    /**
     * Hides the keyboard and stops the search chain. It can be called repeatedly, and it leaves
     * inputDisposable null so addEditTextWatcher can start a new chain.
     */
    public void onRemove() {
        KeyboardStatus.hideKeyboard(getContext());
        if (inputDisposable != null) {
            if (!inputDisposable.isDisposed()) {
                inputDisposable.dispose();
            }
            inputDisposable = null;
        }

    }

    /**
     * Does nothing while a chain is active. The city code is read once here, when the chain is
     * built, and reused for every query of that chain. Only text that stays unchanged for 300 ms
     * passes; for example, typing "ab" quickly yields one event for "ab".
     */
    public void addEditTextWatcher() {
        if (inputDisposable == null) {
            String cityCode = SpUtil.getCityCode(getContext());
            inputDisposable = EditTextObservable.onTextChange(searchInput)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter(sequence -> {
                        int inputTextLength = sequence.length();
                        int searchTextLength = sequence.toString().trim().length();
                        if (inputTextLength > 0) {
                            rightContainer.setVisibility(VISIBLE);
                            clearButton.setVisibility(VISIBLE);
                        } else {
                            rightContainer.setVisibility(GONE);
                            clearButton.setVisibility(GONE);
                        }
                        if (searchTextLength > 0) {
                            enterButton.setVisibility(VISIBLE);
                            viewAnimator.setDisplayedChild(1);
                        } else {
                            enterButton.setVisibility(GONE);
                            viewAnimator.setDisplayedChild(0);
                        }
                        return searchTextLength > 0;
                    })
                    .observeOn(Schedulers.io()).map(Object::toString)
                    .switchMap(s -> Observable.<SearchResult>create(emitter -> {
                        // The query carries the raw untrimmed text and the city code, plus the
                        // current position when the location provider has one.
                        InputtipsQuery query = new InputtipsQuery(s, cityCode);
                        LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
                        if (location != null) {
                            query.setLocation(new LatLonPoint(location.latitude, location.longitude));
                        }
                        Inputtips inputTips = new Inputtips(getContext(), query);
                        // Every outcome emits exactly one SearchResult and completes. The result
                        // always holds the keyword and the return code; addresses are added only
                        // on success with a non-empty list. Failure codes are still emitted, so
                        // showSearchResult can report them.
                        inputTips.setInputtipsListener((list, rCode) -> {
                            SearchResult searchResult = new SearchResult();
                            searchResult.setKeyWord(s);
                            searchResult.setCode(rCode);
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                if (list != null && !list.isEmpty()) {
                                    SearchResultUtil.printTips(list);
                                    searchResult.addAll(SearchResultUtil.convertTipList(list));
                                    emitter.onNext(searchResult);
                                    emitter.onComplete();
                                } else {
                                    emitter.onNext(searchResult);
                                    emitter.onComplete();
                                }
                            } else {
                                emitter.onNext(searchResult);
                                emitter.onComplete();
                            }
                        });
                        // The 5000 ms connect and read timeouts are set on the shared
                        // ServiceSettings instance before each request is sent.
                        ServiceSettings.getInstance().setConnectionTimeOut(5000);
                        ServiceSettings.getInstance().setSoTimeOut(5000);
                        inputTips.requestInputtipsAsyn();
                        // Posted to the main thread because this block runs on an io thread. It
                        // shows the spinner in place of the clear button while the request is in
                        // flight; showSearchResult swaps them back.
                        post(() -> {
                            rightContainer.setVisibility(VISIBLE);
                            searchProgress.setVisibility(VISIBLE);
                            clearButton.setVisibility(GONE);
                        });
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(errorThrowable -> Observable.empty())
                    ).subscribe(this::showSearchResult);
        }
    }

    /**
     * ACTION_DOWN is ignored, so the first ACTION_MOVE records the start point. Later moves hide
     * the keyboard once the squared distance exceeds 100. For example, a start at (50,50) and a
     * move to (58,57) give 64+49=113, which hides it. Always returns false so the list keeps the
     * touch.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX == 0 || downY == 0) {
                    downX = event.getX();
                    downY = event.getY();
                } else {
                    float endX = event.getX();
                    float endY = event.getY();
                    float diffX = endX - downX;
                    float diffY = endY - downY;
                    // hide the keyboard once the drag is longer than 10 px
                    if (diffX * diffX + diffY * diffY > 100.0F) {
                        KeyboardStatus.hideKeyboard(getContext());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                break;
        }
        return false;
    }


    /**
     * Swaps the spinner back to the clear button and drops the old rows. BaseSearchModel then
     * turns the code and keyword into any toast, and one SearchAddressBinder is added per address,
     * carrying the keyword for highlighting.
     */
    private void showSearchResult(SearchResult result) throws Throwable {
        rightContainer.setVisibility(VISIBLE);
        searchProgress.setVisibility(GONE);
        clearButton.setVisibility(VISIBLE);
        resultAdapter.removeAll();
        if (result != null) {
            BaseSearchModel.toastSearchResult(getContext(), result.getCode(), result.getKeyWord());
            List<SearchAddress> addresses = result.getAddresses();
            for (SearchAddress s : addresses) {
                resultAdapter.addView(new SearchAddressBinder(result.getKeyWord(), s));
            }
        }
    }

    /**
     * A null or empty list hides the history list and shows the LOADING_NULL state with the hint
     * set in initRecyclerViews. Otherwise it shows one HistoryBinder row per address and hides the
     * loading view.
     */
    public void onLoadHistory(List<SearchAddress> addresses) {
        historyAdapter.removeAll();
        if (addresses == null || addresses.isEmpty()) {
            historyView.setVisibility(GONE);
            loadingView.show(LoadingView.Type.LOADING_NULL);
            loadingView.setVisibility(VISIBLE);
        } else {
            historyView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            for (SearchAddress s : addresses) {
                historyAdapter.addView(new HistoryBinder(s));
            }
        }
    }

    /**
     * Restyles this view and passes the theme on to the bar and the loading view. List rows are
     * not touched here; their binders read the map theme from ThemeManager in onBindView.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.C_Main_BG));
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
        topContainer.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_inputbox));
        searchInput.setTextColor(theme.color(R.color.C_InputBox_Txt));
        searchInput.setHintTextColor(theme.color(R.color.C_InputBox_Tips));
        enterButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_map_search_enter));
        destinationBar.onThemeChanged(theme);
        loadingView.onThemeChanged(theme);
    }

    public void onPxcConnectChanged() {

    }


    /**
     * One history row. Types 0 and 1 show the tip icon and the nearby button, and type 2 shows the
     * POI icon and the navigation text. Any other type leaves both hidden and the type icon as it
     * was. A long press offers deletion.
     */
    class HistoryBinder extends ViewBinder<SearchAddress> {

        HistoryBinder(SearchAddress searchAddress) {
            super(searchAddress);
        }

        @Override
        public int getLayoutId() {
            return R.layout.driver_common_destination_item_view;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, SearchAddress address) {
            ImageView typeImg = holder.getView(R.id.iv_type);
            TextView tvAddress = holder.getView(R.id.tv_address);
            TextView tvDistrict = holder.getView(R.id.tv_district);
            TextView tvNavi = holder.getView(R.id.tv_navigation);
            ImageView ivNearby = holder.getView(R.id.iv_nearby_search);
            Theme theme = ThemeManager.get().getMapTheme();
            holder.itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_card_list_item));
            tvAddress.setTextColor(theme.color(R.color.C_Text_Main));
            tvDistrict.setTextColor(theme.color(R.color.C_Text_Scend));
            tvNavi.setTextColor(theme.color(R.color.C_Text_Scend));
            // Both optional controls are reset before the switch, because a RecyclerView holder
            // can carry the previous row's state.
            tvNavi.setVisibility(GONE);
            ivNearby.setVisibility(GONE);
            switch (address.getType()) {
                case 0:
                case 1:
                    typeImg.setImageDrawable(theme.drawable(getContext(), R.drawable.general_icon_search_item_type_tip));
                    tvNavi.setVisibility(GONE);
                    ivNearby.setVisibility(VISIBLE);
                    break;
                case 2: {
                    typeImg.setImageDrawable(theme.drawable(getContext(), R.drawable.general_icon_search_item_type_poi));
                    tvNavi.setCompoundDrawablesWithIntrinsicBounds(null, theme.drawable(getContext(), R.drawable.general_icon_search_item_go), null, null);
                    tvNavi.setVisibility(VISIBLE);
                    ivNearby.setVisibility(GONE);
                    break;
                }
            }
            tvAddress.setText(address.getName());
            // Returning true consumes the long press, so the row's click does not also fire. The
            // deletion is forwarded only when the dialog's enter action is chosen.
            holder.itemView.setOnLongClickListener(v -> {
                KeyboardStatus.hideKeyboard(getContext());
                // The factory may return null; then no dialog appears, but the long press is still
                // consumed.
                StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(R.string.text_chat_delete_this);
                    dialog.setContent(R.string.history_delete_desc);
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            if (actionListener != null) {
                                actionListener.onHistoryDeleteClick(address);
                            }
                        }
                    });
                    dialog.show();
                }
                return true;
            });
            // An empty or null district hides its text view so the row does not show a blank line.
            String district = address.getDistrict();
            tvDistrict.setVisibility(TextUtils.isEmpty(district) ? GONE : VISIBLE);
            tvDistrict.setText(district);
            // Keyword-type rows (0 and 1) go to onKeywordItemClick and POI rows (2) go to
            // onPoiItemClick; other types are ignored.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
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
            ivNearby.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onKeywordItemClick(address);
                    }
                }
            });
            tvNavi.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemNavigationClick(address);
                    }
                }
            });
        }
    }

    /**
     * One search-result row with the same layout and type mapping as HistoryBinder, except that
     * keyword rows keep the nearby button hidden, there is no long-press delete, and the name is
     * highlighted with the searched keyword.
     */
    class SearchAddressBinder extends ViewBinder<SearchAddress> {
        String keyword;

        SearchAddressBinder(String key, SearchAddress searchAddress) {
            super(searchAddress);
            this.keyword = key;
        }

        @Override
        public int getLayoutId() {
            return R.layout.driver_common_destination_item_view;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, SearchAddress address) {
            ImageView typeImg = holder.getView(R.id.iv_type);
            TextView tvAddress = holder.getView(R.id.tv_address);
            TextView tvDistrict = holder.getView(R.id.tv_district);
            TextView tvNavi = holder.getView(R.id.tv_navigation);
            ImageView ivNearby = holder.getView(R.id.iv_nearby_search);
            Theme theme = ThemeManager.get().getMapTheme();
            holder.itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_card_list_item));
            tvAddress.setTextColor(theme.color(R.color.C_Text_Main));
            tvDistrict.setTextColor(theme.color(R.color.C_Text_Scend));
            tvNavi.setTextColor(theme.color(R.color.C_Text_Scend));
            tvNavi.setVisibility(GONE);
            ivNearby.setVisibility(GONE);
            switch (address.getType()) {
                case 0:
                case 1:
                    typeImg.setImageDrawable(theme.drawable(getContext(), R.drawable.general_icon_search_item_type_tip));
                    tvNavi.setVisibility(GONE);
                    ivNearby.setVisibility(GONE);
                    break;
                case 2: {
                    typeImg.setImageDrawable(theme.drawable(getContext(), R.drawable.general_icon_search_item_type_poi));
                    tvNavi.setCompoundDrawablesWithIntrinsicBounds(null, theme.drawable(getContext(), R.drawable.general_icon_search_item_go), null, null);
                    tvNavi.setVisibility(VISIBLE);
                    ivNearby.setVisibility(GONE);
                    break;
                }
            }
            // Without a keyword the name is shown as plain text; otherwise the HTML built by
            // getNameText colors each match.
            if (TextUtils.isEmpty(keyword)) {
                tvAddress.setText(address.getName());
            } else {
                tvAddress.setText(Html.fromHtml(getNameText(address.getName(), keyword)));
            }
            String district = address.getDistrict();
            tvDistrict.setVisibility(TextUtils.isEmpty(district) ? GONE : VISIBLE);
            tvDistrict.setText(district);
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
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
            tvNavi.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemNavigationClick(address);
                    }
                }
            });
            ivNearby.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (actionListener != null) {
                        actionListener.onKeywordItemClick(address);
                    }
                }
            });
        }

        /**
         * Wraps every literal, case-sensitive occurrence of the keyword in a font tag using the
         * phone theme's focus color, with alpha masked off. For example, 0xFF3377FF gives
         * "#3377FF", so "Central Park" with "Park" becomes "Central <font
         * color='#3377FF'>Park</font>". A null or empty name gives "".
         */
        private String getNameText(String text, String keyword) {
            if (text == null || text.length() == ZERO_VALUE) return "";
            String color = String.format("#%06X", 0xFFFFFF & ThemeManager.get().getPhoneTheme().color(R.color.C_Text_Focus));
            return text.replace(keyword, "<font color='" + color + "'>" + keyword + "</font>");
        }
    }

    /**
     * Null is allowed; every forward in this class checks for it and does nothing without a
     * listener.
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Receiver of all user actions from this view; the fromCover argument is always false when
     * this view makes the call.
     */
    public interface OnActionListener {
        void onBackClick();

        void onVoiceClick();

        void onNearbyClick(boolean fromCover);

        void onFavoriteClick(boolean fromCover);

        void onHomeClick(boolean fromCover);

        void onHomeLongClick(boolean fromCover);

        void onCompanyClick(boolean fromCover);

        void onCompanyLongClick(boolean fromCover);

        void onKeywordItemClick(SearchAddress address);

        void onPoiItemClick(SearchAddress address);

        void onItemNavigationClick(SearchAddress address);

        void onHistoryDeleteClick(SearchAddress address);
    }

}
