/*
 * Shows a list of navigation speech items one page at a time, and lets the user change pages by
 * touch or by voice. setItems filters the input into allItems, copies the current page slice into
 * pageItems and posts refreshPage. refreshPage attaches ChoiceAdapter, which renders pageItems,
 * computes pageCount and reports the page to OnPageActionListener. onMovePage moves pageIndex by
 * one and posts appendItems to refill pageItems. Vertical swipes, iFlytek keywords and TXZ
 * patterns all end in onMovePage, setItems or listener.onClickItem. The page size is fixed at
 * construction, and clicks and highlighted rows map between absolute item positions and rows
 * within the page.
 */
package net.fennora.sytaren.navi.layer.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import androidx.annotation.Nullable;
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
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

public class PoiSelectView extends RecyclerView implements OnThemeChangedListener, IVoiceController {
    private static final String TAG = "PoiSelectView";
    /**
     * Created on the first setItems call and reused after that; it renders pageItems, not
     * allItems.
     */
    private ChoiceAdapter adapter;
    /**
     * Every NaviSpeechItem from the last setItems call, in input order; entries of other types are
     * dropped.
     */
    private final List<NaviSpeechItem> allItems = new ArrayList<>();
    /**
     * The slice of allItems for pageIndex. This same list object is handed to the adapter, to the
     * listener and to getCurrentNavSpeechItems callers, so they all see it cleared and refilled on
     * each page move.
     */
    private final List<NaviSpeechItem> pageItems = new ArrayList<>();

    /**
     * Zero-based current page, set by setItems and stepped by onMovePage.
     */
    private int pageIndex;

    /**
     * Only recomputed in refreshPage, so it stays at its old value until the posted refresh after
     * setItems runs.
     */
    private int pageCount;

    /**
     * Rows per page, fixed once at construction from getCommonItemCount.
     */
    private int pageSize;

    /**
     * Highlighted row relative to the current page, or -1 for none; setItems resets it through
     * resetIndex.
     */
    private int selectedIndex = -1;

    private OnPageActionListener listener;
    /**
     * Raw Y of the last ACTION_DOWN; the up event compares against it to detect a swipe.
     */
    private float touchStartY;
    private int touchSlop;
    /**
     * Set once a gesture has turned the page, so one gesture moves at most one page.
     */
    private boolean pageMoved = false;

    /**
     * 普通状态下 每页多少项
     */
    public static int getCommonItemCount(Context context) {
        // Four rows in portrait, at a mirror ratio of at least 1.4545455, or when Config.isLHU()
        // holds. Five rows at a ratio of at least 1.33, and six otherwise.
        if (OrientationManager.get().isPort(context)
                || OrientationManager.get().getMirrorRatio() >= 1.4545455f
                || Config.isLHU()) {
            return 4;
        } else if (OrientationManager.get().getMirrorRatio() >= 1.33f) {
            return 5;
        } else {
            return 6;
        }
    }

    public PoiSelectView(Context context) {
        this(context, null);
    }

