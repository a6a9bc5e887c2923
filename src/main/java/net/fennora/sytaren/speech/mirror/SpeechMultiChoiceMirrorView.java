/*
 * Shows a paged list of choice items on a mirror screen and turns wake words, key handlers,
 * vertical swipes and row taps into selections or page turns. The full list is held in items; the
 * current page is copied into pageItems, which ChoiceAdapter renders, and pageIndex, itemsPerPage
 * and pageCount tie the two together. itemsPerPage is only known after the parent's first layout,
 * so setItemData keeps reposting itself until ready is set. A choice is reported by building a
 * synthetic SRData result carrying the 1-based ordinal and passing it to
 * VoicePresenter.fakeAsrSuccess, while page-turn outcomes are spoken back through speakPageHint.
 */
package net.fennora.sytaren.speech.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.view.MoveRecycleView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * Acts as its own wake-word listener, choice-action target and theme listener. Every paging and
 * selection path shares the index fields below, so a change to one path's arithmetic must keep the
 * others consistent.
 */
public class SpeechMultiChoiceMirrorView extends FrameLayout implements OnThemeChangedListener, SpeechChoiceActionListener, MVWListener {
    public static final String TAG = "SpeechMultiChoiceMirrorView";
    private MoveRecycleView multiChoiceList;
    private LinearLayout pageBar;
    private TextView pageText;
    private TextView searchResultText;
    /**
     * Full entry list. setItemData replaces it with the caller's list by assignment, so later
     * changes the caller makes to that list show up here.
     */
    private List<SpeechConstant.ItemEntry> items = new ArrayList<SpeechConstant.ItemEntry>();
    /**
     * Slice of items for the current page. ChoiceAdapter reads only this list, so it must be
     * rebuilt and the adapter notified after each page change.
     */
    private List<SpeechConstant.ItemEntry> pageItems = new ArrayList<SpeechConstant.ItemEntry>();
    private ChoiceAdapter adapter = null;
    /**
     * Stays -1 when nothing is chosen. A row tap only sends a choice while this is 0 or below, so
     * resetSelectIndex must run before another tap can choose again.
     */
    private int selectedIndex = -1;
    /**
     * Zero-based page number. Multiplied by itemsPerPage it gives the global index of the page's
     * first row.
     */
    private int pageIndex = 0;
    /**
     * Global index into items for key navigation, not an index within the page. Paging moves it to
     * the first item of the new page.
     */
    private int itemIndex = 0;
    /**
     * Defaults to 3 until updateItemsPerPage measures the parent. pageCount is only recomputed in
     * setItemData.
     */
    private int itemsPerPage = 3;
    /**
     * Stays 0 until setItemData has run. It is the ceiling of items.size() divided by
     * itemsPerPage.
     */
    private int pageCount = 0;
    /**
     * Set once teardown runs. Only onRightUpKey checks it.
     */
    private boolean detached = false;
    /**
     * Gate for setItemData, which cannot slice pages before itemsPerPage has been measured.
     */
    private boolean ready = false;     // View初始化完成，已计算出每页显示Item的数量

    private ViewGroup parentLayout;
    private LinearLayout rootLayout;

    private SpeechConstant.CustomItem customItem;

