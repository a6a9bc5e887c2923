/*
 * Runs a full-screen search input page. Typed text is forwarded to a BackMirrorEditListener, and
 * suggestions are shown in a list. onCreate looks up the views and binds listeners. onShow
 * registers the map search-result callback and loads history from the top BaiduMapLayer.
 * setListenerObject attaches the listener whose text the page edits, and shows the keyboard if
 * onShow deferred it. Search results and history both go through sendData into the shared
 * suggestions list, which SearchAdapter reads directly. setShadeState changes are delivered to the
 * listener's callback after a 200 ms debounce. onHide unregisters the callback and theme listener
 * and hides the keyboard.
 */
package net.fennora.sytaren.view.cover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapBridge.OnSearchResultCallback;
import net.fennora.sytaren.bridge.BMapBridge.SuggestionInfo;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.VirtualShadeFactory;
import net.fennora.sytaren.common.inter.BackMirrorEditListener;
import net.fennora.sytaren.common.inter.CoverInputView;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.utils.RecyclerViewUtils;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

/**
 * Input cover page that also listens for theme changes, but only between onShow (which registers
 * it) and onHide (which removes it).
 */
public class CoverInputLayout extends CoverInputView implements OnThemeChangedListener {

    public static final String TAG = "CoverInputLayout";
    private View rootView;
    private ImageView backButton;
    private View inputBackground;
    private ImageView searchIcon;
    private EditText inputEditText;
    private TextView searchButton;
    private ImageView logoImage;
    private TextView emptyHintText;
    private RecyclerView searchList;
    private BackMirrorEditListener editListener;
    private SearchAdapter searchAdapter;
    /**
     * Last shade state requested through setShadeState. It is updated at once, although the
     * listener's callback only hears of it 200 ms later through shadeHandler.
     */
    private boolean shadeShown;
    /**
     * Set by every search callback to whether the list was empty. It keeps that value until the
     * next callback, and both the empty hint text and the row distance visibility depend on it.
     */
    private boolean noSearchResult;
    /**
     * Single backing list for SearchAdapter. sendData replaces its contents and the shade handler
     * clears it, so each change must be followed by notifyDataSetChanged.
     */
    private final ArrayList<SuggestionInfo> suggestions = new ArrayList<>();
    /**
     * True from the first onShow until onHide. It separates a first show, which defers the
     * keyboard, from a repeat show, which opens it at once.
     */
    private boolean searchListenerRegistered = false;
    /**
     * Marks that the first onShow postponed the keyboard until setListenerObject supplies a
     * listener. onHide clears it so a late listener does not pop the keyboard.
     */
    private boolean pendingShowInput = false;

