/*
 * Runs a search screen layer: typed text is debounced and sent to the AMap input-tips service, and
 * the POI suggestions that come back are listed in a RecyclerView. onResume subscribes the text
 * pipeline through addEditTextWatcher, and onPause disposes it and clears the list, so live
 * suggestions run only while the layer is resumed. The search button, the keyboard search action
 * and tapping a suggestion all lead to searchPoi or openSearchDetail, which open
 * MirrorSearchDetailDriver with the matching places. The "search_type" argument sets the hint,
 * whether a gas-station search starts at once, and the request code that lets onLayerResult pass
 * way-point and room-destination picks back to the caller.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.driver.model.SearchResult;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchAdapter;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchBinder;
import net.fennora.sytaren.navi.layer.adapter.MirrorSearchHolder;
import net.fennora.sytaren.navi.layer.model.EditTextObservable;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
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
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.NumberKeyboardView;

/**
 * Keeps state that the text pipeline and the click paths share: lastKeyword avoids repeating a
 * tips request, lastSearchTime throttles explicit searches, and searchType is read once from the
 * layer arguments.
 */
public class MirrorSearchDriver extends MirrorBaseDriver {
    public static final int NONE = 0;
    /**
     * Subscription of the text-change pipeline. While it is non-null, addEditTextWatcher does not
     * subscribe again. onPause disposes it and sets it back to null so the next onResume builds a
     * fresh one.
     */
    private Disposable searchDisposable;
    private TextView searchButton;
    private View searchBgView;
    private ImageView backIcon;
    private EditText inputEdit;
    private View inputBgView;
    /**
     * Tip shown under an empty box. It is made visible only outside Config.isLHU and BaseActivity
     * contexts, and only when supportCarInput is false.
     */
    TextView inputTipsView;
    private ImageView searchIcon;
    /**
     * Its visibility, together with the adapter's item count, tells requestInputTips whether
     * results are already on screen.
     */
    View searchContainer;
    private RecyclerView resultView;
    private MirrorCommonEmptyView emptyView;
    final MirrorSearchAdapter adapter = new MirrorSearchAdapter();
    /**
     * Keyword of the previous tips request, compared case-insensitively. It is written from the io
     * thread inside requestInputTips.
     */
    private String lastKeyword;
    /**
     * Copied from the "search_type" argument, which defaults to -1. The values 0, 1, 2, 8 and 9
     * change the hint, start-up behaviour and result request code.
     */
    private int searchType;
    /**
     * Time of the last accepted clickSearch. It starts at 0, so the first search always passes the
     * 600 ms throttle.
     */
    private long lastSearchTime = 0;
    /**
     * Shared by the back icon and the search button, which are told apart by view id.
     */
    private final OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.iv_back == v.getId()) {
                LayerManager.get().pressMirrorBack();
            } else if (R.id.tv_search == v.getId()) {
                // Stops the safe-drive overlay before searching, as the other search entry points
                // also do.
                BacKMirrorTools.Companion.stopSafeDriveOverlay();
                clickSearch(inputEdit);
            }
        }
    };
    /**
     * Attached to the input box. Each accepted tap registers soft input and may show the input tip
     * when the box is empty.
     */
    private OnTouchClickListener touchClickListener = new OnTouchClickListener() {

        // Only updated for accepted taps. For example, with an accepted tap at 1000 ms, a tap at
        // 1400 ms is ignored and a tap at 1600 ms is accepted.
        private long lastClickTime = 0L;
        @Override
        public void onSingleClick(View v, boolean longClick) {
            long currentTimeMillis = System.currentTimeMillis();
            if ((currentTimeMillis - lastClickTime) < 500) {
                L.d(TAG(), "fast click WhetherShowSoftInput return");
                return;
            }
            // Posted with a 10 ms delay, so registration runs after this touch has been dispatched
            // rather than inside it.
            v.postDelayed(() -> registerSoftInput(inputEdit),10);
            // The tip is only considered for an empty box outside Config.isLHU and BaseActivity
            // contexts. It is hidden when supportCarInput is true.
            if (TextUtils.isEmpty(inputEdit.getText().toString()) && !Config.isLHU() && !(getContext() instanceof BaseActivity)) {
                inputTipsView.setVisibility(PXCService.getInstance(getContext()).getPXCForCar().supportCarInput() ? View.GONE : View.VISIBLE);
            }
            lastClickTime = System.currentTimeMillis();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN outside an Activity context, hidePopSelect is called before the base
            // listener handles the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!(getContext() instanceof Activity)) {
                    BacKMirrorTools.Companion.hidePopSelect(inputEdit);
                }
            }
            return super.onTouch(v, event);
        }
    };
    /**
     * Formats kilometres with one decimal for result rows, for example 12680 m becomes "12.7".
     */
    private static final DecimalFormat DISTANCE_FORMAT = new DecimalFormat("0.0");

    /**
     * Only under Config.isLHU or in a BaseActivity context does the box get a search action key
     * and extract-free IME options. Otherwise the soft input is handled through registerSoftInput
     * instead.
     */
    private void initEditorAction() {
        if (Config.isLHU() || getContext() instanceof BaseActivity) {
            inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN |
                    EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            inputEdit.setOnEditorActionListener((textView, searchKey, keyEvent) -> {
                if (searchKey == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch(inputEdit);
                    // For an empty box the keyboard stays up, because clickSearch has only shown a
                    // toast asking for input.
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        hideSoftInput(inputEdit);
                    }
                    // Returning true consumes the search action. Any other action returns false so
                    // the default handling still applies.
                    return true;
                }
                return false;
            });
            // The keyboard is shown at start-up only when fine location permission is already
            // granted.
            if (PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION))
                showSoftInput((View) inputEdit);
        }
    }

    /**
     * Runs when a result row is tapped. Types 0 and 1 start a fresh keyword POI search. Type 2
     * opens the detail layer with just this address. Other types do nothing beyond stopping the
     * overlay, and a null address returns before even that.
     */
    static void onAddressClick(MirrorSearchDriver mirrorSearchDriver, SearchAddress searchAddress) {
        if (searchAddress == null) return;
        if (mirrorSearchDriver.getContext() != null) {
            int searchAddressType = searchAddress.getType();
            switch (searchAddressType) {
                case 0:
                case 1:
                    mirrorSearchDriver.searchPoi(searchAddress);
                    break;
                case 2:
                    mirrorSearchDriver.openSearchDetail(
                            searchAddress.getName(),
                            Collections.singletonList(searchAddress)
                    );
                    break;
            }
        }
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    /**
     * Builds the live-suggestion pipeline. Text changes are debounced by 300 ms on the main
     * thread. checkInput, which also enables the search button, drops blank text. Each remaining
     * string becomes one tips request. The city code is read once, when the pipeline is
     * subscribed.
     */
    public void addEditTextWatcher() {
        if (searchDisposable == null) {
            String cityCode = SpUtil.getCityCode(getContext());
            // switchMap drops the results of an older request once newer text arrives.
            // onErrorResumeNext turns a failed request into an empty stream, so one failure does
            // not end the pipeline.
            searchDisposable = EditTextObservable.onTextChange(inputEdit)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter(this::checkInput)
                    .observeOn(Schedulers.io())
                    .map(Object::toString)
                    .switchMap(s -> Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> requestInputTips(s, cityCode, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(e -> Observable.empty()))
                    .subscribe(this::showSearchResult, e -> L.d(TAG(), "input tips error: " + e));
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_search"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.mirror_search_result_land;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Hides the keyboard before the base class handles back.
     */
    @Override
    public boolean onBackPressed() {
        hideSoftInput(inputEdit);
        return super.onBackPressed();
    }

    @Override
    protected boolean needAutoCheckLocationPermission() {
        return true;
    }

    /**
     * Finds the views, then sets the hint from the search type. It then either starts a
     * gas-station search right away or focuses the box and sets up the keyboard action. Listeners
     * are attached last, once every view field is set.
     */
    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        searchBgView = contentView.findViewById(R.id.ll_search_bg);
        applyStatusBarPadding(searchBgView);
        searchContainer = contentView.findViewById(R.id.cl_search_container);
        inputBgView = contentView.findViewById(R.id.bg_input);
        backIcon = contentView.findViewById(R.id.iv_back);
        searchIcon = contentView.findViewById(R.id.iv_search);
        inputEdit = contentView.findViewById(R.id.et_input);
        searchButton = contentView.findViewById(R.id.tv_search);
        emptyView = contentView.findViewById(R.id.tv_empty_error);
        inputTipsView = contentView.findViewById(R.id.tv_input_tips);

        // In landscape the card's existing layout params get 12/16/12/10 dp margins for
        // left/top/right/bottom.
        if (OrientationManager.get().isLand(getContext())) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchBgView.getLayoutParams();
            params.leftMargin = DimenUtil.dp2PixelSize(getContext(), 12);
            params.topMargin = DimenUtil.dp2PixelSize(getContext(), 16);
            params.rightMargin = DimenUtil.dp2PixelSize(getContext(), 12);
            params.bottomMargin = DimenUtil.dp2PixelSize(getContext(), 10);
        }
        OutlineProvider.clipRoundRect(inputBgView, R.dimen.r_3);

        resultView = contentView.findViewById(R.id.mirror_search_result_view);
        resultView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultView.setAdapter(adapter);
        BacKMirrorTools.Companion.addOnCloseInputWhenScrolled(resultView);

        // Outside a BaseActivity context the box goes through
        // NumberKeyboardView.hideEditTextKeyboard, and long clicks are turned off.
        if (!(getContext() instanceof BaseActivity)) {
            NumberKeyboardView.hideEditTextKeyboard(inputEdit);
            inputEdit.setLongClickable(false);
        }

        int type = getArguments().getInt("search_type", -1);
        this.searchType = type;

        // Hint by type: 0 home, 1 company, 9 way point, 8 room destination. Anything else,
        // including the default -1, gets the end-point hint.
        if (type == 0) {
            inputEdit.setHint(R.string.please_input_home);
        } else if (1 == searchType) {
            inputEdit.setHint(R.string.please_input_company);
        } else if (9 == searchType) {
            inputEdit.setHint(R.string.please_input_way_point_address);
        } else if (8 == searchType) {
            inputEdit.setHint(R.string.please_input_room_destination);
        } else {
            inputEdit.setHint(R.string.please_input_end_point);
        }
        // Type 2 fills in the gas-station text and searches immediately. initEditorAction is
        // skipped in this case, so there is no search action key and no auto-shown keyboard.
        if (2 == searchType) {
            inputEdit.setText(R.string.gas_station);
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            clickSearch(inputEdit);
        } else {
            inputEdit.requestFocus();
            initEditorAction();
        }
        initListeners();
    }

    @Override
    public void onDestroy() {
        // Soft input is unregistered before the keyboard is hidden and the base teardown runs.
        BacKMirrorTools.Companion.unRegitSoftInput();
        hideSoftInput(inputEdit);
        super.onDestroy();
    }

    /**
     * The base handler always runs first. Result codes 110 and 109 are passed up unchanged and
     * close this layer with pressMirrorBack. A RESULT_OK for the way-point or 111 request is
     * forwarded with its data and this layer finishes. Anything else returns false.
     */
    @Override
    public boolean onLayerResult(int requestCode, int resultCode, final Bundle resultData) {
        super.onLayerResult(requestCode, resultCode, resultData);

        if (110 == resultCode || 109 == resultCode) {
            setResult(resultCode);
            LayerManager.get().pressMirrorBack();
            return true;
        } else if (REQUEST_SET_WAY_POINT == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(resultCode, resultData);
            finish();
            return true;
        } else if (111 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(resultCode, resultData);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing and nulling the pipeline lets the next onResume subscribe again. Clearing the
        // adapter means old rows are gone on return.
        if (searchDisposable != null) {
            if (!searchDisposable.isDisposed()) {
                searchDisposable.dispose();
            }
            searchDisposable = null;
        }
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        adapter.removeAll();
        hideSoftInput(inputEdit);
    }

    /**
     * The runnable moves the cursor to the end of the text. Unless isTrueMirror is set, it
     * registers soft input only when this driver is the top driver of the top AMapLayer. For home
     * and company searches it runs only when the box is empty. Every other type always schedules
     * it, 250 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isPermissionOk()) {
            inputEdit.requestFocus();
        }
        // The activated flag is what onResumeAttach checks before taking focus and soft input
        // again.
        inputEdit.setActivated(true);
        Runnable runnable = () -> {
            Editable text = inputEdit.getText();
            if (text != null) {
                int length = text.length();
                inputEdit.setSelection(length, length);
            }
            if (!MediaProjectService.getInstance().isTrueMirror() && isPermissionOk()) {
                Layer top = LayerManager.get().getTop();
                if (top instanceof AMapLayer && ((AMapLayer) top).getTopDriver() instanceof MirrorSearchDriver) {
                    registerSoftInput(inputEdit);
                }
            }
        };

        if (searchType == 0 || 1 == searchType) {
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                CBThreadPoolExecutor.runOnMainThread(runnable, 250);
            } else {
                // For a prefilled home or company box, only the edit-keyboard hiding runs, outside
                // BaseActivity contexts.
                if (!(getContext() instanceof BaseActivity)) {
                    NumberKeyboardView.hideEditTextKeyboard(inputEdit);
                }
            }
        } else {
            CBThreadPoolExecutor.runOnMainThread(runnable, 250);
        }
        // Added after the scheduling above, so the pipeline is live again on every resume.
        addEditTextWatcher();
    }

    /**
     * Re-requests focus and soft input only when onResume has marked the box activated.
     */
    @Override
    public void onResumeAttach() {
        super.onResumeAttach();

        L.d(TAG(), "onResumeAttach() ->>> hasFocus: " + inputEdit.hasFocus() + " activated: " + inputEdit.isActivated());

        if (inputEdit.isActivated()) {
            inputEdit.requestFocus();
            registerSoftInput(inputEdit);
        }
    }

    /**
     * The card background checks landscape first, then an Activity context, and otherwise uses the
     * default layer drawable. notifyDataSetChanged makes each row rebind, and onBindView reads the
     * current map theme, so rows pick up the new colours.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (OrientationManager.get().isLand(getContext())) {
            searchBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        } else if (getContext() instanceof Activity) {
            searchBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
        } else {
            searchBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
        }
        inputBgView.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        searchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        inputEdit.setHintTextColor(theme.color(R.color.c_t8));
        inputEdit.setTextColor(theme.color(R.color.c_t1));
        GeneralUtil.setEditTextCursorDrawable(inputEdit, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        searchButton.setTextColor(theme.colorStateList(R.color.theme_title_input_search_color));
        searchButton.setBackground(theme.drawable(getContext(), R.drawable.theme_button_rect));
        emptyView.onThemeChanged(theme);
        adapter.notifyDataSetChanged();
        inputTipsView.setTextColor(theme.color(R.color.c_t12));
    }

    private void initListeners() {
        // Re-setting the same text triggers the text watcher to search again
        emptyView.setClickListener(() -> {
            final CharSequence text = inputEdit.getText();
            inputEdit.setText("");
            inputEdit.setText(text);
            // Moves the cursor back to the end after the text was reset.
            CBThreadPoolExecutor.runOnMainThread(() -> inputEdit.setSelection(text.length()));
        });
        inputEdit.setOnTouchListener(touchClickListener);
        backIcon.setOnClickListener(singleClickListener);
        searchButton.setOnClickListener(singleClickListener);
    }

    /**
     * A null view is ignored. Otherwise the show request waits in the view's message queue until
     * it runs.
     */
    private void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.post(() -> {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, 0);
        });
    }

    /**
     * The tip is hidden when supportCarInput, Config.isLHU or a BaseActivity context applies. With
     * the screen off or locked and no car input, a toast is shown, but registration still goes
     * ahead.
     */
    private void registerSoftInput(final EditText editText) {
        if (PXCService.getInstance(getContext()).getPXCForCar().supportCarInput() || Config.isLHU() || getContext() instanceof BaseActivity) {
            inputTipsView.setVisibility(View.GONE);
        }

        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
        }
        BacKMirrorTools.Companion.registSoftInput(editText, new MirrorSearchDriverSearchInput(this, editText));
    }

    /**
     * Uses the map view's window token rather than the edit text's. The hide is only requested
     * while the input method manager reports itself active.
     */
    private void hideSoftInput(EditText editText) {
        if (editText != null) {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            L.d(TAG(), "imm.isActive()  ==  " + imm.isActive());
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getMapView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Trims the keyword, and blank input shows a toast without touching lastSearchTime. An
     * accepted call is followed by a 600 ms throttle: with lastSearchTime at 5000, a call at 5400
     * returns and one at 5700 runs. The loading indicator shown here is dismissed by searchPoi's
     * observer. The history entry gets type 0, so tapping it later goes back through searchPoi.
     */
    void clickSearch(EditText editText) {
        String keyword = editText.getText().toString().trim();
        L.cd(TAG(), "clickSearch() ->>> keyword: " + keyword);

        if (TextUtils.isEmpty(keyword) || keyword.replaceAll(" ", "").isEmpty()) {
            MToast.show(getContext(), R.string.please_input_search_content);
            return;
        }
        if ((System.currentTimeMillis() - lastSearchTime) < 600)
            return;
        lastSearchTime = System.currentTimeMillis();
        MirrorLoadingUtils.show(getContext());
        adapter.removeAll();
        searchContainer.setVisibility(View.VISIBLE);

        SearchAddress history = new SearchAddress();
        history.setName(keyword);
        history.setType(0);

        searchPoi(history);
        UserHistoryDao.get().addHistory(getContext(), history);
    }

    /**
     * Runs on the main thread after the debounce, so it may touch views. Text made only of
     * ordinary spaces counts as empty and is filtered out.
     */
    private boolean checkInput(CharSequence charSequence) throws Throwable {
        boolean emptyInput = charSequence.toString().replaceAll(" ", "").isEmpty();
        searchButton.setEnabled(!emptyInput);
        if (emptyInput) {
            if (!Config.isLHU() && !(getContext() instanceof BaseActivity)) {
                inputTipsView.setVisibility(PXCService.getInstance(getContext()).getPXCForCar().supportCarInput() ? View.GONE : View.VISIBLE);
            }
        }
        return !emptyInput;
    }

    /**
     * Runs on an io thread inside Observable.create. If the same word is asked again while results
     * are listed, it completes without emitting, so the list stays. An empty word or empty box
     * emits an empty result. Otherwise it sends an async tips query whose listener emits once and
     * completes.
     */
    private void requestInputTips(final String keyword, String cityCode, ObservableEmitter<SearchResult> emitter) throws Throwable {
        boolean isSameWord = !TextUtils.isEmpty(lastKeyword) && lastKeyword.equalsIgnoreCase(keyword);
        boolean isAlreadySearched = searchContainer.getVisibility() == View.VISIBLE && adapter.getItemCount() > 0;
        final boolean isWordEmpty = keyword == null || !(keyword.length() > 0) || keyword.replaceAll(" ", "").isEmpty()
                || inputEdit.getText() == null || inputEdit.getText().length() == 0;
        L.d(TAG(), "inputKeyWord: " + keyword + ",isSameWord = " + isSameWord + ",isAlreadySearched = " +
                isAlreadySearched + ", isWordEmpty = " + isWordEmpty);
        if (isSameWord && isAlreadySearched) {
            emitter.onComplete();
        } else if (isWordEmpty) {
            if (!Config.isLHU() && !(getContext() instanceof BaseActivity)) {
                final int visibility = PXCService.getInstance(getContext()).getPXCForCar().supportCarInput() ? View.GONE : View.VISIBLE;
                // The visibility change is posted because this branch runs off the main thread.
                inputTipsView.post(() -> inputTipsView.setVisibility(visibility));
            }
            SearchResult result = new SearchResult();
            result.setAddresses(new ArrayList<>());
            emitter.onNext(result);
            emitter.onComplete();
        } else {
            final InputtipsQuery inputQuery = new InputtipsQuery(keyword, cityCode);
            final LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
            if (currentLocation != null) {
                // Adds the current location to the query when one is available.
                inputQuery.setLocation(new LatLonPoint(currentLocation.latitude, currentLocation.longitude));
            }
            Inputtips inputTips = new Inputtips(getContext(), inputQuery);
            inputTips.setInputtipsListener((List<Tip> tipList, int code) -> {
                SearchResult result = new SearchResult();
                result.setCode(code);
                // On a failure code or no tips, the result carries only the code and no addresses.
                if (code == AMapException.CODE_AMAP_SUCCESS && tipList != null && !tipList.isEmpty()) {
                    SearchResultUtil.printTips(tipList);
                    ArrayList<SearchAddress> addressList = new ArrayList<>();
                    for (Tip tip : tipList) {
                        // Only tips accepted by SearchResultUtil.isPoi become addresses.
                        if (SearchResultUtil.isPoi(tip)) {
                            addressList.add(SearchResultUtil.convert(tip));
                        }
                    }
                    // With a known current point, the list is ordered by
                    // MirrorBaseModel.sortSearchResult. Otherwise it keeps the service's order.
                    if (currentLocation != null && currentLocation.point != null) {
                        result.addAll(MirrorBaseModel.sortSearchResult(addressList, currentLocation.point));
                    } else {
                        result.addAll(addressList);
                    }
                    inputTipsView.setVisibility(View.GONE);
                }
                emitter.onNext(result);
                emitter.onComplete();
            });
            // Connection and socket timeouts of 5000 ms are set on the shared ServiceSettings
            // before each request.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            inputTips.requestInputtipsAsyn();
        }
        // Stored for every case, skipped ones included. An empty keyword never counts as the same
        // word next time.
        lastKeyword = keyword;
    }

    /**
     * Clears and refills the list on the main thread. The cover first receives an empty list, then
     * the name/district pairs when there are hits, or sendNoResultToCover when there are none.
     * With no network, the no-network view wins regardless of the result.
     */
    private void showSearchResult(SearchResult result) {
        resultView.scrollToPosition(0);
        adapter.removeAll();
        searchContainer.setVisibility(View.VISIBLE);

        ArrayList<Pair<String, String>> pairList = new ArrayList<>();
        BacKMirrorTools.Companion.sendListToCover(pairList);
        if (getContext() != null && !NetUtils.isOpenNetWork(getContext())) {
            emptyView.setContent(R.string.empty_no_network, 1, ThemeManager.get().getMapTheme());
        } else if (result != null && getMapView() != null) {
            LatLng currentCoord = getMapView().getCurrentCoord();
            List<SearchAddress> addresses = result.getAddresses();
            // The result toast and the hiding of the empty view happen only when there are hits.
            if (!addresses.isEmpty()) {
                MirrorBaseModel.mirrorToastSearchResult(getContext(), result.getCode(), result.getKeyWord());
                emptyView.setVisible(View.GONE, ThemeManager.get().getMapTheme());
                for (SearchAddress address : addresses) {
                    adapter.addView(new SearchAddressBinder(result.getKeyWord(), currentCoord, address));
                    pairList.add(new Pair<>(address.getName(), address.getDistrict()));
                }
                BacKMirrorTools.Companion.sendListToCover(pairList);
            } else {
                emptyView.setContent(R.string.no_search_result, 2, ThemeManager.get().getMapTheme());
                BacKMirrorTools.Companion.sendNoResultToCover();
            }
        }
    }

    /**
     * Runs a keyword POI query for the address. Both the error path and a non-success code dismiss
     * the loading indicator and show a toast. A success with places saves the address to history
     * and opens the detail layer. A success without places only shows a toast.
     */
    private void searchPoi(SearchAddress address) {
        MirrorBaseModel.getPoiByKeyWord(getContext(), address)
                .map(d -> d)
                .onErrorReturn(l -> null)
                .subscribe(new DisposedObserver<PoiResultData>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MirrorLoadingUtils.dismiss();
                        MToast.show(MirrorSearchDriver.this.getContext(), R.string.search_result_null);
                    }

                    @Override
                    public void onNext(PoiResultData data) {
                        MirrorLoadingUtils.dismiss();
                        if (data == null) return;
                        int code = data.getCode();
                        if (data.getCode() == AMapException.CODE_AMAP_SUCCESS) {
                            List<SearchAddress> addresses = data.getAddresses();
                            if (addresses != null && !addresses.isEmpty()) {
                                UserHistoryDao.get().addHistory(MirrorSearchDriver.this.getContext(), address);
                                openSearchDetail(address.getName(), addresses);
                            } else {
                                MToast.show(MirrorSearchDriver.this.getContext(), R.string.search_result_null);
                            }
                        } else {
                            MirrorBaseModel.mirrorToastSearchResult(MirrorSearchDriver.this.getContext(), code, "");
                        }
                    }
                });
    }

    /**
     * Packs the keyword and places into a SearchResultDriverData under "SEARCH_DATA", passes the
     * current search type on, and sets the nearby-search flag. Nothing opens when there is no
     * driver manager.
     */
    private void openSearchDetail(String keyword, List<SearchAddress> addresses) {
        SearchResultDriverData data = new SearchResultDriverData();
        data.setKeyWord(keyword);
        data.setPoiItems(addresses);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_DATA", data);
        bundle.putInt("search_type", searchType);
        bundle.putBoolean("KEY_SHOW_NEARBY_SEARCH", true);
        // Way point and room destination searches pass their result back through onLayerResult
        int type = 0;
        // Request code 0 is used for other search types; only REQUEST_SET_WAY_POINT and 111 are
        // matched in onLayerResult.
        if (searchType == 9) {
            type = REQUEST_SET_WAY_POINT;
        } else if (searchType == 8) {
            type = 111;
        }
        if (getDriverManager() != null)
            getDriverManager().startForResult(new MirrorSearchDetailDriver(), bundle, type);
    }

    @Override
    public String TAG() {
        return "MirrorSearchDriver";
    }

    /**
     * One result row. point is the map's current coordinate, taken when the list was filled, and
     * is used for the distance label.
     */
    class SearchAddressBinder extends MirrorSearchBinder<SearchAddress> {

        SearchAddress address;
        LatLng point;

        SearchAddressBinder(String keyword, LatLng point, SearchAddress address) {
            super(address);
            this.point = point;
            this.address = address;
        }

        public SearchAddress getAddress() {
            return address;
        }

        @Override
        public int getLayoutId() {
            return R.layout.mirror_destination_search_item_view;
        }

        /**
         * Colours are read from the map theme on every bind. The district line is hidden when
         * empty. The distance shows only when both points exist: the distance is divided by 1000
         * and given one decimal with a "km" suffix, so 12680 becomes "12.7km".
         */
        @Override
        public void onBindView(MirrorSearchHolder holder, final SearchAddress address) {
            TextView mTvAddress = (TextView) holder.getView(R.id.tv_address);
            TextView mTvDistrict = (TextView) holder.getView(R.id.tv_district);
            RelativeLayout mRlBg = (RelativeLayout) holder.getView(R.id.rl_search_bg);
            TextView mTvDistance = (TextView) holder.getView(R.id.tv_distance);
            Theme theme = ThemeManager.get().getMapTheme();
            mTvAddress.setTextColor(theme.color(R.color.c_t1));
            mTvDistrict.setTextColor(theme.color(R.color.c_t2));
            mTvDistance.setTextColor(theme.color(R.color.c_t2));
            mRlBg.setBackground(theme.drawable(MirrorSearchDriver.this.getContext(), R.drawable.theme_selector_mirror_music_item));
            mTvAddress.setText(address.getName());
            String district = address.getDistrict();
            if (TextUtils.isEmpty(district)) {
                mTvDistrict.setVisibility(View.GONE);
            } else {
                mTvDistrict.setText(district);
                mTvDistrict.setVisibility(View.VISIBLE);
            }
            LatLng keyLat = address.getLatLng();
            if (point != null && keyLat != null) {
                float distance = MapUtil.calculateTowPointDistance(point, keyLat);
                String kmStr = DISTANCE_FORMAT.format(distance / 1000);
                String f = String.format("%skm", kmStr);
                mTvDistance.setText(f);
                mTvDistance.setVisibility(View.VISIBLE);
            } else {
                mTvDistance.setVisibility(View.GONE);
            }
            // Tapping a row goes through the static onAddressClick with this driver.
            holder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MirrorSearchDriver.onAddressClick(MirrorSearchDriver.this, address);
                }
            });
        }
    }
}