    public PoiSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
        initLayoutManager();
        initTouchListener();
    }

    private void initConfig() {
        pageSize = getCommonItemCount(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void initLayoutManager() {
        // Vertical list whose smoothScrollToPosition uses a slower scroller that aligns the target
        // row with the top of the list.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {

                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: at 160 dpi this gives about 0.94 ms per pixel,
                        // at 320 dpi about 0.47.
                        return 150f / displayMetrics.densityDpi;
                    }

                    //修改垂直判定的位置
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Ignores snapPreference and always moves the target view's top edge onto
                        // the box's top edge.
                        return boxStart - viewStart;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        });
    }

    private void initTouchListener() {
        // A release farther than touchSlop from the down point turns one page. A positive offset
        // means the finger moved up, which gives the next page. Returning false leaves the event
        // to the RecyclerView's own scrolling and item clicks.
        setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    pageMoved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!pageMoved) {
                        if (Math.abs(touchStartY - event.getRawY()) > touchSlop) {
                            onMovePage(touchStartY - event.getRawY());
                            pageMoved = true;
                        }
                    }
                    break;
            }
            return false;
        });
    }

    private void refreshPage() {
        setAdapter(adapter);
        // Rounds up so a partial last page counts: 9 items with pageSize 4 gives ceil(2.25) = 3
        // pages, and 0 items gives 0.
        int pageCount = (int) Math.ceil((allItems.size() * 1.0 / pageSize));
        PoiSelectView.this.pageCount = pageCount;
        // The listener always receives pageCount as computed just above.
        if (PoiSelectView.this.listener != null) {
            PoiSelectView.this.listener.changeData(pageItems, pageIndex, pageCount);
        }
    }

    /**
     * Runs posted from onMovePage, so pageItems is cleared and refilled on the UI thread.
     */
    private void appendItems(int start, int end) {
        // The bounds were computed by onMovePage for the page index it already set.
        pageItems.clear();
        pageItems.addAll(allItems.subList(start, end));
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.changeData(pageItems, pageIndex, pageCount);
        }
    }

    /**
     * 向上 向下翻页
     *
     * @param offset 滑动距离
     * @return 0 正常, 1 最后一页(无法再划), -1 第一页(不能再划), 3 仅有一页
     */
    public int onMovePage(float offset) {
        // A single page blocks both directions before the offset sign is looked at. An offset of 0
        // returns 0 without changing anything.
        if (pageCount == 1) {
            return 3;
        }
        if (offset > 0) {
            if (pageIndex + 1 >= pageCount) {
                return 1;
            }
            pageIndex += 1;
        } else if (offset < 0) {
            // Equivalent to pageIndex < 1, meaning this is already the first page.
            if (pageIndex + 1 < 2) {
                return -1;
            }
            pageIndex -= 1;
        } else {
            return 0;
        }
        int start = pageIndex * pageSize;
        int end = start + pageSize;
        // Clamps the last page: with 9 items and pageSize 4 on page 2, start is 8 and end drops
        // from 12 to 9, giving the one-item slice [8, 9).
        if (end > allItems.size() - 1) {
            end = allItems.size();
        }
        int finalEnd = end;
        // An index outside the list leaves pageItems untouched and still returns 0.
        if (start >= 0 && start < allItems.size()) {
            // pageIndex has already moved at this point; pageItems is cleared and refilled only
            // on the posted call.
            post(() -> appendItems(start, finalEnd));
        }
        return 0;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    public void setChangListener(OnPageActionListener l) {
        listener = l;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<?> list, int index) {

        // index is a page number, not an item position; its slice is computed with the current
        // pageSize.
        allItems.clear();
        pageItems.clear();
        pageIndex = index;
        // Entries that are not NaviSpeechItem are skipped, so later positions refer to the
        // filtered list.
        for (Object item : list) {
            if (item instanceof NaviSpeechItem) {
                allItems.add((NaviSpeechItem) item);
            }
        }
        int start = pageIndex * pageSize;
        int end = start + pageSize;
        if (end > allItems.size() - 1) {
            end = allItems.size();
        }
        // If the page lies beyond the list, pageItems stays empty.
        if (start >= 0 && start < allItems.size()) {
            pageItems.clear();
            pageItems.addAll(allItems.subList(start, end));
        }
        if (adapter == null) {
            adapter = new ChoiceAdapter();
        }
        // A new item set drops any previous highlight.
        resetIndex();
        // The adapter is attached and the listener told about the page only on this posted
        // refresh, which also fixes pageCount.
        post(this::refreshPage);

    }

    public List<NaviSpeechItem> getCurrentNavSpeechItems() {
        // Returns the live page list, not a copy.
        return pageItems;
    }

    public List<NaviSpeechItem> getNavSpeechItems() {
        return allItems;
    }

    public int getItemCount() {
        // This is the page capacity, which can exceed the rows shown on a short last page.
        return pageSize;
    }

    /**
     * Full-string patterns used only by the TXZ branch of mvwSuccess: first page, an ordinal with
     * its number captured, previous page, and next page or page turn.
     */
    private static final Pattern firstPagePattern = Pattern.compile("第一页");

    private static final Pattern ordinalPattern = Pattern.compile("第(.*)个");

    private static final Pattern prevPagePattern = Pattern.compile("上一页");

    private static final Pattern nextPagePattern = Pattern.compile("(下一页)|翻页");

    /**
     * Returns true when the keyword was consumed, after dispatching the action. Returns false when
     * the engine branch does not recognise it or iFlytek break support is off.
     */
    @Override
    public boolean mvwSuccess(String keyword, IProcessInterceptor iProcessInterceptor) {
        L.d(TAG, "text = " + keyword);
        MvWDispatcher mvWDispatcher = MvWDispatcher.get();
        L.d(TAG, "isSpeaking = " + VoicePresenter.getPresenter().isSpeaking() + ",supportMvw = " + mvWDispatcher.supportMvwOrder());

        int type = -1;
        int targetIndex = -1;
        if (EngineManager.isIFlytek()) {
            if (!mvWDispatcher.supportMvwBreak()) {
                return false;
            }

            // Maps exact keywords to type 1 (select, with a 1-based targetIndex), 2 (previous
            // page), 3 (next page) or 4 (back, cancel or exit).
            if ("第一个".equalsIgnoreCase(keyword)
                    || "最前面那个".equalsIgnoreCase(keyword)
                    || "最上面那个".equalsIgnoreCase(keyword)){
                targetIndex = 1;
                type = 1;
            }else if ("第二个".equalsIgnoreCase(keyword)) {
                targetIndex = 2;
                type = 1;
            } else if ("第三个".equalsIgnoreCase(keyword)) {
                targetIndex = 3;
                type = 1;
            }  else if ("第四个".equalsIgnoreCase(keyword)) {
                targetIndex = 4;
                type = 1;
            }  else if ("第五个".equalsIgnoreCase(keyword)) {
                targetIndex = 5;
                type = 1;
            }  else if ("第六个".equalsIgnoreCase(keyword)) {
                targetIndex = 6;
                type = 1;
            }  else if ("第七个".equalsIgnoreCase(keyword)) {
                targetIndex = 7;
                type = 1;
            }  else if ("第八个".equalsIgnoreCase(keyword)) {
                targetIndex = 8;
                type = 1;
            }  else if ("第九个".equalsIgnoreCase(keyword)) {
                targetIndex = 9;
                type = 1;
            }  else if ("第十个".equalsIgnoreCase(keyword)) {
                targetIndex = 10;
                type = 1;
            }  else if ("最后面那个".equalsIgnoreCase(keyword)
                    ||"最下面那个".equalsIgnoreCase(keyword)
                    || "最后一个".equalsIgnoreCase(keyword)) {
                // The "last" keywords pick the final item of the whole list, not of the page; with
                // an empty list targetIndex becomes 1, and handleVoiceCommand then rejects it.
                targetIndex = Math.max(allItems.size(), 1);
                type = 1;
            }else if ("上一页".equalsIgnoreCase(keyword)){
                type =2;
            }else if ("下一页".equalsIgnoreCase(keyword)
                    || "翻页".equalsIgnoreCase(keyword)){
                type = 3;
            }else if ("返回".equalsIgnoreCase(keyword)
                || "取消".equalsIgnoreCase(keyword)
                    || "退出".equalsIgnoreCase(keyword)){
                type = 4;
            }
            if (type == -1){
                return false;
            }
            // Current speech is stopped before the command runs.
            TTSPresenter.getPresenter(getContext()).stopSpeak();
            handleVoiceCommand(type,targetIndex,keyword);
            return true;


        } else if (EngineManager.isTxz()) {
            Matcher matcher = firstPagePattern.matcher(keyword);
            if (matcher.matches()) {
                // Rebuilds from a copy at page 0, so the restart goes through setItems and its
                // posted refresh.
                post(() -> {
                    // setItems clears allItems before reading the list, so pass a copy
                    setItems(new ArrayList<>(allItems), 0);
                });
                return true;
            }
            matcher = prevPagePattern.matcher(keyword);
            if (matcher.matches()) {
                post(() -> {
                    // Unlike the iFlytek path, page turns here give no spoken hint.
                    onMovePage(-1);
                });
                return true;
            }

            matcher = nextPagePattern.matcher(keyword);
            if (matcher.matches()) {
                post(() -> {
                    onMovePage(1);
                });
                return true;

            }

            matcher = ordinalPattern.matcher(keyword);
            if (matcher.matches()) {
                String index = matcher.group(1);
                // The captured text between the two markers is turned into a number; selectIndex -
                // 1 goes to the listener with no range check.
                int selectIndex = SpeechUtils.getIndexFromString(index);
                L.d(TAG, "index = " + index + ",select index = " + selectIndex);
                if (listener != null) {
                    post(() -> {
                        listener.onClickItem(selectIndex - 1);
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the action chosen by mvwSuccess. Item selection and page turns are moved onto the main
     * thread; an unknown type does nothing.
     */
    private void handleVoiceCommand(int type, int targetIndex, String keyword) {
        switch (type){

            case 1:
                // targetIndex is 1-based, so it must lie in 1..allItems.size(). It is passed on as
                // targetIndex - 1, without adding the current page offset.
                if(targetIndex > 0 && targetIndex <= allItems.size()){
                    L.d(TAG,"onClickItem changListener = " + listener);
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (listener != null){
                            listener.onClickItem(targetIndex-1);
                        }
                    });


                }
                break;
            case 2:
                // The result code of the page move chooses the spoken hint.
                CBThreadPoolExecutor.runOnMainThread(() -> speakPageHint(onMovePage(-1)));

                break;
            case 3:
                CBThreadPoolExecutor.runOnMainThread(() -> speakPageHint(onMovePage(1)));
                break;
            case 4:
                // Back, cancel and exit are passed on as a recognition result flagged as fake,
                // carrying the spoken keyword.
                SRData srData = new SRData();
                srData.isFakeResult = true;
                srData.setRawText(keyword);
                VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                break;
        }

    }

    /**
     * Turns an onMovePage code into a prompt. With a prompt, listening continues after it is
     * spoken; any code outside the four cases only stops speech.
     */
    private void speakPageHint(int onMovePageCode) {
        // 0 正常 1 最后一页 -1 第一页 3 只有一页
        String hintText = "";
        switch (onMovePageCode){
            case 0:
                hintText = MainApplication.getInstance().getString(R.string.continue_select_text);
                break;

            case 1:
                hintText = getContext().getString(R.string.speech_multi_page_last);
                break;
            case 3:
                hintText = getContext().getString(R.string.speech_multi_page_only_one);
                break;
            case -1:
                hintText = getContext().getString(R.string.speech_multi_page_first);
                break;
        }
        if (!TextUtils.isEmpty(hintText)){
            VoicePresenter.getPresenter().breakAndContinueListening(hintText);
        }else {
            VoicePresenter.getPresenter().stopSpeak();
        }


    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_result_list"};
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public String getStatFriendlyName() {
        return "虚拟屏列表选项";
    }

    /**
     * Reports item count, zero-based page index and page total. startInPage is the id of the
     * page's first item, and 0 when the page is empty or that item is null.
     */
    public PageDataInfo getPageInfo() {
        PageDataInfo pageDataInfo = new PageDataInfo();
        pageDataInfo.countInPage = pageItems.size();
        pageDataInfo.pageCur = pageIndex;
        pageDataInfo.pageTotal = pageCount;

        if (pageItems.size() > 0) {
            int itemFirstId = 0;
            NaviSpeechItem firstItem = pageItems.get(0);
            if (firstItem != null) {
                itemFirstId = firstItem.getId();
            }
            pageDataInfo.startInPage = itemFirstId;
        } else {
            pageDataInfo.startInPage = 0;
        }
        return pageDataInfo;
    }

    /**
     * position is absolute across all items. The highlight row is its remainder by pageSize: with
     * pageSize 4 on page 1, position 6 falls in [4, 8) and highlights row 2.
     */
    public void onClickPosition(int position) {
        boolean isCurrentPage = (position >= pageSize * pageIndex) && (position < pageSize * (pageIndex + 1));
        int preIndex = selectedIndex;
        // selectedIndex is updated even when the position lies on another page, though only a
        // current-page click repaints rows.
        selectedIndex = position % pageSize;
        L.d(TAG, "position = " + position + ", preIndex = " + preIndex + ", currentPage = " + pageIndex + ", pageCount = " + pageSize);
        if (selectedIndex != preIndex && isCurrentPage) {
            if (preIndex != -1) {
                // The old row is repainted to drop its highlight, and the new row to gain it.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    adapter.notifyItemChanged(preIndex);
                    adapter.notifyItemChanged(selectedIndex);
                });
            } else {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    adapter.notifyItemChanged(selectedIndex);
                });
            }
        }
    }

    /**
     * Converts an absolute position into a row of the current page, or -1 when it is on another
     * page.
     */
    public int getIndexFromPosition(int position) {
        if (position >= pageIndex * pageSize && position < (pageIndex + 1) * pageSize) {
            return position % pageSize;
        }
        return -1;
    }

    public void resetIndex() {
        selectedIndex = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While the shared switching flag is set, detaching leaves multi-turn listening as it is.
        if (BaseProjectableActivity.sSwitchingView.get()) {
            return;
        }
        VoicePresenter.getPresenter().setMultiContinueListening(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercept sees ACTION_DOWN even when an item view later takes the gesture, so the swipe
        // start is recorded either way.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = e.getRawY();
            pageMoved = false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * changeData receives the view's own pageItems list. onClickItem gets an absolute position on
     * touch, but from voice it gets the spoken ordinal minus one.
     */
    public interface OnPageActionListener {
        void changeData(List<NaviSpeechItem> pageItems, int pageIndex, int pageCount);

        void onClickItem(int position);
    }

    /**
     * Binds pageItems rows. The item ids are only their positions within the page.
     */
    private class ChoiceAdapter extends Adapter<PoiSelectViewHolder> {

        @NonNull
        @Override
        public PoiSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(net.fennora.sytaren.navi.R.layout.view_speech_nav_item_select, parent, false);
            // Row height splits the view's height by pageSize in landscape and 240 dp by pageSize
            // otherwise; for example 240 dp with pageSize 4 gives 60 dp rows.
            if (OrientationManager.get().isLand(getContext())) {
                itemView.getLayoutParams().height = getHeight() / pageSize;
            } else {
                itemView.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 240) / pageSize;
            }

            return new PoiSelectViewHolder(itemView);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onBindViewHolder(@NonNull PoiSelectViewHolder holder, int position) {
            NaviSpeechItem item = pageItems.get(position);
            if (item != null) {
                // 1-based number across all pages: page 1, pageSize 4, row 2 gives 7. Values up to
                // 9 are zero-padded, so 7 shows as "07".
                int index = pageIndex * pageSize + position + 1;
                String format;
                if (index <= 9) {
                    format = "0%d";
                } else {
                    format = "%d";
                }
                String indexStr = String.format(Locale.ENGLISH, format, index);
                holder.indexText.setText(indexStr);
                String title = item.getTitle();

                // A missing title or subtitle hides its view, and present text makes it visible
                // again, so a recycled holder shows the text of the item it binds.
                if (title != null) {
                    holder.titleText.setText(title);
                    holder.titleText.setVisibility(VISIBLE);
                } else {
                    holder.titleText.setVisibility(GONE);
                }
                String subTitle = item.getSubTitle();
                if (subTitle != null) {
                    holder.subtitleText.setText(subTitle);
                    holder.subtitleText.setVisibility(VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(GONE);
                }
                String desc = item.getDescription();
                holder.descriptionText.setText(desc);
                Theme theme = ThemeManager.get().getMapTheme();
                holder.indexText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t1));
                holder.titleText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t1));
                holder.subtitleText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t2));
                holder.descriptionText.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t2));
                holder.background.setBackground(theme.drawable(getContext(), net.fennora.sytaren.navi.R.drawable.theme_c_popup_bg_p2_selector));
            }
            // The highlight colours override the normal ones set above, and a recycled holder goes
            // back to normal colours when it binds an unselected row.
            Theme theme = ThemeManager.get().getMapTheme();
            if (position == selectedIndex) {
                holder.indexText.setTextColor(theme.colorStateList(net.fennora.sytaren.navi.R.color.theme_color_voice_map_search));
                holder.titleText.setTextColor(theme.colorStateList(net.fennora.sytaren.navi.R.color.theme_color_voice_map_search));
                holder.subtitleText.setTextColor(theme.colorStateList(net.fennora.sytaren.navi.R.color.theme_color_voice_map_search));
                holder.descriptionText.setTextColor(theme.colorStateList(net.fennora.sytaren.navi.R.color.theme_color_voice_map_search));
            }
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
     * Caches the row's text and background views, and turns a row tap into an absolute position.
     */
    private class PoiSelectViewHolder extends ViewHolder {
        TextView indexText;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;
        View background;

        PoiSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.speech_multi_choice_index_text);
            titleText = itemView.findViewById(R.id.speech_multi_choice_title_text);
            subtitleText = itemView.findViewById(R.id.speech_multi_choice_subtitle_text);
            descriptionText = itemView.findViewById(R.id.speech_multi_choice_description_text);
            background = itemView.findViewById(R.id.ll_item_bg);
            bindClickListener(itemView);
        }

        private void bindClickListener(View itemView) {
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Adds the page offset so onClickPosition and the listener receive an index
                    // into allItems.
                    int position = getBindingAdapterPosition() + pageIndex * pageSize;
                    onClickPosition(position);
                    if (listener != null) {
                        listener.onClickItem(position);
                    }
                }
            });
        }
    }
}
