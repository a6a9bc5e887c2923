/*
 * Shows NaviSpeechItem entries four per page in a vertical RecyclerView and lets the user change
 * pages by swiping, by tapping rows or by voice commands. setItems fills allItems, cuts the
 * current page into pageItems and posts refreshRunnable, which attaches the adapter, computes
 * totalPages and reports the page to the OnPageActionListener. Swipes and voice page commands go
 * through onMovePage, which moves currentPage and posts appendItems to refill pageItems. Tapped
 * rows and voice choices end in listener.onClickItem. Selection is kept in selectedPosition as an
 * absolute index across all pages, and ChoiceAdapter recolors the row that matches it.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 *poi列表选择view
 */
public class VirtualMapPoiSelectView extends RecyclerView implements OnThemeChangedListener, IVoiceController {

    /**
     * Regexes used only by the isTxz() branch of mvwSuccess; matches() needs the whole recognized
     * text to match, so extra words around a command make it fall through.
     */
    private static final Pattern firstPagePattern = Pattern.compile("第一页");
    /**
     * Group 1 captures the text between the two characters, which SpeechUtils.getIndexFromString
     * turns into a number.
     */
    private static final Pattern selectIndexPattern = Pattern.compile("第(.*)个");
    private static final Pattern prevPagePattern = Pattern.compile("上一页");
    /**
     * Accepts either of two phrasings for moving to the next page.
     */
    private static final Pattern nextPagePattern = Pattern.compile("(下一页)|翻页");

    // 数据相关
    private final List<NaviSpeechItem> allItems = new ArrayList<>();
    /**
     * Slice of allItems for the page being shown; the adapter reads only this list, so it must be
     * refilled whenever currentPage changes.
     */
    private final List<NaviSpeechItem> pageItems = new ArrayList<>();
    private ChoiceAdapter adapter;
    /**
     * Zero-based page index; setItems takes it from the caller and onMovePage moves it by one.
     */
    private int currentPage;
    private int pageSize;
    /**
     * Only computed in refreshRunnable, so it keeps its previous value (zero at first) until the
     * refresh posted by setItems has run.
     */
    private int totalPages;
    /**
     * Absolute position over allItems of the highlighted row, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;
    private OnPageActionListener listener;

    // 触摸事件处理
    private float touchDownY;
    private int touchSlop;
    /**
     * Set once a swipe has turned a page on ACTION_UP, so one gesture moves at most one page;
     * cleared on each ACTION_DOWN.
     */
    private boolean pageMoved = false;

