/*
 * Hosts the search entry screen: a search box that opens XmlySearchResultLayer, and below it the
 * saved search history, or an empty view when there is none. History is stored through SpUtil
 * under one key as a JSON array of strings, newest first and capped at 20, using the static load,
 * save and clear helpers. onResume reloads the history into a fresh XmlyHistoryAdapter each time,
 * and this layer receives that adapter's row taps and clear requests through its callback
 * interface. Voice keywords arrive as MusicSpeechModel events while the layer is registered with
 * EventBus between onCreate and onDestroy, and both voice keywords and history taps are saved back
 * into the history.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverXmlySearch;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorCommonEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlySearchLayer extends MusicChildLayer implements XmlySearchHistoryAdapterCallback {
    private static final String SP_XMLY_HISTORY_KEY = "sp_xmly_history_key";
    /**
     * The same instance is handed to the adapter, so adapter positions index it directly; it is
     * replaced on each loadHistoryData.
     */
    private List<String> mHistoryList;
    private ImageView imgBack;
    private MirrorCommonEmptyView vEmptyView;
    private ViewGroup vHistoryRoot;
    private RecyclerView vHistory;
    private EditText mInput;
    private View mInputBg;
    private ImageView vSearchIcon;

    private void loadHistoryData() {
        mHistoryList = loadXmlyHistoryData(getContext());
        // Null covers a missing or empty stored string, and an empty parsed array is treated the
        // same way.
        if (mHistoryList == null || mHistoryList.isEmpty()) {
            vEmptyView.setContent(R.string.search_no_history, 3);
            vHistoryRoot.setVisibility(View.GONE);
        } else {
            vEmptyView.setVisibility(View.GONE);
            vHistoryRoot.setVisibility(View.VISIBLE);
            // A new adapter is built on each load instead of updating the old one, so the list
            // always reflects the stored order.
            XmlyHistoryAdapter adapter = new XmlyHistoryAdapter(getContext(), mHistoryList);
            adapter.setAdapterCallback(this);
            vHistory.setAdapter(adapter);
            vHistory.setVisibility(View.VISIBLE);
        }
    }

    public static void clearXmlyHistoryData(Context context) {
        SpUtil.remove(context, SP_XMLY_HISTORY_KEY);
    }

    /**
     * Returns null rather than an empty list when nothing is stored, so callers must check for
     * null.
     */
    public static List<String> loadXmlyHistoryData(Context context) {
        String jString = SpUtil.getString(context, SP_XMLY_HISTORY_KEY, null);
        if (TextUtils.isEmpty(jString)) {
            return null;
        }
        return GsonUtils.parseArray(jString, String.class);
    }

    /**
     * Example: with ["a","b","c"] stored, saving "b" removes it to give ["a","c"], then inserts it
     * at the front, giving ["b","a","c"].
     */
    public static void saveXmlyHistoryData(Context context, String data) {
        String jString = SpUtil.getString(context, SP_XMLY_HISTORY_KEY, null);
        List<String> list;
        if (TextUtils.isEmpty(jString)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtils.parseArray(jString, String.class);
        }
        // A stored string that parses to null stops here without writing, so the existing value is
        // left as it was.
        if (list == null) {
            L.e("saveXmlyHistoryData", "list is null");
            return;
        }
        // A match is removed before inserting, so a repeated term moves to the front instead of
        // appearing twice. Stopping after one match is enough as long as the list was only ever
        // written by this method.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(data, iterator.next())) {
                iterator.remove();
                break;
            }
        }
        list.add(0, data);
        // Keeps the 20 newest: once a 21st term is inserted at the front, subList(0,20) drops the
        // entry now at index 20, the oldest.
        String res = list.size() <= 20 ?  GsonUtils.toJson(list) : GsonUtils.toJson(list.subList(0,20));
        SpUtil.put(context, SP_XMLY_HISTORY_KEY, res);
    }

    @Override
    public String TAG() {
        return "XmlySearchLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[0];
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xmly_music_search_mirror;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        imgBack = (ImageView) view.findViewById(R.id.iv_back);
        mInputBg = view.findViewById(R.id.bg_input);
        vHistoryRoot = (ViewGroup) view.findViewById(R.id.ll_history);
        vEmptyView = (MirrorCommonEmptyView) view.findViewById(R.id.empty_view);
        vHistory = (RecyclerView) view.findViewById(R.id.rv_qq_history);
        vSearchIcon = view.findViewById(R.id.iv_search);
        mInput = view.findViewById(R.id.et_input);
        mInput = view.findViewById(R.id.et_input);
        mInput.setHint(R.string.search_text);
        OutlineProvider.clipRoundRect(mInputBg, R.dimen.r_3);
        imgBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerManager.get().pressMirrorBack();
            }
        });
        // Tapping either the input or its background opens XmlySearchResultLayer for a result,
        // with request code 1.
        OnSingleClickListener goToListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Refused with a toast while the screen is off or locked, unless the car side
                // reports that it supports input.
                if (ScreenBrightnessUtils.isScreenOffOrLocked() && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
                    MToast.show(R.string.not_support_operation_unlock_screen);
                    return;
                }
                LayerManagerImpl fragmentLayerManager = getFragmentLayerManager();
                if (fragmentLayerManager != null) {
                    fragmentLayerManager.startForResult(new XmlySearchResultLayer(), 1);
                }
            }
        };
        mInput.setOnClickListener(goToListener);
        mInputBg.setOnClickListener(goToListener);
        vHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice processor and init listener are detached only when a processor exists.
        if (slaverXmlySearch != null) {
            VoicePresenter.getPresenter().removeProcessor(slaverXmlySearch);
            VoicePresenter.getPresenter().removeOnInitComplete(onInitCompleteEvent);
            // The presenter itself is destroyed only when VoiceStateProxy reports no pending wait
            // for a layer.
            if (!VoiceStateProxy.get().isWaitToLayer()) {
                VoicePresenter.getPresenter().destroy(false);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so it can start a layer directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicSpeechModel speechModel) {
        if (speechModel == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("key_words", speechModel.getKeyWord());
        // The keyword and a fromVoice flag are passed as arguments to the result layer.
        bundle.putBoolean("fromVoice", true);
        LayerManagerImpl fragmentLayerManager = getFragmentLayerManager();
        if (fragmentLayerManager != null) {
            fragmentLayerManager.startForResult(new XmlySearchResultLayer(), bundle, 1);
        }
        // Resets the stored ALBUM_XMLY_LIST_MODE value to an empty string before the keyword is
        // recorded.
        SpMusicUtil.put(getContext(), "ALBUM_XMLY_LIST_MODE", "");
        saveXmlyHistoryData(getContext(), speechModel.getKeyWord());
    }


    @Override
    public void onClickHistoryItem(int index) {
        // The network check comes first, so an offline tap neither opens a result layer nor
        // reorders the history.
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        String tmp = null;
        if (mHistoryList != null) {
            // The index is always below mHistoryList.size(), because the clear row is a different
            // holder type that never reports here.
            tmp = mHistoryList.get(index);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_words", tmp);
        LayerManagerImpl fragmentLayerManager = getFragmentLayerManager();
        if (fragmentLayerManager != null) {
            // Uses add rather than startForResult, unlike the search box and voice paths.
            fragmentLayerManager.add(new XmlySearchResultLayer(), bundle);
        }
        // Tapping "c" in ["a","b","c"] stores ["c","a","b"]; the visible list reorders at the next
        // reload in onResume.
        saveXmlyHistoryData(getContext(), tmp);
    }

    @Override
    public void onClearHistory() {
        // Nothing is cleared unless the user confirms in the dialog.
        MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setContent(R.string.are_you_sure_clear_history);
            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    // Only the stored value and the views change; mHistoryList keeps its entries
                    // until the next loadHistoryData.
                    vHistory.setVisibility(View.GONE);
                    clearXmlyHistoryData(getContext());
                    vEmptyView.setContent(R.string.search_no_history, 3);
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows terms that were saved while XmlySearchResultLayer was on
        // top.
        loadHistoryData();
    }

    @Override
    public boolean mvwSuccess(String inputText, IProcessInterceptor interceptor) {
        return false;
    }

    private SlaverXmlySearch slaverXmlySearch;

    /**
     * Attaches the voice processor only when initialization came from the SEARCH_XMLY source, and
     * detaches it for every other source.
     */
    private VoicePresenter.IOnInitCompleteEvent onInitCompleteEvent = new VoicePresenter.IOnInitCompleteEvent() {
        @Override
        public void onInitComplete(VoicePresenter voicePresenter, SpeechSource from) {
            if (from == SpeechSource.SEARCH_XMLY) {
                voicePresenter.addProcessor(slaverXmlySearch);
            } else {
                voicePresenter.removeProcessor(slaverXmlySearch);
            }
        }
    };

    @Override
    public void onThemeChanged(Theme theme) {
        if (Config.isFord()) {
            getView().setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_layer_img_search_default));
        }
        imgBack.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        mInputBg.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        mInput.setHintTextColor(theme.color(net.fennora.sytaren.common.R.color.c_t2));
        mInput.setTextColor(theme.color(R.color.c_t1));
        vSearchIcon.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_common_searchbar_ic_search));
        vEmptyView.onThemeChanged(theme);
        // Both adapters read the theme during bind, so a full rebind is what recolors the existing
        // history rows.
        if (vHistory.getAdapter() != null) {
            vHistory.getAdapter().notifyDataSetChanged();
        }
    }
}