    /**
     * Waits 100 ms after a parent layout change before measuring, and passes the new bounds.
     * updateItemsPerPage removes this listener, so sizing normally happens once.
     */
    private View.OnLayoutChangeListener layoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                postDelayed(() -> updateItemsPerPage(bottom, top), 100);
            };

    /**
     * Phrases offered to the wake-word engine. Each must have a matching branch in mvwSuccess, or
     * it is heard but ignored (returns false).
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("第一个", "最前面那个", "最上面那个", "第二个", "第三个", "第四个", "第五个", "第六个", "第七个", "第八个", "第九个", "第十个", "最后面那个", "最下面那个", "最后一个", "上一页", "下一页", "翻页", "返回", "取消", "退出");
    }

    /**
     * Reports the current page position. For example, with 3 per page on pageIndex 2, startInPage
     * is 6. countInPage is the size of the current slice, or 0 before any adapter exists.
     */
    @Override
    public PageDataInfo getPageInfo() {
        PageDataInfo info = new PageDataInfo();
        info.startInPage = itemsPerPage * pageIndex;
        info.pageTotal = pageCount;
        info.pageCur = pageIndex;
        if (adapter != null) {
            info.countInPage = adapter.getItemCount();
        } else {
            info.countInPage = 0;
        }
        L.e(TAG, "getPageInfo startInPage: " + info.startInPage + " mSelectedIndex:" + selectedIndex);
        return info;
    }

    @Override
    public void onVoiceState(boolean start) {

    }

    /**
     * Handles a wake word only when the dispatcher allows wake-word interruption. The word becomes
     * an operateType: 1 select, 2 previous page, 3 next page, 4 exit. Returns true for any
     * recognised word, even when the selection is out of range, so the word is consumed. Returns
     * false otherwise, so other handlers can act on it.
     */
    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        MvWDispatcher mvWDispatcher = MvWDispatcher.get();
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        L.d(TAG, "mvwSuccess = " + word + ",supportMvw = " + voicePresenter.isSpeaking());

        if (mvWDispatcher.supportMvwBreak()) {
            int selectIndex = -1;
            int operateType = -1;
            // Ordinal words map to a 1-based position across the whole list, not within the
            // current page.
            if ("第一个".equalsIgnoreCase(word) || "最前面那个".equalsIgnoreCase(word) || "最上面那个".equalsIgnoreCase(word)) {
                selectIndex = 1;
                operateType = 1;
            } else if ("第二个".equalsIgnoreCase(word)) {
                selectIndex = 2;
                operateType = 1;
            } else if ("第三个".equalsIgnoreCase(word)) {
                selectIndex = 3;
                operateType = 1;
            } else if ("第四个".equalsIgnoreCase(word)) {
                selectIndex = 4;
                operateType = 1;
            } else if ("第五个".equalsIgnoreCase(word)) {
                selectIndex = 5;
                operateType = 1;
            } else if ("第六个".equalsIgnoreCase(word)) {
                selectIndex = 6;
                operateType = 1;
            } else if ("第七个".equalsIgnoreCase(word)) {
                selectIndex = 7;
                operateType = 1;
            } else if ("第八个".equalsIgnoreCase(word)) {
                selectIndex = 8;
                operateType = 1;
            } else if ("第九个".equalsIgnoreCase(word)) {
                selectIndex = 9;
                operateType = 1;
            } else if ("第十个".equalsIgnoreCase(word)) {
                selectIndex = 10;
                operateType = 1;
            } else if ("最后面那个".equalsIgnoreCase(word) || "最下面那个".equalsIgnoreCase(word) || "最后一个".equalsIgnoreCase(word)) {
                // The last-item phrases pick the list size; with 7 items that is 7. For an empty
                // list the value becomes 1, which the range check then rejects.
                selectIndex = Math.max(items.size(), 1);
                operateType = 1;
            } else if ("上一页".equalsIgnoreCase(word)) {
                selectIndex = -1;
                operateType = 2;
            } else if ("下一页".equalsIgnoreCase(word) || "翻页".equalsIgnoreCase(word)) {
                selectIndex = -1;
                operateType = 3;
            } else if ("返回".equalsIgnoreCase(word) || "取消".equalsIgnoreCase(word) || "退出".equalsIgnoreCase(word)) {
                selectIndex = -1;
                operateType = 4;
            }

            if (operateType != -1) {

                switch (operateType) {

                    case 1:
                        //选择
                        if (selectIndex > 0 && selectIndex <= items.size()) {
                            // Keeps multi-turn listening on and feeds a synthetic recognition
                            // result marked isFakeResult, whose raw text and serial both carry the
                            // ordinal. Downstream, this is handled as if the user had spoken the
                            // choice.
                            VoicePresenter.getPresenter().setMultiContinueListening(true);
                            SRData srData = new SRData();
                            srData.isFakeResult = true;
                            srData.setRawText("第" + selectIndex + "个");
                            SRData.ASR_Result result = new SRData.ASR_Result();
                            SRData.ResultObject resultObject = new SRData.ResultObject();
                            resultObject.setSerial("" + selectIndex);
                            result.setResultObject(resultObject);
                            srData.setResult(result);
                            VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                        }
                        break;
                    case 2:
                        //上一页
                        speakPageHint(refreshItemData(-1, 0));
                        break;
                    case 3:
                        //下一页
                        speakPageHint(refreshItemData(1, 0));
                        break;
                    case 4:
                        //退出
                        VoicePresenter.getPresenter().stopSpeak();
                        LayerManager.get().pressMirrorBack();
                        break;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // While a view switch is in progress, all teardown, including super, is skipped. The view
        // stays registered for wake words and detached stays false.
        if (BaseProjectableActivity.sSwitchingView.get()) {
            return;
        }
        super.onDetachedFromWindow();
        // Undoes the registration made in registerListeners and refreshes the wake-word page
        // domain so this page's phrases are dropped.
        MvWDispatcher.get().removePageBreakListener(this);
        MVWPresenter.getInstance().updatePageDomain();
        detached = true;
    }

    /**
     * Moves the key cursor back one item across the whole list and wraps from the first item to
     * the last. With an empty list the index ends at -1, but the isEmpty guard keeps get from
     * running. Always returns false.
     */
    public boolean onLeftUpKey(int keyCode) {
        itemIndex--;
        if (itemIndex < 0) {
            if (items != null) {
                itemIndex = items.size() - 1;
            }
        }

        if (adapter != null) {
            // Rebinds the rows. Nothing in this handler changes pages, even when the cursor
            // crosses into another page.
            adapter.notifyDataSetChanged();
        }

        if (items != null && !items.isEmpty()) {
            // Captured before the TTS entry is queued, so the entry speaks the item under the
            // cursor at key-press time.
            String ttsText = items.get(itemIndex).ttsContent();
            // Ends recognition and turns off continuous listening before speaking, so the spoken
            // item is not heard as input. SELF is the play level used.
            VoicePresenter.getPresenter().endASR();
            VoicePresenter.getPresenter().setMultiContinueListening(false);
            // Falls back to the application context when the constructor's context is null.
            TTSPresenter.getPresenter(context == null ? MainApplication.getInstance() : context).addEntry(new TTSPlayEntry() {
                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    return ttsText;
                }
            });
        }
        return false;
    }

    /**
     * Confirms the item under the key cursor. selectedIndex stays zero-based, while the synthetic
     * result carries the 1-based ordinal; for example, itemIndex 4 sends serial "5". Unlike
     * mvwSuccess, isFakeResult is not set here.
     */
    public boolean onRightDownKey(int keyCode) {
        VoicePresenter.getPresenter().setMultiContinueListening(true);
        selectedIndex = itemIndex;
        SRData srData = new SRData();
        srData.setRawText("第" + (itemIndex + 1) + "个");
        SRData.ASR_Result result = new SRData.ASR_Result();
        SRData.ResultObject resultObject = new SRData.ResultObject();
        resultObject.setSerial((itemIndex + 1) + "");
        result.setResultObject(resultObject);
        srData.setResult(result);
        VoicePresenter.getPresenter().fakeAsrSuccess(srData);

        if (items != null && items.size() != 0) {
            items.get(0).hasDrawable(0);
        }

        return false;
    }

    /**
     * Moves the key cursor forward and wraps to the first item. For example, with 5 items, index 4
     * goes to 0. It does nothing once detached or when the list is empty.
     */
    public boolean onRightUpKey(int keyCode) {
        if (detached || items == null || items.size() == 0) {
            return false;
        }
        itemIndex++;
        if (itemIndex > items.size() - 1) {
            itemIndex = 0;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String ttsText = items.get(itemIndex).ttsContent();
        VoicePresenter.getPresenter().endASR();
        VoicePresenter.getPresenter().setMultiContinueListening(false);
        TTSPresenter.getPresenter(context == null ? MainApplication.getInstance() : context).addEntry(new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public String ttsContentHead() {
                // The log reads the live fields when the entry is played, so it can show a later
                // cursor than the text that is spoken.
                L.i(TAG, "------------" + items.size() + "----------" + itemIndex);
                return ttsText;
            }
        });
        return false;
    }

    /**
     * Constructor context, used for inflation, TTS and the UI-thread check in resetSelectIndex.
     */
    private Context context;

    public SpeechMultiChoiceMirrorView(Context context) {
        this(context, null);
    }

    public SpeechMultiChoiceMirrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Turns a vertical drag on the list into one page turn. The start Y is recorded either by
     * MoveRecycleView's down callback or by ACTION_DOWN. On ACTION_UP, the drag must be longer
     * than the system touch slop. For example, down at 900 and up at 600 gives +300, an upward
     * drag that moves to the next page. The boundary code from refreshItemData is discarded, so no
     * hint is spoken, and returning false leaves the event unconsumed.
     */
    private void setTouchListener() {
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        multiChoiceList.setOnTouchListener(new MoveRecycleView.OnDownListener() {
            private float eventDownY;
            private boolean isMoved = false;

            @Override
            public void onDownClick(float eventY) {
                eventDownY = eventY;
                isMoved = false;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // 当屏幕检测到第一个触点按下之后就会触发到这个事件。
                        eventDownY = event.getRawY();
                        isMoved = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 当触屏离开屏幕时调用
                        if (!isMoved && Math.abs(eventDownY - event.getRawY()) > touchSlop) {
                            float updatedValue = eventDownY - event.getRawY();
                            VoicePresenter.getPresenter().stopSpeak();
                            refreshItemData(updatedValue > 0 ? 1 : -1, 0);
                            isMoved = true;
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * parentLayout must already be inflated. The page-break listener is added only for the iFlytek
     * engine, and removePageBreakListener in teardown runs either way.
     */
    private void registerListeners() {
        parentLayout.addOnLayoutChangeListener(layoutChangeListener);
        if (EngineManager.isIFlytek()) {
            MvWDispatcher.get().addPageBreakListener(this);
        }
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * dir 1 moves to the next page, -1 to the previous one, and anything else returns 0 with no
     * change. At a boundary it returns 3 if there is a single page, otherwise 1 at the last page
     * or -1 at the first, matching the cases in speakPageHint. A successful move also returns 0.
     * pageIndex and itemIndex change at once, but the slice is rebuilt on a later UI pass.
     */
    @Override
    public int refreshItemData(int dir, int offset) {
        if (dir == 0) {
            return 0;
        }
        if (dir == 1) {
            if (pageIndex == pageCount - 1) {
                return pageCount == 1 ? 3 : 1;
            }
            pageIndex++;
            itemIndex = itemsPerPage * pageIndex;
            // This clamp only takes effect when pageCount is 0. Moving forward from page 0 then
            // sets pageIndex back to 0.
            if (pageIndex >= pageCount) {
                pageIndex = pageCount;
            }
        } else if (dir == -1) {
            if (pageIndex == 0) {
                return pageCount == 1 ? 3 : -1;
            }
            pageIndex--;
            itemIndex = itemsPerPage * pageIndex;
            if (pageIndex <= 0) {
                pageIndex = 0;
            }
        } else {
            return 0;
        }
        L.e(TAG, "-----------refreshItemData----------");
        post(() -> {
            if (adapter != null && items != null) {
                int start = pageIndex * itemsPerPage;
                // The end is clamped to the list size. With 8 items, 3 per page and page 2, end 9
                // becomes 8, so the slice covers items 6 and 7.
                int end = itemsPerPage + pageIndex * itemsPerPage;
                if (end > items.size() - 1) {
                    end = items.size();
                }

                // An out-of-range start keeps the previous slice, but the page label is still
                // updated.
                if (start >= 0 && start < items.size()) {
                    pageItems.clear();
                    pageItems.addAll(items.subList(start, end));
                    adapter.notifyDataSetChanged();
                }
            }
            updatePageLabel();
        });
        return 0;
    }

    @Override
    public void resetSelectIndex() {
        L.e(TAG, "-----------resetSelectIndex----------" + itemIndex);
        selectedIndex = -1;

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setItemData(List<SpeechConstant.ItemEntry> itemEntryList, SpeechConstant.CustomItem customItem, int page, int selectIndex) {
        // Stored before the readiness check, so the adapter sees the custom item even while a
        // retry is pending.
        this.customItem = customItem;
        // Until the first measurement, the call reposts itself every 100 ms with the same
        // arguments. Later calls in the meantime queue their own retries.
        if (!ready) {
            // 每页数量尚未计算，稍后重试
            postDelayed(() -> setItemData(itemEntryList, customItem, page, selectIndex), 100);
            return;
        }
        items = itemEntryList;
        if (adapter == null) {
            adapter = new ChoiceAdapter();
        }

        if (multiChoiceList != null && items != null) {
            selectedIndex = selectIndex;
            // Resets the key cursor to the first item of the whole list, not to the start of the
            // requested page.
            itemIndex = 0;
            pageIndex = page;
            int start = page * itemsPerPage;
            int end = itemsPerPage + page * itemsPerPage;
            if (end > items.size() - 1) {
                end = items.size();
            }

            // A page past the end, or an empty list, returns here, before the adapter is attached
            // and before pageCount is recomputed.
            if (start < 0 || start >= items.size()) {
                return;
            }

            pageItems.clear();
            pageItems.addAll(items.subList(start, end));
            // The layout manager is installed only once. Its smooth scroll always aligns the
            // target row with the top of the list.
            if (multiChoiceList.getLayoutManager() == null) {
                multiChoiceList.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // 返回：滑过1px时经历的时间(ms)。
                                return 150f / displayMetrics.densityDpi;
                            }

                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                                // Ignores the snap preference and always moves the row's start to
                                // the box start.
                                return (boxStart - viewStart);
                            }
                        };
                        linearSmoothScroller.setTargetPosition(position);
                        startSmoothScroll(linearSmoothScroller);
                    }
                });
            }
            multiChoiceList.setAdapter(adapter);
            if (items != null) {
                // Rounds up. For example, 7 items at 3 per page gives 3 pages, and 6 items gives
                // 2.
                pageCount = items.size() % itemsPerPage == 0 ? items.size() / itemsPerPage : items.size() / itemsPerPage + 1;
            }
            updatePageLabel();
        }
    }

    @Override
    public void exitSpeechMultiPage(boolean exitOnly) {
    }

    @Override
    public String getStatFriendlyName() {
        return "虚拟屏列表选项";
    }

    @Override
    public void setSelectedByVoice(final int index) {
        if (index <= 0 || index >= items.size()) {
            L.e(TAG, "skip setSelectedByVoice by index = " + index);
            return;
        }
        selectedIndex = index;
        post(() -> {
            for (int tempPage = 0; tempPage < pageCount; tempPage++) {
                int start = tempPage * itemsPerPage;
                int end = itemsPerPage + tempPage * itemsPerPage;
                if (items != null) {
                    if (end > items.size() - 1) {
                        end = items.size();
                    }
                    if (index < start || index > end - 1) {
                        continue;
                    }
                    if (start < 0 || start >= items.size()) {
                        continue;
                    }
                    pageIndex = tempPage;
                    itemIndex = tempPage * itemsPerPage;

                    pageItems.clear();
                    pageItems.addAll(items.subList(start, end));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // If no adapter exists yet, one is created and attached instead of
                        // notifying.
                        adapter = new ChoiceAdapter();
                        multiChoiceList.setAdapter(adapter);
                    }
                    updatePageLabel();
                    return;
                }
            }
        });

    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (getContext() instanceof Activity) {
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
        } else {
            if (PXCService.getInstance(getContext()).getPXCForCar().isSupportSpeechVrShowText()) {
                rootLayout.setBackgroundColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_dock));
            } else {
                rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
            }
        }
        pageText.setTextColor(theme.color(R.color.c_t2));
        searchResultText.setTextColor(theme.color(R.color.c_t2));
        if (adapter != null) {
            // Setting the same adapter again makes RecyclerView rebind every row, so row colours
            // pick up the new theme.
            multiChoiceList.setAdapter(adapter);
        }
    }

    private void initViews() {
        // The layout is inflated into this view, so the later findViewById calls on this view find
        // its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.speech_mirror_multi_choice_list_land, this);
        multiChoiceList = rootView.findViewById(R.id.speech_multi_choice_listview);
        pageBar = findViewById(R.id.ll_page);
        pageText = findViewById(R.id.tv_page_now);
        searchResultText = findViewById(R.id.tv_search_result);
        parentLayout = findViewById(R.id.rll_parent);
        rootLayout = findViewById(R.id.ll_root);
    }

    /**
     * The order matters: initViews must fill multiChoiceList and parentLayout before
     * registerListeners and setTouchListener use them.
     */
    public SpeechMultiChoiceMirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        registerListeners();
        setTouchListener();
    }

    /**
     * Turns a code from refreshItemData into a prompt: -1 uses speech_multi_page_first, 1 uses
     * speech_multi_page_last, 3 uses speech_multi_page_only_one, and 0 uses continue_select_text.
     * A non-empty prompt is spoken through breakAndContinueListening. Any other code leaves the
     * text empty and just stops speech.
     */
    private void speakPageHint(int dir) {
        String ttsStr;
        switch (dir) {
            case -1:
                ttsStr = getContext().getString(R.string.speech_multi_page_first);
                break;
            case 1:
                ttsStr = getContext().getString(R.string.speech_multi_page_last);
                break;
            case 3:
                ttsStr = getContext().getString(R.string.speech_multi_page_only_one);
                break;
            case 0:
                ttsStr = MainApplication.getInstance().getString(R.string.continue_select_text);
                break;
            default:
                ttsStr = "";
        }

        if (!TextUtils.isEmpty(ttsStr)) {
            VoicePresenter.getPresenter().breakAndContinueListening(ttsStr);
        } else {
            VoicePresenter.getPresenter().stopSpeak();
        }
    }

    private void updateItemsPerPage(int bottom, int top) {
        int height = bottom - top;
        // The listener is removed when the first delayed measurement runs, so later resizes do not
        // change itemsPerPage.
        parentLayout.removeOnLayoutChangeListener(layoutChangeListener);
        // Each row is taken as 80 dp high. For example, a 600 px area at density 3.0 uses a 240 px
        // row, giving 2 items per page. If the area is shorter than one row, itemsPerPage is kept
        // at 1.
        itemsPerPage = Math.max(1, height / (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        L.d(TAG, "height = " + height + ",itemHeight = " + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        // Unblocks any setItemData retry waiting on the measurement. pageCount is not refreshed
        // here.
        ready = true;
    }

    private void updatePageLabel() {
        // INVISIBLE rather than GONE keeps the bar's space when there is exactly one page. With
        // pageCount 0 the bar is still shown.
        pageBar.setVisibility(pageCount == 1 ? View.INVISIBLE : View.VISIBLE);
        // Shows a 1-based page number; for example, pageIndex 1 of 3 shows "2/3页".
        pageText.setText(String.format(Locale.getDefault(), "%d/%d页", pageIndex + 1, pageCount));
    }

    /**
     * Renders pageItems, numbering each row by its position in the full list.
     */
    private class ChoiceAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            SpeechConstant.ItemEntry itemEntry = pageItems.get(position);
            // For example, row 0 on page 2 with 3 per page is labelled 7.
            holder.indexText.setText(String.format(Locale.ENGLISH, "%d", position + 1 + pageIndex * itemsPerPage));
            if (itemEntry != null) {
                // The image is made visible only for a ColorDrawable. If hasDrawable is true but
                // the drawable is null or of another type, the visibility left from the holder's
                // earlier binding stays as it was.
                if (itemEntry.hasDrawable(position)) {
                    Drawable d = itemEntry.getDrawable(holder.headImage);
                    if (d != null) {
                        if (d instanceof ColorDrawable) {
                            holder.headImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.headImage.setVisibility(View.GONE);
                }
            }
            String title = null;
            if (itemEntry != null) {
                title = itemEntry.getTitle();
            }
            if (title != null) {
                holder.titleText.setText(title);
                holder.titleText.setVisibility(VISIBLE);
            } else {
                holder.titleText.setVisibility(GONE);
            }
            String subTitle = null;
            if (itemEntry != null) {
                subTitle = itemEntry.getSubTitle();
            }
            if (subTitle != null) {
                holder.subtitleText.setText(subTitle);
                holder.subtitleText.setVisibility(VISIBLE);
            } else {
                holder.subtitleText.setVisibility(GONE);
            }
            String description = null;
            if (itemEntry != null) {
                description = itemEntry.getDescription();
            }
            if (description != null) {
                holder.descriptionText.setText(description);
                holder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionText.setVisibility(View.GONE);
            }
            if(customItem != null && customItem.getMirrorItemBackGroundColor(getContext()) != null) {
                holder.itemBackground.setBackground(customItem.getMirrorItemBackGroundColor(getContext()));
            }

            // Colours and the row selector background are applied on every bind, so each row
            // follows the current theme.
            Theme theme = ThemeManager.get().getTheme(getContext());
            if (theme != null) {
                holder.indexText.setTextColor(theme.color(R.color.c_t1));
                holder.titleText.setTextColor(theme.color(R.color.c_t1));
                holder.subtitleText.setTextColor(theme.color(R.color.c_t2));
                holder.descriptionText.setTextColor(theme.color(R.color.c_t1));
                holder.itemBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_mul_sel_bg_selector));
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with false gives the row the list's layout params while leaving
            // attachment to RecyclerView.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.speech_multi_choice_list_item_mirror, parent, false));
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches each row's child views. Its click handler is bound once per holder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        ImageView headImage;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;
        LinearLayout itemBackground;

        ViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.speech_multi_choice_index_text);
            headImage = itemView.findViewById(R.id.speech_multi_choice_head_image);
            titleText = itemView.findViewById(R.id.speech_multi_choice_title_text);
            subtitleText = itemView.findViewById(R.id.speech_multi_choice_subtitle_text);
            descriptionText = itemView.findViewById(R.id.speech_multi_choice_description_text);
            itemBackground = itemView.findViewById(R.id.ll_item_bg);
            bindClickListener(itemView);
        }

        /**
         * The position is read at click time, so a recycled holder reports its current row. On the
         * Txz engine, only the global 1-based index goes to customItem. Otherwise a tap sends a
         * synthetic choice only while selectedIndex is 0 or below. For example, row 1 on page 1
         * with 3 per page stores 4 and sends "5".
         */
        private void bindClickListener(View view) {
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int pos = getAdapterPosition();
                    if (EngineManager.isTxz()) {
                        int index = pos + 1 + pageIndex * itemsPerPage;
                        if (customItem != null) {
                            customItem.setSelectIndex(index);
                        }
                    } else if (selectedIndex <= 0) {
                        selectedIndex = pos + pageIndex * itemsPerPage;
                        final int index = selectedIndex + 1;
                        VoicePresenter.getPresenter().setMultiContinueListening(true);
                        SRData srData = new SRData();
                        srData.setRawText("第" + index + "个");
                        SRData.ASR_Result result = new SRData.ASR_Result();
                        SRData.ResultObject resultObject = new SRData.ResultObject();
                        resultObject.setSerial(String.valueOf(index));
                        result.setResultObject(resultObject);
                        srData.setResult(result);
                        VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                    }

                }
            });
        }
    }

}
