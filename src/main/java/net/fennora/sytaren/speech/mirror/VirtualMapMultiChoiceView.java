/*
 * Shows a paged list of speech choice options, three per page, and lets the user pick or page
 * through them by wake words, by speech bridge callbacks or by tapping a row. setItemData stores
 * the full list, cuts the current page into pageItems and installs a RecyclerView adapter that
 * renders only pageItems. refreshItemData and setSelectedByVoice later move pageIndex and rebuild
 * pageItems on the UI thread. Wake-word picks and non-TXZ taps don't act on the list directly:
 * they build a fake recognition result carrying a 1-based serial and hand it to VoicePresenter.
 * The constructor registers listeners that stay registered until destroy is called.
 */
package net.fennora.sytaren.speech.mirror;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.view.MoveRecycleView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * Receives theme changes to recolor its views, speech choice actions that push data and paging
 * from the bridge, and wake words from the dispatcher.
 */
public class VirtualMapMultiChoiceView extends FrameLayout implements OnThemeChangedListener, SpeechChoiceActionListener, MVWListener{
    public static final String TAG = VirtualMapMultiChoiceView.class.getSimpleName();

    private MoveRecycleView choiceListView;
    /**
     * Full option list as passed to setItemData; the reference is stored as is, so it is the
     * caller's list.
     */
    private List<SpeechConstant.ItemEntry> itemData = new ArrayList<>();
    private SpeechConstant.CustomItem customItem;
    /**
     * Slice of itemData for the visible page; the adapter reads only this list, so it must be
     * refilled before each notifyDataSetChanged.
     */
    private final List<SpeechConstant.ItemEntry> pageItems = new ArrayList<>();


    private int pageIndex = 0; //当前显示的页数
    /**
     * Index into itemData of the first item on the page, pageIndex * 3; it is written on page
     * changes and read only by the log in resetSelectIndex.
     */
    private int pageStartIndex = 0;
    private int pageCount = 0; //总共页数
    private TextView pageIndicator;
    /**
     * 0-based absolute index of the highlighted row, or -1 for none; rows compare it with position
     * + pageIndex * 3, and a tap is refused while it is above 0.
     */
    private int selectedIndex = -1;
    private ChoiceAdapter adapter = null;
    private TextView titleView;
    private View lineTitle;
    /**
     * Row height in pixels, a third of 160dp, set in setItemData and read when rows are created so
     * three rows fill the list.
     */
    private float itemHeight;
    private View titleBg;
    private View contentBg;

    /**
     * Undoes both registrations from registerListeners; call it when the view is dismissed so the
     * dispatcher and bridge stop calling back into it.
     */
    public void destroy(){
        MvWDispatcher.get().removePageBreakListener(this);
        VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(this);
    }


    /**
     * Wake words active while the list shows: the ordinals first through tenth, extra phrases for
     * first and last, previous page, next page or turn page, and back, cancel or exit; each needs
     * a matching branch in mvwSuccess to have any effect.
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("第一个", "最前面那个", "最上面那个",
                "第二个", "第三个", "第四个", "第五个",
                "第六个", "第七个", "第八个", "第九个", "第十个",
                "最后面那个","最下面那个","最后一个",
                "上一页",
                "下一页",
                "翻页",
                "返回", "取消", "退出");
    }

    /**
     * Reports paging state from the current page, e.g. 7 items on page 2 (pageIndex 1) give
     * startInPage 3, pageTotal 3, pageCur 1 and countInPage 3; before any adapter exists the count
     * is 0.
     */
    @Override
    public PageDataInfo getPageInfo() {
        PageDataInfo pageDataInfo = new PageDataInfo();
        pageDataInfo.startInPage = pageIndex * 3;
        pageDataInfo.pageTotal = pageCount;
        pageDataInfo.pageCur = pageIndex;
        if(null != adapter) {
            pageDataInfo.countInPage = adapter.getItemCount();
        }else{
            pageDataInfo.countInPage = 0;
        }
        L.e(TAG,"getPageInfo startInPage: "+pageDataInfo.startInPage+" mSelectedIndex:"+selectedIndex);
        return pageDataInfo;
    }