    /**
     * Bound to the main looper, so the shade callback and the list refresh run on the UI thread
     * whoever posts the message. Message 1 is the only one handled.
     */
    private final Handler shadeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                L.d(TAG, "handleMessage setShadeState isShow = " + msg.obj);
                // Without a listener the message is dropped and the suggestions are left
                // untouched.
                if (editListener != null && msg.obj instanceof Boolean) {
                    boolean isShow = (Boolean) msg.obj;
                    editListener.getCallBack().setShadeState(isShow);
                    // The list is emptied whether the shade is being shown or hidden.
                    suggestions.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Receives map search results only while registered, between onShow and onHide. The list must
     * be non-null because its size is logged.
     */
    OnSearchResultCallback searchResultCallback = new OnSearchResultCallback() {
        @Override
        public void onGetPoiDetailResult(String key, List<SuggestionInfo> list) {
            L.d(TAG, "onGetPoiDetailResult key:" + key + "   size:" + list.size() + " list:" + list);
            // Set before sendData so that an empty result picks the no-search-result hint instead
            // of the no-history hint.
            noSearchResult = list.isEmpty();
            sendData(list);
        }
    };

    /**
     * Scheduled 2 seconds after each onShow and cancelled in onHide. It shows the toast asking the
     * user to open the app on the phone only if the activity is not showing by then.
     */
    private final Runnable appHintTask = () -> {
        if (!mActivity.isShowing()) {
            MToast.show(String.format(getContext().getString(R.string.please_open_app_on_phone_app_name), AppInfoUtil.getSelfAppName(getContext())));
        }
    };


    public CoverInputLayout(Context context) {
        super(context);
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_INPUT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cover_input;
    }


    @Override
    public void onShow() {
        L.d(TAG, "onShow: ");
        // On a first show the field takes focus and the callback is registered, but the keyboard
        // waits for setListenerObject. On a later show the keyboard opens right away.
        if (!searchListenerRegistered) {
            inputEditText.requestFocus();
            inputEditText.setFocusable(true);
            BMapBridge.get().registerSearchResultListener(searchResultCallback);
            searchListenerRegistered = true;
            pendingShowInput = true;
        } else {
            showSoftInput();
        }
        mActivity.lightScreenAndDarkLater();
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(appHintTask, 2000);
        ThemeManager.get().addThemeChangeListener(this, getContext());
        // History is reloaded from the map layer on the main thread, so the list starts from saved
        // searches each time the page appears.
        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getListFromVirMapAndRefreshData();
            }
        });
    }

    @Override
    public void onHide() {
        L.d(TAG, "onHide: ");
        // Cleared first so a setListenerObject arriving after the page is hidden does not open the
        // keyboard.
        pendingShowInput = false;
        VirtualShadeFactory.dismissAll();
        KeyboardStatus.hideKeyboard(mActivity);
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(appHintTask);
        if (editListener != null) {
            // The listener regains focus and its shade is closed directly, bypassing the 200 ms
            // delay in setShadeState; shadeShown is not changed here.
            editListener.setFocus(true);
            if (editListener.getCallBack() != null) {
                editListener.getCallBack().setShadeState(false);
            }
        }
        BMapBridge.get().unregisterSearchResultListener(searchResultCallback);
        searchListenerRegistered = false;
        ThemeManager.get().removeThemeChangeListener(this);
        boolean splitMain = ActivityStackManager.getInstance().isAppStarted();
        // The app is sent to the background only when split mirroring is active and the app's
        // activity stack has started.
        if (SplitMirrorManager.getInstance().onMirroring() && splitMain) {
            CheckFrontAppUtils.moveToBackGround("CoverInputLayout onHide");
        }
        // If the lock view was held back because of the keyboard, the flag is reset and the lock
        // view is shown once.
        if (NiLockFloatManager.get().isNeedResetByKeyBoardHide()) {
            NiLockFloatManager.get().setNeedResetByKeyBoardHide(false);
            NiLockFloatManager.get().showLockView();
        }
    }


    @Override
    public void showSoftInput() {
        L.d(TAG, "showSoftInput: ");
        // If the home activity is not in front, it is switched to the foreground and this method
        // retries every 600 ms until it is on top.
        if (!CheckFrontAppUtils.isHomeActivityRunningOnTop(mActivity)) {
            mActivity.switchForegroundIfOnBackground();
            postDelayed(this::showSoftInput, 600);
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager!=null) {
            // Open dialogs are dismissed before the keyboard is requested for the input field.
            DialogFactory.dismissAll(getContext());
            inputManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * An empty list only hides the list and shows the logo and hint, keeping the old suggestions
     * in memory. A non-empty list replaces them; for example, 3 items make the list visible and
     * hide the logo and hint.
     */
    public void sendData(List<SuggestionInfo> data) {
        if (data.isEmpty()) {
            logoImage.setVisibility(View.VISIBLE);
            emptyHintText.setText(noSearchResult ? R.string.no_search_result : R.string.no_history);
            emptyHintText.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            return;
        }
        suggestions.clear();
        suggestions.addAll(data);
        L.d(TAG, "datas.size:" + data.size() + " resultList:  " + suggestions.size());
        if (suggestions.size() > 0) {
            logoImage.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * One single-click listener serves the back button, the search button and the logo, and
     * branches on the view id.
     */
    private void bindListeners() {
        View.OnClickListener onClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int i = v.getId();
                if (R.id.tv_cover_search == i) {
                    // Search runs its checks in order: blank trimmed text shows a prompt, no
                    // network shows a network toast. Only then is the listener told onEditDown,
                    // the keyboard hidden and the search started on the top map layer.
                    String inputText = inputEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(inputText)) {
                        CToast.show(R.string.please_enter_content);
                        return;
                    }
                    if (!NetUtils.isOpenNetWork(getContext())) {
                        CToast.show(R.string.load_failure_please_check_network);
                        return;
                    }
                    if (editListener != null && editListener.getCallBack() != null) {
                        editListener.getCallBack().onEditDown();
                    }
                    hideKeyboardFor(CoverInputLayout.this);
                    if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
                        ((BaiduMapLayer) LayerManager.get().getTop()).onClickSearchButton();
                    }
                } else if (R.id.iv_cover_back == i) {
                    // Back hides the keyboard, returns to the cover, resets the map location and
                    // closes the listener's shade without the debounce.
                    hideKeyboardFor(CoverInputLayout.this);
                    BaseCoverLayout coverRoot = mActivity.getCoverRoot();
                    if (coverRoot != null) {
                        coverRoot.addToCover();
                    }
                    if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
                        ((BaiduMapLayer) LayerManager.get().getTop()).onMapResetLocation();
                    }
                    if (editListener != null && editListener.getCallBack() != null) {
                        editListener.getCallBack().setShadeState(false);
                    }
                }
            }
        };

        backButton.setOnClickListener(onClickListener);
        searchButton.setOnClickListener(onClickListener);

        // The keyboard's search action reuses the search button click, so the same checks apply to
        // it.
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                return true;
            }
            return false;
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // minLen stays 0 without a listener, so only the blank check then decides. Each
                // edit is forwarded with its selection before the length is tested.
                int minLen = 0;
                if (editListener != null && s != null) {
                    editListener.onEditContentChange(s.toString(), inputEditText.getSelectionStart(), inputEditText.getSelectionEnd());
                    minLen = editListener.getMinLen();
                }
                if (s == null) {
                    setShadeState(true);
                    searchButton.setEnabled(false);
                } else {
                    // Example with minLen 2: " a " trims to "a", length 1, so history is reloaded
                    // and search is disabled. "ab" passes, hides the shade and enables search. The
                    // blank check matters when minLen is 0.
                    boolean isEnoughLen = s.toString().trim().length() >= minLen;
                    boolean isBlankText = s.toString().trim().isEmpty();
                    if (isEnoughLen && !isBlankText) {
                        setShadeState(false);
                        searchButton.setEnabled(true);
                    } else {
                        getListFromVirMapAndRefreshData();
                        searchButton.setEnabled(false);
                    }
                }
            }
        });
        // A tap can move the cursor without changing the text, so after the touch is handled
        // (hence the post) the text and selection are sent again. Returning false lets the
        // EditText process the touch normally.
        inputEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                inputEditText.post(() -> {
                    if (editListener != null) {
                        editListener.onEditContentChange(inputEditText.getText().toString(), inputEditText.getSelectionStart(), inputEditText.getSelectionEnd());
                    }
                });
            }
            return false;
        });

        logoImage.setOnClickListener(onClickListener);
        // When RecyclerViewUtils reports the scroll state, the listener's callback is asked to
        // load more results.
        RecyclerViewUtils.onScrollState(searchList, () -> {
            if (editListener != null && editListener.getCallBack() != null) {
                editListener.getCallBack().onLoadMore();
            }
        });
    }



    /**
     * Only acts when a BaiduMapLayer is on top. Its history list must be non-null, since sendData
     * calls isEmpty on it.
     */
    public void getListFromVirMapAndRefreshData() {
        if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
            BaiduMapLayer layer = (BaiduMapLayer) LayerManager.get().getTop();
            if (layer != null) {
                sendData(layer.getHistorySearchResult());
            }
        }
    }

    /**
     * Adapter and layout manager are attached before bindListeners, which registers the list
     * scroll hook. Search starts disabled until the text watcher enables it.
     */
    @Override
    protected void onCreate() {
        L.d(TAG, "onCreate: ");
        KeyboardStatus.hideKeyboard(mActivity);
        rootView = findViewById(R.id.c_root);
        TranslucentStatusUtil.applyStatusBarPadding(rootView);
        backButton = findViewById(R.id.iv_cover_back);
        inputBackground = findViewById(R.id.bg_input);
        searchIcon = findViewById(R.id.iv_search);
        inputEditText = findViewById(R.id.et_cover_input);
        searchButton = findViewById(R.id.tv_cover_search);
        logoImage = findViewById(R.id.iv_logo);
        emptyHintText = findViewById(R.id.tv_show_content);
        searchList = findViewById(R.id.rv_search_list);
        searchAdapter = new SearchAdapter(mActivity);
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        OutlineProvider.clipRoundRect(inputBackground, R.dimen.r_3);
        bindListeners();
        inputEditText.requestFocus();
        searchButton.setEnabled(false);
    }

    /**
     * Back is always consumed and returns to the cover. Unlike the back button, it does not hide
     * the keyboard or reset the map.
     */
    @Override
    public boolean onBackPressed() {
        L.d(TAG, "onBackPressed: ");
        BaseCoverLayout coverRoot = mActivity.getCoverRoot();
        if (coverRoot != null) {
            coverRoot.addToCover();
        }
        return true;
    }

    /**
     * Recolors each view of the page; list rows take their colors from the current theme when they
     * are bound.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        L.d(TAG, "onThemeChanged: ");
        rootView.setBackgroundColor(theme.color(R.color.c_bg));
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        inputBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        searchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        inputEditText.setHintTextColor(theme.color(R.color.c_t8));
        inputEditText.setTextColor(theme.color(R.color.c_t1));
        GeneralUtil.setEditTextCursorDrawable(inputEditText, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        searchButton.setTextColor(theme.colorStateList(R.color.theme_title_input_search_color));
        searchButton.setBackground(theme.drawable(getContext(), R.drawable.theme_button_rect));
        emptyHintText.setTextColor(theme.color(R.color.b_c_t2));
    }

    @Override
    public String getInputContent() {
        return inputEditText.getText().toString();
    }


    /**
     * The old listener is released with setFocus(false) and set to null before the new text is
     * applied. So the text watcher runs with no listener during setText: nothing is echoed back
     * and minLen is 0.
     */
    public void setListenerObject(BackMirrorEditListener listener) {
        if (inputEditText != null) {
            if (editListener != null) {
                editListener.setFocus(false);
                editListener = null;
            }
            L.d(TAG, "text in Edit =" + inputEditText.getText() + ", isEmpty = " + TextUtils.isEmpty(inputEditText.getText()));
            // With an empty field and no suggestions, the shade is requested before the new
            // listener's text is loaded.
            if (TextUtils.isEmpty(inputEditText.getText()) && suggestions.isEmpty()) {
                setShadeState(true);
            }
            inputEditText.setText(listener.getText());
            inputEditText.setSelection(listener.getText().length());
            inputEditText.setInputType(listener.getInputType());
            int maxLen = listener.getMaxLen();
            if (maxLen != -1) {
                // Used only when the listener gives a maximum length other than -1; each proposed
                // edit is checked against the listener's filter.
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Builds the text as it would look after the edit: the part before dstart,
                        // the inserted slice, then the part after dend. Example: dest "abc",
                        // inserting "x" at dstart = dend = 1 gives "axbc".
                        String futureContent = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                        L.d(TAG, "filter-> " + futureContent);

                        // Returning "" drops the edit when the listener's filter returns non-null;
                        // null keeps the input unchanged.
                        if (editListener != null && editListener.filter(futureContent) != null) {
                            return "";
                        }
                        return null;
                    }
                }});
            }
        }
        // When the callback asks to hide search, a fixed hint is set and the search button is made
        // invisible, keeping its space in the layout.
        if (listener.getCallBack() != null && listener.getCallBack().hideSearch()) {
            inputEditText.setHint("请输入");
            searchButton.setVisibility(View.INVISIBLE);

        }
        editListener = listener;
        // Completes the keyboard request that the first onShow deferred until a listener existed.
        if (pendingShowInput) {
            pendingShowInput = false;
            showSoftInput();
        }
    }

    /**
     * Only a real change is queued, and any pending message is removed first. So true at 0 ms then
     * false at 100 ms delivers a single false at 300 ms.
     */
    @Override
    public void setShadeState(boolean isShow) {
        if (shadeShown != isShow) {
            L.d(TAG, " 清除列表数据  keyboardShowState:" + shadeShown + "  isShow:" + isShow);
            shadeShown = isShow;
            shadeHandler.removeMessages(1);
            Message msg = shadeHandler.obtainMessage(1, isShow);
            shadeHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Setting the text goes through the text watcher, so the listener sees the change and the
     * search button state is updated.
     */
    @Override
    public void clearInputContent() {
        if (inputEditText != null) {
            inputEditText.setText(R.string.nullstring);
        }
    }

    /**
     * Returns -1 when no listener is attached.
     */
    @Override
    public int getInputId() {
        return editListener != null ? editListener.getViewId() : -1;
    }

    private static void hideKeyboardFor(CoverInputLayout target) {
        KeyboardStatus.hideKeyboard(target.mActivity);
    }

    @Override
    public String tag() {
        return TAG;
    }


    /**
     * Looks up the row views once per inflated row so each bind can set them directly.
     */
    private static class NormalHolder extends RecyclerView.ViewHolder {

        private final View itemRoot;
        TextView titleView, descView, distanceView;
        ImageView typeIcon;
        View descContainer, distanceContainer;

        private NormalHolder(@NonNull View itemView) {
            super(itemView);
            {
                itemRoot = itemView.findViewById(R.id.rl_item_root);
                titleView = itemView.findViewById(R.id.tv_title);
                descView = itemView.findViewById(R.id.tv_desc);
                typeIcon = itemView.findViewById(R.id.iv_type);
                ImageView traversalIcon = itemView.findViewById(R.id.iv_route);
                distanceView = itemView.findViewById(R.id.tv_distance);
                descContainer = itemView.findViewById(R.id.cl_des);
                distanceContainer = itemView.findViewById(R.id.cl_dis);
            }

        }

    }


    /**
     * Inner class because it reads the page's suggestions, input text, noSearchResult flag and
     * listener at bind and click time.
     */
    public class SearchAdapter extends RecyclerView.Adapter<NormalHolder> {
        private final Context context;

        public SearchAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new NormalHolder(inflater.inflate(R.layout.item_input_cover_search_baidu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
            // Reads the item at the holder's current adapter position rather than the position
            // argument.
            SuggestionInfo info = suggestions.get(holder.getBindingAdapterPosition());
            holder.titleView.setText(info.key);
            if (TextUtils.isEmpty(info.address)) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(info.address);
            }
            Theme theme = ThemeManager.get().getTheme(getContext());
            // Rows with both coordinates non-zero get the address icon and a distance. A latitude
            // of 0 alone gives the search icon and no distance.
            if (info.latitude != 0 && info.longitude != 0) {
                holder.typeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.baidu_list_ic_address));
                holder.distanceContainer.setVisibility(View.VISIBLE);
                holder.distanceView.setText(info.getDistance());
            } else {
                holder.typeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.baidu_list_ic_search));
                holder.distanceContainer.setVisibility(View.GONE);
            }
            // Distance is hidden as well when the input is blank, when the last search was empty,
            // or when the item is flagged isSearchForResult.
            if (inputEditText.getText().toString().trim().isEmpty() || noSearchResult || info.isSearchForResult) {
                holder.distanceContainer.setVisibility(View.GONE);
            }
            holder.titleView.setTextColor(theme.color(R.color.c_t1));
            holder.descView.setTextColor(theme.color(R.color.c_t2));
            holder.distanceView.setTextColor(theme.color(R.color.c_t2));
            holder.itemRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
            // Click listeners are set again on every bind. They read the position when clicked, so
            // they follow rows that have moved.
            holder.descContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (editListener != null && editListener.getCallBack() != null) {
                        editListener.getCallBack().onItemClick(holder.getBindingAdapterPosition());
                    }
                    // A tap on the description area passes true to onClickSearchItem; a tap on the
                    // distance area below passes false.
                    if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
                        ((BaiduMapLayer) LayerManager.get().getTop()).onClickSearchItem(holder.getBindingAdapterPosition(), true);
                    }
                }
            });
            holder.distanceContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
                        ((BaiduMapLayer) LayerManager.get().getTop()).onClickSearchItem(holder.getBindingAdapterPosition(), false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Count follows the shared suggestions list, so it changes together with sendData and
            // the shade handler.
            return suggestions.size();
        }
    }

}