    /**
     * setAdapter with the same adapter makes the RecyclerView rebind every row from pageItems
     * before the listener hears about the new page.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            setAdapter(adapter);
            // The multiplication by 1.0 forces floating-point division: 9 items with pageSize 4
            // give ceil(2.25) = 3 pages, where integer division would give 2.
            totalPages = (int) Math.ceil(allItems.size() * 1.0 / pageSize);
            if (listener != null) {
                listener.changeData(pageItems, currentPage, totalPages);
            }
        }
    };

    public VirtualMapPoiSelectView(Context context) {
        this(context, null);
    }

    public VirtualMapPoiSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initConfig must run first because the touch listener compares against touchSlop and the
     * adapter sizes rows by pageSize.
     */
    public VirtualMapPoiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
        setupLayoutManager();
        setupTouchListener();
    }

    private void initConfig() {
        pageSize = 4;
        // Distance in pixels a finger must travel before the touch listener treats the gesture as
        // a swipe rather than a tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void setupLayoutManager() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, 150 divided by density: a 300 dpi screen scrolls
                        // at 0.5 ms per pixel, and a larger value means slower scrolling.
                        return 150f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Always aligns the target view's start with the list's start, ignoring
                        // snapPreference, so the target row ends up at the top.
                        return (boxStart - viewStart);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        });
    }

    private void setupTouchListener() {
        // Returns false so the RecyclerView still handles each event itself and item clicks keep
        // working.
        setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = motionEvent.getRawY();
                    pageMoved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Direction comes from down Y minus up Y, so a finger moving upward gives a
                    // positive delta and the next page. Example: down at 800, up at 600, slop 16
                    // gives 200 > 16, so onMovePage(200) advances.
                    if (!pageMoved && Math.abs(touchDownY - motionEvent.getRawY()) > touchSlop) {
                        onMovePage(touchDownY - motionEvent.getRawY());
                        pageMoved = true;
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * onInterceptTouchEvent sees every ACTION_DOWN even when a child row takes the touch, so the
     * start point is reset here as well.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getRawY();
            pageMoved = false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setChangListener(OnPageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all data: keeps only the NaviSpeechItem elements of items, shows page position and
     * leaves the adapter attach and listener callback to refreshRunnable.
     */
    public void setItems(List<?> items, int position) {
        allItems.clear();
        pageItems.clear();
        currentPage = position;

        // 过滤并添加NaviSpeechItem
        for (Object itemObj : items) {
            if (itemObj instanceof NaviSpeechItem) {
                allItems.add((NaviSpeechItem) itemObj);
            }
        }

        // 计算当前页数据范围
        int start = currentPage * pageSize;
        int end = start + pageSize;
        // Clamps the slice end to the list size. Example: 10 items on page 2 give start 8 and end
        // 12, clamped to 10, so the page shows two items.
        if (end > allItems.size() - 1) {
            end = allItems.size();
        }
        // Guards subList: a negative page or one past the data leaves pageItems empty instead of
        // throwing.
        if (start >= 0 && start < allItems.size()) {
            pageItems.clear();
            pageItems.addAll(allItems.subList(start, end));
        }

        // 初始化适配器
        if (adapter == null) {
            adapter = new ChoiceAdapter();
        }
        // A previous highlight refers to the old data, so it is dropped before the refresh.
        resetIndex();
        post(refreshRunnable);
    }

    /**
     * startInPage is the id of the first shown item, not its position, and is zero for an empty
     * page.
     */
    public PageDataInfo getPageInfo() {
        PageDataInfo pageInfo = new PageDataInfo();
        pageInfo.countInPage = pageItems.size();
        pageInfo.pageCur = currentPage;
        pageInfo.pageTotal = totalPages;

        if (pageItems.size() > 0) {
            NaviSpeechItem firstItem = pageItems.get(0);
            if (firstItem != null) {
                pageInfo.startInPage = firstItem.getId();
            }
        } else {
            pageInfo.startInPage = 0;
        }
        return pageInfo;
    }

    /**
     * Maps an absolute position to its row on the current page, or -1 for another page. Example:
     * page 1, pageSize 4, position 6 gives 6 % 4 = 2.
     */
    public int getIndexFromPosition(int position) {
        return position >= currentPage * pageSize && position < (currentPage + 1) * pageSize
                ? (position % pageSize) : -1;
    }

    /**
     * Returns the page capacity, not how many items are shown; the adapter's own getItemCount
     * gives that.
     */
    public int getItemCount() {
        return pageSize;
    }

    public void resetIndex() {
        selectedPosition = -1;
    }

    /**
     * Stores position as the selection and rebinds the old and new rows on the main thread;
     * nothing is redrawn when the position repeats or lies on another page, though
     * selectedPosition still changes.
     */
    public void onClickPosition(int position) {
        int preIndex = selectedPosition;
        selectedPosition = position;
        boolean inPage = position >= currentPage * pageSize && position < (currentPage + 1) * pageSize;
        int index = position % pageSize;

        L.d("PoiSelectView", "position = " + position + ", preIndex = " + preIndex + ", currentPage = " + currentPage + ", pageCount = " +pageSize);

        if (selectedPosition != preIndex && inPage) {
            if (preIndex != -1) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    adapter.notifyItemChanged(preIndex);
                    adapter.notifyItemChanged(index);
                });
            } else {
                CBThreadPoolExecutor.runOnMainThread(() -> adapter.notifyItemChanged(index));

            }
        }
    }

    /**
     * Setting the same adapter again forces every row to rebind, so onBindViewHolder applies the
     * new theme colors and backgrounds.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (BaseProjectableActivity.sSwitchingView.get()) {
            return;
        }
        VoicePresenter.getPresenter().setMultiContinueListening(true);
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_result_list"};
    }

    @Override
    public String getStatFriendlyName() {
        return "虚拟屏列表选项";
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    /**
     * Returns true when the text was taken as a command here and false to let other handlers act;
     * the engine in use decides between exact phrase matching and regex matching.
     */
    @Override
    public boolean mvwSuccess(String words, IProcessInterceptor interceptor) {
        L.d("PoiSelectView", "text = " + words);
        MvWDispatcher dispatcher = MvWDispatcher.get();
        L.d("PoiSelectView", "isSpeaking = " + VoicePresenter.getPresenter().isSpeaking()
                + ",supportMvw = " + dispatcher.supportMvwOrder());
        // In this branch commands count only when the dispatcher supports breaking in; each phrase
        // maps to a type (1 select, 2 previous page, 3 next page, 4 leave) and a one-based index.
        if (EngineManager.isIFlytek()) {
            if (dispatcher.supportMvwBreak()) {
                int type = -1, index = 0;
                if ("第一个".equalsIgnoreCase(words) || "最前面那个".equalsIgnoreCase(words)
                        || "最上面那个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 1;
                } else if ("第二个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 2;
                } else if ("第三个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 3;
                } else if ("第四个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 4;
                } else if ("第五个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 5;
                } else if ("第六个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 6;
                } else if ("第七个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 7;
                } else if ("第八个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 8;
                } else if ("第九个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 9;
                } else if ("第十个".equalsIgnoreCase(words)) {
                    type = 1;
                    index = 10;
                } else if ("最后面那个".equalsIgnoreCase(words) || "最下面那个".equalsIgnoreCase(words)
                        || "最后一个".equalsIgnoreCase(words)) {
                    type = 1;
                    // The last-item phrases pick the last entry of the whole list, not of the
                    // current page; max keeps the index at least 1, and an empty list is then
                    // turned away by the range check in handleVoiceAction.
                    index = Math.max(allItems.size(), 1);
                } else if ("上一页".equalsIgnoreCase(words)) {
                    type = 2;
                } else if ("下一页".equalsIgnoreCase(words) || "翻页".equalsIgnoreCase(words)) {
                    type = 3;
                } else if ("返回".equalsIgnoreCase(words) || "取消".equalsIgnoreCase(words) || "退出".equalsIgnoreCase(words)) {
                    type = 4;
                }

                if (type != -1) {
                    // Speech output that is still playing is cut off before the command is acted
                    // on.
                    TTSPresenter.getPresenter(getContext()).stopSpeak();
                    handleVoiceAction(type, index, words);
                    return true;
                }
            }
        } else if (EngineManager.isTxz()) {
            // Going back to the first page reuses setItems, which also clears the selection and
            // recomputes totalPages.
            if (firstPagePattern.matcher(words).matches()) {
                // 复制一份，setItems会先清空allItems
                post(() -> setItems(new ArrayList<>(allItems), 0));
                return true;
            }
            if (prevPagePattern.matcher(words).matches()) {
                // Only the sign matters to onMovePage, so -1 and 1 step one page exactly like a
                // swipe.
                post(() -> onMovePage(-1));
                return true;
            }
            if (nextPagePattern.matcher(words).matches()) {
                post(() -> onMovePage(1));
                return true;
            }
            Matcher selectMatcher = selectIndexPattern.matcher(words);
            if (selectMatcher.matches()) {
                String index = selectMatcher.group(1);
                // The captured text becomes a one-based number, and the listener receives it minus
                // one as a zero-based index.
                int selectIndex = SpeechUtils.getIndexFromString(index);
                L.d("PoiSelectView", "index = " + index + ",select index = " + selectIndex);
                if (listener != null) {
                    post(() -> listener.onClickItem(selectIndex - 1));
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Moves one page in the direction of moveDeltaY's sign and returns a status read by
     * announcePageState: 3 with a single page, 1 at the last page going forward, -1 at the first
     * going back, otherwise 0, also for a zero delta.
     */
    public int onMovePage(float moveDeltaY) {
        if (totalPages == 1) {
            return 3;
        }
        if (moveDeltaY > 0) {
            if (currentPage + 1 >= totalPages) return 1;
            currentPage++;
        } else if (moveDeltaY < 0) {
            // currentPage + 1 < 2 holds only on page 0, so stepping back from the first page
            // returns -1.
            if (currentPage + 1 < 2) return -1;
            currentPage--;
        } else {
            return 0;
        }

        // 计算显示区域
        int start = currentPage * pageSize;
        int end = start + pageSize;
        if (end > allItems.size() - 1) {
            end = allItems.size();
        }
        // onMovePage runs on the main thread; only the indices are captured here and the list is
        // cleared and refilled in the posted appendItems on the UI thread. The end
        // bound is captured as a final copy for the lambda.
        final int endPos = end;
        if (start >= 0 && start < allItems.size()) {
            post(() -> appendItems(start, endPos));
        }
        return 0;
    }

    /**
     * Refills the list the adapter reads and then notifies it; start and end come already clamped
     * from onMovePage.
     */
    private void appendItems(int start, int end) {
        pageItems.clear();
        pageItems.addAll(allItems.subList(start, end));
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.changeData(pageItems, currentPage, totalPages);
        }
    }

    /**
     * Receives page-relative positions, while numbering and selection are turned back into
     * absolute positions.
     */
    private class ChoiceAdapter extends RecyclerView.Adapter<PoiSelectViewHolder> {

        @NonNull
        @Override
        public PoiSelectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext())
                    .inflate(net.fennora.sytaren.navi.R.layout.view_speech_nav_item_select_on_virtual_map, viewGroup, false);
            // Each row gets the view's height divided by pageSize, so one page fills the view; a
            // 400 px view gives 100 px rows.
            view.getLayoutParams().height = getHeight() / pageSize;
            return new PoiSelectViewHolder(view);
        }

        /**
         * Ids equal adapter positions, so the same id means a different item after a page change.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PoiSelectViewHolder poiSelectViewHolder, int i) {
            NaviSpeechItem item = pageItems.get(i);
            if (item != null) {
                // One-based number across the whole list: row 2 of page 1 with pageSize 4 is 4 + 2
                // + 1 = 7.
                int pos = currentPage * pageSize + i + 1;
                // Numbers up to 9 get a leading zero, giving 07, while 10 and above print as they
                // are.
                String indexString = String.format(Locale.ENGLISH, pos <= 9 ? "0%d" : "%d", pos);

                poiSelectViewHolder.indexText.setText(indexString);
                String streetTitle = item.getTitle();
                if(streetTitle != null){
                    poiSelectViewHolder.titleText.setText(streetTitle);
                    poiSelectViewHolder.titleText.setVisibility(VISIBLE);
                }else{
                    // A view holder can be recycled, so a title hidden here is shown again above
                    // for a later item that has one.
                    poiSelectViewHolder.titleText.setVisibility(GONE);
                }

                // Each bound row is first reset to the map theme's normal color, so a recycled
                // holder that was highlighted loses the highlight.
                Theme theme = ThemeManager.get().getMapTheme();
                poiSelectViewHolder.indexText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t14));
                poiSelectViewHolder.titleText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t14));
                poiSelectViewHolder.indexText.setTypeface(Typeface.DEFAULT_BOLD);
                poiSelectViewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
                poiSelectViewHolder.itemBackground.setBackground(theme.drawable(getContext(), net.fennora.sytaren.navi.R.drawable.theme_c_popup_bg_p2_selector));
            }

            int position = i + currentPage * pageSize;
            // The selected row overrides the text color with the app theme's navigation color;
            // this check runs even when item is null.
            if (position == selectedPosition) {
                int color = ThemeManager.get().getTheme(getContext()).color(net.fennora.sytaren.navi.R.color.c_map_navi);
                poiSelectViewHolder.indexText.setTextColor(color);
                poiSelectViewHolder.titleText.setTextColor(color);
            }
        }
    }

    private class PoiSelectViewHolder extends RecyclerView.ViewHolder {

        TextView indexText, titleText;
        View itemBackground;

        PoiSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.speech_multi_choice_index_text);
            titleText = itemView.findViewById(R.id.speech_multi_choice_title_text);
            itemBackground = itemView.findViewById(R.id.ll_item_bg);
            setClickListener(itemView);
        }

        private void setClickListener(@NonNull View itemView) {
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Turns the holder's page-relative position into an absolute one before
                    // selecting it and reporting it as a zero-based index into the whole list.
                    int pos = getBindingAdapterPosition() + currentPage * pageSize;
                    onClickPosition(pos);
                    if (listener != null) {
                        listener.onClickItem(pos);
                    }
                }
            });
        }
    }

    /**
     * Callback through which the view reports each new page slice and each chosen item.
     */
    public interface OnPageActionListener {

        void changeData(List<NaviSpeechItem> data, int currentPageIndex, int totalPage);

        void onClickItem(int pos);
    }

    /**
     * Acts on the type from mvwSuccess: selection checks the one-based index against the whole
     * list and passes index - 1, page moves announce onMovePage's status, and type 4 hands the
     * words to the voice presenter as a fake recognition result.
     */
    private void handleVoiceAction(int type, int index, String words) {
        switch (type) {
            case 1: { // 点击列表项
                if (index > 0 && index <= allItems.size()) {
                    L.d("PoiSelectView", "onClickItem changListener = " + listener);
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (listener != null) {
                            listener.onClickItem(index - 1);
                        }
                    });
                }
                return; // 点击后无需后续处理
            }
            case 2: // 上一页
                // onMovePage returns its status before the posted page update runs, so the
                // announcement follows the status code, not the redrawn list.
                CBThreadPoolExecutor.runOnMainThread(() -> announcePageState(onMovePage(-1)));
                return;
            case 3: // 下一页
                CBThreadPoolExecutor.runOnMainThread(() -> announcePageState(onMovePage(1)));
                return;
            case 4: // 返回/退出
                SRData srData = new SRData();
                srData.isFakeResult = true;
                srData.setRawText(words);
                VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                return;
        }
    }


    /**
     * Maps onMovePage's status to a prompt; for any other code the message stays empty and speech
     * is stopped instead.
     */
    private void announcePageState(int pageCode) {
        String message = "";

        switch (pageCode) {
            case -1:
                message = getContext().getString(R.string.speech_multi_page_first);
                break;
            case 3:
                message = getContext().getString(R.string.speech_multi_page_only_one);
                break;
            case 0:
                // Code 0 means the page changed, so the user is asked to keep choosing.
                message = MainApplication.getInstance().getString(R.string.continue_select_text);
                break;
            case 1:
                message = getContext().getString(R.string.speech_multi_page_last);
                break;
        }

        // 统一处理语音播报
        if (!TextUtils.isEmpty(message)) {
            VoicePresenter.getPresenter().breakAndContinueListening(message);
        } else {
            VoicePresenter.getPresenter().stopSpeak();
        }
    }

    /**
     * Returns the live field, so callers see later changes made by setItems.
     */
    public List<NaviSpeechItem> getNavSpeechItems() {
        return allItems;
    }

    public List<NaviSpeechItem> getCurrentNavSpeechItems() {
        return pageItems;
    }
}