    @Override
    public boolean mvwSuccess(String mvwText, IProcessInterceptor interceptor) {
        MvWDispatcher dispatcher = MvWDispatcher.get();
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        L.d(TAG, "mvwSuccess = " + mvwText + ",supportMvw = " + voicePresenter.isSpeaking());
        // Words are handled only when the dispatcher supports breaking in; otherwise the method
        // returns false.
        if(dispatcher.supportMvwBreak()){
            // Type codes: 1 selects an item, 2 goes to the previous page, 3 to the next page, 4
            // exits; -1 means the word matched nothing.
            int type = -1;
            int selectIndex = -1;
            if("第一个".equalsIgnoreCase(mvwText) ||
                    "最前面那个".equalsIgnoreCase(mvwText) ||
                    "最上面那个".equalsIgnoreCase(mvwText)){
                type = 1;
                // selectIndex is 1-based and absolute over the whole list, not relative to the
                // page, so "third" picks item 3 whichever page is shown.
                selectIndex = 1;
            }else if("第二个".equalsIgnoreCase(mvwText)){
                type = 1;
                selectIndex = 2;
        }else if("第三个".equalsIgnoreCase(mvwText)){
                type = 1;
                selectIndex = 3;
        }else if("第四个".equalsIgnoreCase(mvwText)){
                type = 1;
                selectIndex = 4;
        }else if("第五个".equalsIgnoreCase(mvwText)){
                type = 1;
                selectIndex = 5;
        }else if("第六个".equalsIgnoreCase(mvwText)){
                type = 1;
            selectIndex = 6;
        }else if("第七个".equalsIgnoreCase(mvwText)){
            type = 1;
            selectIndex = 7;
        }else if("第八个".equalsIgnoreCase(mvwText)){
            type = 1;
            selectIndex = 8;
        }else if("第九个".equalsIgnoreCase(mvwText)){
            type = 1;
            selectIndex = 9;
        }else if("第十个".equalsIgnoreCase(mvwText)){
            type = 1;
            selectIndex = 10;
        }else if("最后面那个".equalsIgnoreCase(mvwText) ||
                "最下面那个".equalsIgnoreCase(mvwText) ||
                "最后一个".equalsIgnoreCase(mvwText)){
                type = 1;
                // "Last" maps to the list size, e.g. 7 items pick 7; the max with 1 keeps it
                // positive for an empty list, which the range check below still rejects.
                selectIndex = Math.max(itemData.size(),1);
            }else if("上一页".equalsIgnoreCase(mvwText)){
                type = 2;
            }else if("下一页".equalsIgnoreCase(mvwText) || "翻页".equalsIgnoreCase(mvwText)){
                type = 3;
            }else if("返回".equalsIgnoreCase(mvwText) || "取消".equalsIgnoreCase(mvwText) ||
            "退出".equalsIgnoreCase(mvwText)){
                type = 4;
            }
            if(type != -1){
                switch (type){
                    case 4:
                        // Speech is stopped before the mirror layer goes back.
                        VoicePresenter.getPresenter().stopSpeak();
                        LayerManager.get().pressMirrorBack();
                        break;
                    case 1:
                        // Ordinals beyond the list are ignored, yet the word still counts as
                        // handled because the method returns true below.
                        if(selectIndex > 0 && selectIndex <= itemData.size()){
                            VoicePresenter.getPresenter().setMultiContinueListening(true);

                            // 模拟语音识别的结果
                            SRData results = new SRData();
                            // Marks the result as synthesized rather than coming from the
                            // recognizer.
                            results.isFakeResult = true; //true 表示模拟识别结果
                            results.setRawText("第" + selectIndex + "个");// 设置虚假识别结果
                            //模拟识别结果
                            SRData.ASR_Result r = new SRData.ASR_Result();
                            SRData.ResultObject object = new SRData.ResultObject();
                            // The serial carries the 1-based index, e.g. "third" gives serial "3"
                            // and raw text 第3个.
                            object.setSerial(selectIndex + "");
                            r.setResultObject(object);
                            results.setResult(r);
                            VoicePresenter.getPresenter().fakeAsrSuccess(results);
                        }
                        break;

                    case 2:
                        // refreshItemData returns a code that speakPageHint turns into a prompt:
                        // -1 already on the first page, 1 already on the last, 3 only one page, 0
                        // after a real move.
                        int index = refreshItemData(-1, 0);
                        speakPageHint(index);
                        break;
                    case 3:
                        index = refreshItemData(1, 0);
                        speakPageHint(index);
                        break;
                    default:break;
                }
                // Every matched word returns true, including ordinals that were ignored above.
                return true;
            }
        }

        return false;
    }

