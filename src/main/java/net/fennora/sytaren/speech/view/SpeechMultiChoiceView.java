/*
 * A list panel lets the user pick one entry from several speech recognition results. The pick can
 * come from a spoken ordinal wake word, a tap on a row, or the wheel keys. Each path feeds the
 * choice back to VoicePresenter as a fake recognition result with a 1-based serial, or as raw text
 * alone for cancel. ChoiceAdapter draws rows from the shared fields itemEntries, customItem and
 * currentIndex. The key handlers, paging and voice callbacks change those fields and then refresh
 * the adapter. The wake-word listener is registered in every constructor through initViews and
 * removed in onDetachedFromWindow.
 */
package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class SpeechMultiChoiceView extends FrameLayout implements OnWrcKeyListener, OnThemeChangedListener {

    public static final String TAG = "SpeechMultiChoiceView";
    private Context                              context                = null;
    private LayoutInflater                       layoutInflater         = null;
    private ListView                             listView               = null;
    private TextView                             titleView              = null;
    private TextView                             subtitleView           = null;
    private ImageView                            backButton             = null;
    private List<SpeechConstant.ItemEntry>       itemEntries            = null;
    private SpeechConstant.CustomItem            customItem             = null;
    private ChoiceAdapter                        adapter                = null;
    /**
     * Index of the confirmed choice, or -1 while nothing is chosen. A tap, the right-down key or
     * setSelectedByVoice sets it, and resetSelectIndex clears it. While it is set, further taps
     * are ignored and back no longer sends a cancel.
     */
    private int                                  selectedIndex          = -1;
    /**
     * Row that is highlighted and spoken. It is 0-based, moved by the wheel keys and paging, and
     * compared against position in getView.
     */
    private int                                  currentIndex           = 0;
    /**
     * 1-based page number used only by refreshItemData and recomputed in onOrientationChanged.
     */
    private int                                  currentPage            = 1;
    private boolean                              detached               = false;
    /**
     * Rows per page, 3 in portrait and 6 in landscape. initViews overwrites the initial 3 with 6.
     */
    private int                                  pageSize               = 3;
    /**
     * speechIcon and voiceView are shown one at a time. onOrientationChanged swaps them, and the
     * voice feedback methods below only act when voiceView is the visible one.
     */
    private ImageView speechIcon;
    private VoiceView voiceView;

    private MVWListener mvwListener = new MVWListener() {
        @Override
        public List<String> getMvwWords() {
            return Arrays.asList("第一个", "第二个", "第三个", "第四个", "第五个");
        }

        @Override
        public boolean mvwSuccess(final String cmd, IProcessInterceptor mvwHandler) {
            // The five wake phrases map in order to serials 1 through 5. Any other command leaves
            // value at -1 and returns false, so the command is not handled here.
            int value = -1;
            if ("第一个".equalsIgnoreCase(cmd)) {
                value = 1;
            } else if ("第二个".equalsIgnoreCase(cmd)) {
                value = 2;
            } else if ("第三个".equalsIgnoreCase(cmd)) {
                value = 3;
            } else if ("第四个".equalsIgnoreCase(cmd)) {
                value = 4;
            } else if ("第五个".equalsIgnoreCase(cmd)) {
                value = 5;
            }
            if (value > 0) {
                // Builds the same fake result shape as a tap or the right-down key. A serial of 3
                // yields raw text with 3 inside and a result object with serial "3".
                VoicePresenter.getPresenter().setMultiContinueListening(true);
                SRData srData = new SRData();
                srData.setRawText("第" + value + "个");
                SRData.ASR_Result asr_result = new SRData.ASR_Result();
                SRData.ResultObject resultObject = new SRData.ResultObject();
                resultObject.setSerial(value + "");
                asr_result.setResultObject(resultObject);
                srData.setResult(asr_result);
                VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                return true;
            }
            return false;
        }

        @Override
        public String getStatFriendlyName() {
            return "语音多结果选择";
        }


    };

    public int getmSelectedIndex() {
        return selectedIndex;
    }


    /**
     * Sends a raw-text-only cancel result, with no result object, only when no entry was chosen
     * yet. It always reports the back press as handled.
     */
    public boolean onBackPressed(){
        VoicePresenter.getPresenter().setMultiContinueListening(true);
        if(selectedIndex == -1) {
            SRData srData = new SRData();
            srData.setRawText("取消");
            VoicePresenter.getPresenter().fakeAsrSuccess(srData);
        }
        return true;
    }

    /**
     * Caches the child views of a default row so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        public TextView  indexText;
        public ImageView headImage;
        public TextView  titleText;
        public TextView  subtitleText;
        public TextView  descriptionText;
    }

    /**
     * Reads the outer fields live rather than taking a copy. notifyDataSetChanged after a change
     * to itemEntries, customItem or currentIndex is therefore enough to redraw.
     */
    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemEntries != null ? itemEntries.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return itemEntries != null ? itemEntries.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View theView = convertView;
            // A custom item binds the whole row itself. If itemEntries is null on this path,
            // convertView is returned as is and only the highlight below is applied.
            if(customItem != null) {
                if(itemEntries != null) {
                    theView = customItem.bindView(getContext(), itemEntries.get(position), position, convertView);
                }
            }
            else {
                // Rows are inflated once and reused through the ViewHolder tag; a recycled row
                // shows its texts again when the new entry has them.
                if(theView == null) {
                    if(layoutInflater != null) {
                        theView = layoutInflater.inflate(R.layout.speech_multi_choice_list_item_default, null);
                        ViewHolder viewHolder = new ViewHolder();
                        viewHolder.indexText = theView.findViewById(R.id.speech_multi_choice_index_text);
                        viewHolder.headImage = theView.findViewById(R.id.speech_multi_choice_head_image);
                        viewHolder.titleText = theView.findViewById(R.id.speech_multi_choice_title_text);
                        viewHolder.subtitleText = theView.findViewById(R.id.speech_multi_choice_subtitle_text);
                        viewHolder.descriptionText = theView.findViewById(R.id.speech_multi_choice_description_text);
                        theView.setTag(viewHolder);
                    }
                }
                SpeechConstant.ItemEntry itemEntry = null;
                if(itemEntries != null) {
                    itemEntry = itemEntries.get(position);
                }
                ViewHolder viewHolder = (ViewHolder) theView.getTag();
                // Row numbers shown to the user are 1-based, so position 0 shows "1", which
                // matches the spoken ordinals.
                viewHolder.indexText.setText(String.format(Locale.ENGLISH,"%d", position + 1));
                ImageView imageView = viewHolder.headImage;
                if(itemEntry != null) {
                    // The head image becomes visible only when getDrawable returns a
                    // ColorDrawable. Otherwise, when hasDrawable is true, its visibility stays
                    // whatever the recycled row had.
                    if(itemEntry.hasDrawable(position)) {
                        Drawable drawable = itemEntry.getDrawable(imageView);
                        if(drawable != null && (drawable instanceof ColorDrawable)) {
                            imageView.setVisibility(VISIBLE);
                        }
                    }
                    else {
                        imageView.setVisibility(GONE);
                    }
                }
                TextView titleText = viewHolder.titleText;
                String titleStr = null;
                if(itemEntry != null) {
                    titleStr = itemEntry.getTitle();
                }
                if(titleStr != null) {
                    titleText.setText(titleStr);
                    titleText.setVisibility(VISIBLE);
                }
                else {
                    titleText.setVisibility(GONE);
                }
                TextView subtitleText = viewHolder.subtitleText;
                String subtitleStr = null;
                if(itemEntry != null) {
                    subtitleStr = itemEntry.getSubTitle();
                }
                if(subtitleStr != null) {
                    subtitleText.setText(subtitleStr);
                    subtitleText.setVisibility(VISIBLE);
                }
                else {
                    subtitleText.setVisibility(GONE);
                }

                TextView descriptionText = viewHolder.descriptionText;
                String descriptionStr = null;
                if(itemEntry != null) {
                    descriptionStr = itemEntry.getDescription();
                }
                if(descriptionStr != null) {
                    descriptionText.setText(descriptionStr);
                    descriptionText.setVisibility(VISIBLE);
                }
                else {
                    descriptionText.setVisibility(GONE);
                }
                // Colours are reapplied on every bind, so a theme change picked up through
                // notifyDataSetChanged recolours the rows already on screen.
                Theme phontTheme = ThemeManager.get().getPhoneTheme();
                viewHolder.indexText.setTextColor(phontTheme.color(R.color.C_Text_Main));
                viewHolder.titleText.setTextColor(phontTheme.color(R.color.C_Text_Main));
                viewHolder.subtitleText.setTextColor(phontTheme.color(R.color.C_Text_Scend));
                viewHolder.descriptionText.setTextColor(phontTheme.color(R.color.C_Text_Focus));
            }

            if(theView != null) {
                Theme phontTheme = ThemeManager.get().getPhoneTheme();
                // The only visible highlight is this background, because initViews sets a
                // transparent list selector.
                if (position == currentIndex) {
                    theView.setBackgroundColor(phontTheme.color(R.color.C_List_Sel));
                } else {
                    theView.setBackgroundColor(phontTheme.color(R.color.C_List_Bg));
                }
            }
            return theView;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // While BaseProjectableActivity reports a view switch, the whole teardown is skipped. The
        // wake-word listener stays registered and detached stays false.
        if(BaseProjectableActivity.sSwitchingView.get())return;
        super.onDetachedFromWindow();
        detached = true;
        MVWPresenter.getInstance().removeMVMCommandListener(mvwListener);
    }
    /**
     * Every constructor stores the context before initViews, which needs it to inflate the layout.
     */
    public SpeechMultiChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SpeechMultiChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SpeechMultiChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Confirms the highlighted row. It records it as selectedIndex and sends its 1-based serial,
     * so currentIndex 2 sends serial "3".
     */
    @Override
    public boolean onRightDownKey(int i) {
        VoicePresenter.getPresenter().setMultiContinueListening(true);
        selectedIndex = currentIndex;
        SRData srData = new SRData();
        srData.setRawText("第" + (currentIndex+1) + "个");
        SRData.ASR_Result asr_result = new SRData.ASR_Result();
        SRData.ResultObject resultObject = new SRData.ResultObject();
        resultObject.setSerial((currentIndex+1)+"");
        asr_result.setResultObject(resultObject);
        srData.setResult(asr_result);
        VoicePresenter.getPresenter().fakeAsrSuccess(srData);
        if(itemEntries != null && itemEntries.size() != 0) {
            itemEntries.get(0).hasDrawable(0);
        }
        return false;
    }

    /**
     * Ignored once detached. With entries present it moves the highlight forward and wraps past
     * the end, so with 4 entries index 3 goes to 0.
     */
    @Override
    public boolean onRightUpKey(int i) {
        if(detached)return false;
        if(itemEntries != null && itemEntries.size() != 0) {
            if (++currentIndex > itemEntries.size() - 1) {
                currentIndex = 0;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (listView != null) {
                listView.setSelection(currentIndex);
            }
            // The text is read now and captured, so the queued speech uses the entry highlighted
            // at key time even if currentIndex moves before playback.
            final String content = itemEntries.get(currentIndex).ttsContent();
            // Recognition is ended and continuous listening switched off before the entry is read
            // aloud. The icon goes back to its idle image.
            VoicePresenter.getPresenter().endASR();
            VoicePresenter.getPresenter().setMultiContinueListening(false);
            speechIcon.setImageResource(R.drawable.dialog_speech_normal);
            // Falls back to the application instance when no view context was kept.
            TTSPresenter.getPresenter(context == null ? MainApplication.getInstance() : context).addEntry(new TTSPlayEntry() {
                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    L.i(TAG,"------------"+itemEntries.size()+"----------"+currentIndex);
                    return content;
                }
            });
        }
        return false;
    }

    /**
     * The centre key does nothing here and returns 0.
     */
    @Override
    public int onCenterKey(int i) {
        return 0;
    }

    /**
     * Routes through the back button's click listener, so the left-down key behaves like a tap on
     * back.
     */
    @Override
    public boolean onLeftDownKey(int i) {
        if(backButton != null) {
            backButton.performClick();
        }
        return false;
    }

    /**
     * Ignored once detached. With entries present it moves the highlight backward and wraps, so
     * index 0 with 4 entries goes to 3.
     */
    @Override
    public boolean onLeftUpKey(int i) {
        if(detached)return false;
        if(itemEntries != null && itemEntries.size() != 0) {
            if (--currentIndex < 0) {
                currentIndex = itemEntries.size() - 1;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (listView != null) {
                listView.setSelection(currentIndex);
            }
            final String content = itemEntries.get(currentIndex).ttsContent();
            VoicePresenter.getPresenter().endASR();
            VoicePresenter.getPresenter().setMultiContinueListening(false);
            speechIcon.setImageResource(R.drawable.dialog_speech_normal);
            TTSPresenter.getPresenter(context == null ? MainApplication.getInstance() : context).addEntry(new TTSPlayEntry() {
                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return TTS_SPEAK_LEVEL.SELF;
                }

                @Override
                public String ttsContentHead() {
                    return content;
                }
            });
        }
        return false;
    }

    /**
     * The mini keys are not used by this view.
     */
    @Override
    public int onMiniCenterKey(int i) {
        return -1;
    }

    @Override
    public boolean onMiniLeftKey(int i) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int i) {
        return false;
    }

    /**
     * Redraws the rows so getView picks up the new theme colours.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the view from its layout and defaults to the landscape setup of 6 rows with the
     * static icon.
     */
    private void initViews() {
        if(context != null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(layoutInflater != null) {
                View rootView = layoutInflater.inflate(R.layout.speech_multi_choice_list, null);
                listView = rootView.findViewById(R.id.speech_multi_choice_listview);
                if(listView != null) {
                    // A transparent selector hides the list's own press and selection drawable,
                    // leaving getView's background as the only highlight.
                    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
                titleView = rootView.findViewById(R.id.speech_multi_choice_tv_title);
                subtitleView = rootView.findViewById(R.id.speech_multi_choice_tv_subtitle);
                backButton = rootView.findViewById(R.id.speech_multi_choice_iv_back);
                speechIcon = rootView.findViewById(R.id.speech_multi_choice_iv_speech);
                if(backButton != null) {
                    backButton.setOnClickListener(backClickListener);
                }
                voiceView = rootView.findViewById(R.id.speech_voice);
                addView(rootView);
                pageSize = 6;
                speechIcon.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.GONE);
            }
        }
        // Registers even when context is null and nothing was inflated. onDetachedFromWindow is
        // the matching removal.
        MVWPresenter.getInstance().addMVMCommandListener(mvwListener);
    }

    /**
     * Forwards the back tap to the hosting BaseActivity's back handling. Nothing happens when the
     * context is not a BaseActivity.
     */
    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v.getId() == R.id.speech_multi_choice_iv_back) {
                if(context instanceof BaseActivity) {
                    ((BaseActivity)context).onBackPressed();
                }
            }
        }
    };

    /**
     * Replaces the data list every time. The adapter is kept and only refreshed when it exists and
     * the given item is the same object as the customItem field set by setCustomItemView.
     * Otherwise a new adapter and a new click listener bound to this item are installed.
     */
    public void setItemData(final SpeechConstant.CustomItem item, List<SpeechConstant.ItemEntry> dataList) {
        itemEntries = dataList;
        if(adapter != null && customItem == item) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new ChoiceAdapter();
        if(listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OnItemSingleClickListener(600) {
                @Override
                public void onItemSingleClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // On the isTxz engine a tap stops current speech and hands the 1-based row to
                    // the custom item, when one was given. selectedIndex is not touched on this
                    // path.
                    if(EngineManager.isTxz()){
                        if(item != null){
                            TTSPresenter.getPresenter(context).stopSpeak();
                            item.setSelectIndex(i+1);
                        }
                    } else {
                        // On other engines only the first tap counts until resetSelectIndex clears
                        // selectedIndex. That tap sends the row's 1-based serial as a fake
                        // recognition result.
                        if (selectedIndex < 0) {
                            selectedIndex = i;
                            VoicePresenter.getPresenter().setMultiContinueListening(true);
                            SRData srData = new SRData();
                            srData.setRawText("第" + (i + 1) + "个");
                            SRData.ASR_Result asr_result = new SRData.ASR_Result();
                            SRData.ResultObject resultObject = new SRData.ResultObject();
                            resultObject.setSerial((i + 1) + "");
                            asr_result.setResultObject(resultObject);
                            srData.setResult(asr_result);
                            VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                            if (itemEntries != null && itemEntries.size() != 0) {
                                itemEntries.get(0).hasDrawable(0);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only stored. The adapter reads it on the next bind, and setItemData compares against it to
     * decide whether to reuse the adapter.
     */
    public void setCustomItemView(SpeechConstant.CustomItem customItem) {
        this.customItem = customItem;
    }

    public void setCustomSubTitle(String subTitle) {
        if(subtitleView != null) {
            subtitleView.setText(subTitle);
        }
    }

    public void setCustomTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Clears the choice at once. The list refresh runs on the UI thread and only when the context
     * is a BaseActivity, and it scrolls back to the current highlight.
     */
    public void resetSelectIndex(){
        L.e(TAG,"-----------resetSelectIndex----------" + currentIndex);
        selectedIndex = -1;
        if(context instanceof BaseActivity) {
            ((BaseActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                        if(currentIndex > adapter.getCount() && listView != null) {
                            listView.setSelection(0);
                        }
                        if (listView != null) {
                            listView.setSelection(currentIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Pages the highlight by one page. type 1 goes forward, -1 goes back and 0 does nothing. The
     * result is 0 when moved, 1 on the last page, -1 on the first page, and 3 when only one page
     * exists.
     */
    public int refreshItemData(int type,int pos){
        //type 1:显示下一页数据 type -1:显示上一页数据
        //return 0:正常 return -1:已是第一页 return 1:已是最后一页 return 3:只有一页
        if(type != 0) {
            // The page count rounds up. For example 14 entries at 6 per page gives 14/6+1 = 3
            // pages, while 12 entries give exactly 2.
            int totalPage = 0;
            if(itemEntries != null) {
                if(itemEntries.size() % pageSize == 0){
                    totalPage = itemEntries.size() / pageSize;
                }else{
                    totalPage = itemEntries.size() / pageSize +1;
                }
            }


            if(type == 1) {
                if(currentPage == totalPage){
                    if(totalPage ==1){
                        return 3;
                    }else{
                        return 1;
                    }

                }else{
                    // Jumps to the first row of the next page. When that would leave fewer than a
                    // page of rows below it, it pulls back so the last page is full. With 14
                    // entries and 6 per page, page 2 starts at 12, which is clamped to 8.
                    currentIndex =currentPage * pageSize;
                    if(itemEntries != null && currentIndex > itemEntries.size() - pageSize){
                        currentIndex = itemEntries.size() - pageSize;
                    }
                    currentPage ++;
                    if(currentPage >= totalPage){
                        currentPage = totalPage;
                    }
                }
            }else{
                if(type == -1) {
                    if(currentPage == 1){
                        if(totalPage ==1){
                            return 3;
                        }else{
                            return -1;
                        }
                    }else{
                        // Jumps to the first row of the previous page. From page 3 with 6 per
                        // page, currentIndex becomes 6 and the page becomes 2.
                        currentIndex = (currentPage-2) * pageSize;
                        currentPage --;
                        if(currentPage  <= 0){
                            currentPage = 0;
                        }
                    }

                }else{
                    return 0;
                }

            }

            L.e(TAG, "-----------refreshItemData----------");

            // The state above changes on the caller's thread. The redraw and scroll are posted to
            // the UI thread, and only when the context is a BaseActivity.
            if(context instanceof BaseActivity) {
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if(listView != null) {
                            listView.setSelection(currentIndex);
                        }
                    }
                });
            }
        }
        return 0;
    }

    /**
     * Portrait shows 3 rows and the animated voice view, landscape 6 rows and the static icon. The
     * page is recomputed from the highlight, so index 8 in portrait gives page 8/3+1 = 3. At index
     * 0 the page is left unchanged.
     */
    public void onOrientationChanged(boolean isPortrait) {
        if(isPortrait){
            pageSize = 3;
            voiceView.setVisibility(View.VISIBLE);
            speechIcon.setVisibility(View.GONE);
        }else{
            pageSize = 6;
            speechIcon.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
        }
        if(currentIndex != 0) {
            currentPage = currentIndex / pageSize + 1;
        }
    }

    /**
     * selectedIndex is set immediately on the caller's thread. The highlight moves to the same row
     * only inside the posted UI-thread task, and only when the context is a BaseActivity.
     */
    public void setSelectedByVoice(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if(context instanceof BaseActivity) {
            ((BaseActivity)context).runOnUiThread(() -> {
                currentIndex = selectedIndex;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (listView != null) {
                    listView.setSelection(this.selectedIndex);
                }
            });
        }
    }

    /**
     * The voice feedback methods forward only while voiceView is visible, which is the portrait
     * layout. In landscape they return without doing anything.
     */
    public void recognizeEnd() {
        if (voiceView.getVisibility() != View.VISIBLE) {
            return;
        }
        voiceView.recognizeEnd();
    }

    public void recognizingVoice() {
        if (voiceView.getVisibility() != View.VISIBLE) {
            return;
        }
        voiceView.recognizingVoice();
    }

    public void executeMonitoring(int value) {
        if (voiceView.getVisibility() != View.VISIBLE) {
            return;
        }
        voiceView.recordingVoice(value);
    }
}