    public VirtualMapMultiChoiceView(Context context) {
        this(context,null);
    }

    public VirtualMapMultiChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    /**
     * Inflates the layout, binds its views and registers listeners, so each instance must later be
     * released with destroy.
     */
    public VirtualMapMultiChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The portrait layout is chosen when the safe area is portrait; both layouts must hold the
        // same ids because bindViews looks them up.
        View v = LayoutInflater.from(getContext()).inflate(
                OrientationManager.get().isSafeAreaPort(getContext()) ? R.layout.virtual_map_multi_choice_port : R.layout.virtual_map_multi_choice, this);
        bindViews(v);
        registerListeners();
    }

    private void registerListeners() {
        VoiceBridge.getImpl().registerSpeechChoiceAction(this);
        // The page-break listener is added only for the IFlytek engine, while destroy removes it
        // for every engine.
        if(EngineManager.isIFlytek()) {
            MvWDispatcher.get().addPageBreakListener(this);
        }
        MVWPresenter.getInstance().updatePageDomain();
    }


    private void bindViews(View v) {
        // The layout is inflated into this view, so findViewById on this reaches the same views as
        // on v.
        choiceListView = (MoveRecycleView)v.findViewById(R.id.speech_multi_choice_listview);
        titleView = (TextView) findViewById(R.id.mirror_speech_search_poi_title);
        lineTitle = findViewById(R.id.line_title);
        titleBg = findViewById(R.id.v_title);
        contentBg = findViewById(R.id.view_content_bg);
        pageIndicator = (TextView) findViewById(R.id.tv_page);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void refreshText(String optionsText){
        // May be called off the main thread, so the view updates are posted to it.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            titleView.setText(optionsText);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSingleLine(true);
            // A marquee only scrolls while the view is selected and focusable; single line and an
            // unlimited repeat keep a long title scrolling.
            titleView.setSelected(true);
            titleView.setFocusable(true);
            titleView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            titleView.setFocusableInTouchMode(true);
        });
    }

    private void updatePageIndicator(){
        // INVISIBLE keeps the indicator's space when there is one page; pageIndex 0 of 3 pages
        // shows "1/3页".
        pageIndicator.setVisibility(pageCount == 1 ? INVISIBLE : VISIBLE);
        pageIndicator.setText(String.format(Locale.getDefault(), "%d/%d页", pageIndex + 1, pageCount));
    }

    /**
     * Maps a refreshItemData code to a prompt; code 0 speaks the continue-select text and any
     * other code speaks nothing and stops speech.
     */
    private void speakPageHint(int code){
        String hintText = "";
        switch(code){
            case -1:
                hintText = getContext().getString(R.string.speech_multi_page_first);
                break;
            case 0:
                hintText = MainApplication.getInstance().getString(R.string.continue_select_text);
                break;
            case 1:
                hintText = getContext().getString(R.string.speech_multi_page_last);
                break;
            case 3:
                hintText = getContext().getString(R.string.speech_multi_page_only_one);
                break;
            default:break;
        }
        if(!TextUtils.isEmpty(hintText)){
            // Interrupts current speech with the hint and continues listening.
            VoicePresenter.getPresenter().breakAndContinueListening(hintText);
        }else{
            VoicePresenter.getPresenter().stopSpeak();
        }
    }

    @Override
    public void setItemData(List<SpeechConstant.ItemEntry> list, SpeechConstant.CustomItem item, int currentPage, int orientation) {
        customItem = item;
        itemData = list;
        if (adapter == null) {
            adapter = new ChoiceAdapter();
        }
        if(choiceListView == null || null == itemData){
            return;
        }

        selectedIndex = -1;
        pageStartIndex = 0;
        pageIndex = currentPage;
        // E.g. currentPage 1 with 7 items gives start 3 and end 6.
        int startIndex = currentPage * 3;
        int endIndex = startIndex + 3;
        // Clamps the end for the final page: 7 items on page 2 give start 6, end 9 clamped to 7,
        // so the page holds one item.
        if(endIndex > (itemData.size()-1)){
            endIndex = itemData.size();
        }
        if (!(startIndex >= 0 && startIndex < itemData.size())) {
            return;
        }
        pageItems.clear();
        pageItems.addAll(itemData.subList(startIndex, endIndex));
        // The layout manager is installed once, with a smooth scroller that snaps the target row
        // to the top.
        if(choiceListView.getLayoutManager() == null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext()) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                    LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        // 返回：滑过1px时经历的时间(ms)。
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // densityDpi is pixels per inch, so each inch of scroll takes 150 ms
                            // whatever the screen density.
                            return 150f / displayMetrics.densityDpi;
                        }

                        // 将目标项滚动到与列表起始位置对齐
                        @Override
                        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                            // Aligns the target's start with the list's start regardless of
                            // snapPreference.
                            return boxStart - viewStart;
                        }
                    };
                    linearSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(linearSmoothScroller);
                }
            };
            choiceListView.setLayoutManager(layoutManager);
        }
        if(null != itemData){
            // Ceiling division by 3: 7 items give 3 pages, 6 give 2, an empty list gives 0.
            pageCount = (itemData.size() % 3) == 0 ? itemData.size() / 3 : itemData.size() / 3 + 1;
        }
        updatePageIndicator();
        // Must be set before setAdapter so new rows take this height.
        itemHeight = DimenUtil.dp2Pixel(getContext(), 160) / 3f;
        // Setting the adapter again makes the list recreate every row from the new pageItems.
        choiceListView.setAdapter(adapter);
    }
    @Override
    public void resetSelectIndex() {
        // Clears the highlight and redraws the rows on the main thread.
        L.e(TAG,"-----------resetSelectIndex----------"+pageStartIndex);
        selectedIndex = -1;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if(null != adapter){
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public int refreshItemData(int direction, int targetIndex){
        switch (direction){
            case 0:
                return direction;
            case 1:
                // On the last page nothing moves: it returns 3 if this is the only page, else 1.
                if(pageIndex == (pageCount-1)){
                    if(pageCount == 1){
                        return 3;
                    }else{
                        return 1;
                    }
                }else{
                    pageIndex++;
                    pageStartIndex = pageIndex * 3;
                    if(pageIndex >= pageCount){
                        pageIndex = pageCount;
                    }
                }
                break;
            case -1:
                // On the first page nothing moves: it returns 3 if this is the only page, else -1.
                if(pageIndex == 0){
                    if(pageCount == 1){
                        return 3;
                    }else{
                        return -1;
                    }
                }else{
                    pageIndex--;
                    pageStartIndex = pageIndex * 3;
                    if(pageIndex <= 0){
                        pageIndex = 0;
                    }
                }
                break;
            default:
                return 0;
        }
        L.e(TAG,"-----------refreshItemData----------");
        // Runs on the UI thread and rebuilds the slice from pageIndex as it is when the runnable
        // runs.
        post(() -> {
            if(null != adapter && null != itemData){
                int startIndex = pageIndex * 3;
                int endIndex = startIndex + 3;
                if(endIndex > (itemData.size()-1)){
                    endIndex = itemData.size();
                }
                if (startIndex >= 0 && startIndex < itemData.size()) {
                    pageItems.clear();
                    pageItems.addAll(itemData.subList(startIndex, endIndex));
                    adapter.notifyDataSetChanged();
                }
            }
            updatePageIndicator();


        });
        // A real move returns 0, which speakPageHint turns into the continue-select prompt.
        return 0;
    }

    @Override
    public void exitSpeechMultiPage(boolean byHarware) {

    }

    @Override
    public void onVoiceState(boolean showSpeakTips) {

    }

    /**
     * Takes a 0-based absolute index; only values from 1 to size - 1 pass, and others are logged
     * and ignored.
     */
    @Override
    public void setSelectedByVoice(int index) {
        if(index > 0 && index < itemData.size()){
            this.selectedIndex = index;
        }else{
            L.e(TAG,"skip setSelectedByVoice by index = "+index);
            return;
        }
        post(() -> {
            // Finds the page that contains index, e.g. index 4 falls in page 1 (items 3 to 5), and
            // row position 1 is highlighted because 1 + 1 * 3 = 4.
            for(int pi = 0 ; pi < pageCount; pi++){
                int startIndex = pi * 3;
                int endIndex = startIndex + 3;
                if(null != itemData){
                    if(endIndex > (itemData.size()-1)){
                        endIndex = itemData.size();
                    }
                    if(index >= startIndex && index <= (endIndex-1)){
                        if(startIndex >= 0 && startIndex < itemData.size()){
                            pageIndex = pi;
                            pageStartIndex = startIndex;
                            pageItems.clear();
                            pageItems.addAll(itemData.subList(startIndex, endIndex));
                            if(null != adapter){
                                adapter.notifyDataSetChanged();
                            }else{
                                // With no adapter yet, one is created and attached so the page
                                // still shows.
                                adapter = new ChoiceAdapter();
                                choiceListView.setAdapter(adapter);
                            }
                            updatePageIndicator();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getStatFriendlyName() {
        return "虚拟屏列表选项";
    }

    /**
     * Recolors the header views; setting the adapter again rebinds every row, so applyTheme runs
     * with the new theme.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (titleView != null) {
            titleView.setTextColor(theme.color(R.color.c_map_navi));
        }
        if (pageIndicator != null) {
            pageIndicator.setTextColor(theme.color(R.color.c_t7));
        }
        if (lineTitle != null) lineTitle.setBackgroundColor(theme.color(R.color.c_l5));
        if (titleBg != null) titleBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virtual_map_poi_select_tittle_bg));
        if (contentBg != null) contentBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card));
        if (adapter != null) {
            choiceListView.setAdapter(adapter);
        }
    }


    /**
     * Renders pageItems, so positions are page-relative from 0 to 2.
     */
    private class ChoiceAdapter extends RecyclerView.Adapter<ViewHolder>{
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.virtual_map_multi_choice_list_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Rows get a fixed height from itemHeight as set by setItemData.
            params.height = (int)itemHeight;
            view.setLayoutParams(params);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding first resets colors through applyTheme, then the highlight is applied on top
            // for the selected row.
            ViewHolder.bindData(holder, position);
            ViewHolder.updateSelectedColor(holder, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }


    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView indexText, titleText, descriptionText;
        ConstraintLayout itemBg;
        ViewHolder(View itemView) {
            super(itemView);
            itemBg = ((ConstraintLayout) itemView.findViewById(R.id.ll_item_bg));
            indexText =  (TextView)itemView.findViewById(R.id.speech_multi_choice_index_text);
            titleText = (TextView)itemView.findViewById(R.id.speech_multi_choice_title_text);
            descriptionText = (TextView)itemView.findViewById(R.id.speech_multi_choice_description_text);
            bindClickListener(itemView);
        }

        private void bindClickListener(View itemView) {
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Turns the page-relative position into a 1-based absolute index, e.g.
                    // position 1 on pageIndex 1 gives 5.
                    int position = getBindingAdapterPosition();
                    final int selectIndex = position + 1 + pageIndex *3;
                    // With the TXZ engine the pick goes straight to customItem and no fake result
                    // is built.
                    if (EngineManager.isTxz()) {
                        if (customItem != null) {
                            customItem.setSelectIndex(selectIndex);
                        }
                    }else {
                        // While selectedIndex is above 0, further taps are ignored until
                        // resetSelectIndex sets it to -1.
                        if(selectedIndex > 0){
                            return;
                        }
                        // Stored 0-based so updateSelectedColor matches it; the raw text adds 1
                        // back.
                        selectedIndex = position + pageIndex *3;
                        VoicePresenter.getPresenter().setMultiContinueListening(true);
                        // 模拟语音识别的结果
                        SRData results = new SRData();
                        results.setRawText("第" + (selectedIndex + 1) + "个");// 设置虚假识别结果
                        //模拟识别结果
                        SRData.ASR_Result  r = new SRData.ASR_Result();
                        SRData.ResultObject object = new SRData.ResultObject();
                        object.setSerial(selectIndex+"");
                        r.setResultObject(object);
                        results.setResult(r);
                        VoicePresenter.getPresenter().fakeAsrSuccess(results);
                    }
                }
            });
        }

        static void updateSelectedColor(ViewHolder holder, int position) {
            // Highlights the row whose absolute 0-based index equals selectedIndex.
            if ((position + holder.outer().pageIndex *3) == holder.outer().selectedIndex) {
                int selectedColor = ThemeManager.get().getTheme(holder.outer().getContext()).color(R.color.c_map_navi);
                holder.indexText.setTextColor(selectedColor);
                holder.titleText.setTextColor(selectedColor);
                holder.descriptionText.setTextColor(selectedColor);
                return;
            }
            // Rows that aren't selected get the theme's default colors.
            holder.applyTheme();
        }

        static void bindData(ViewHolder holder, int position) {
            // The entry's title fills descriptionText and its description fills titleText; a null
            // value hides that view.
            final SpeechConstant.ItemEntry entry = holder.outer().pageItems.get(position);
            // The shown number is absolute and 1-based, e.g. position 0 on pageIndex 2 shows 7;
            // Locale.ENGLISH keeps ASCII digits.
            holder.indexText.setText(String.format(Locale.ENGLISH, "%d", position + 1 +  holder.outer().pageIndex *3));
            final String title = null != entry ? entry.getTitle() : null;
            if (null != title) {
                holder.descriptionText.setText(title);
                holder.descriptionText.setVisibility(VISIBLE);
            }else{
                holder.descriptionText.setVisibility(GONE);
            }
            final String description = null != entry ? entry.getDescription() : null;
            if(null != description){
                holder.titleText.setText(description);
                holder.titleText.setVisibility(VISIBLE);
            }else{
                holder.titleText.setVisibility(GONE);
            }
            // A custom item background is applied only when customItem supplies one.
            if (holder.outer().customItem != null && holder.outer().customItem.getMirrorItemBackGroundColor(holder.outer().getContext()) != null) {
                holder.itemBg.setBackground(holder.outer().customItem.getMirrorItemBackGroundColor(holder.outer().getContext()));
            }
            holder.applyTheme();
        }


        /**
         * Sets the theme's colors, bold type and row background selector.
         */
        private void applyTheme() {
            Theme theme = ThemeManager.get().getTheme(getContext());
            indexText.setTextColor(theme.color(R.color.c_t14));
            titleText.setTextColor(theme.color(R.color.c_t14));
            descriptionText.setTextColor(theme.color(R.color.c_t7));
            indexText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            itemBg.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_bg_p2_selector));
        }

        /**
         * Lets the static helpers reach the enclosing view's fields.
         */
        private VirtualMapMultiChoiceView outer() {
            return VirtualMapMultiChoiceView.this;
        }
    }
}
