/*
 * Fragment that shows a voice-driven multiple-choice screen by hosting a SpeechMultiChoiceView and
 * forwarding work to it. newInstance stores the title, subtitle, custom item and entries in
 * fields, onAttach keeps the activity as the context, and onCreateView inflates the layout and
 * pushes the stored data into the view through set(). After that, recognition states, voice
 * selections, progress, theme changes and hardware key events are passed straight to the same
 * view. Back and center keys also close speech fragments through ActivityBridge.
 */
package net.fennora.sytaren.speech;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.view.SpeechMultiChoiceView;
import net.fennora.sytaren.theme.Theme;

public final class SpeechMultiFragment extends BaseFragment implements OnWrcKeyListener {

    /**
     * These four fields are written only by newInstance and read by set() when the view is built;
     * refreshData sends new data to the view without updating them.
     */
    private String title;
    private String subTitle;
    private SpeechConstant.CustomItem customItem;
    private List<SpeechConstant.ItemEntry> itemEntries;
    private SpeechMultiChoiceView choiceView;
    private ImageView speechIconView;
    /**
     * Activity stored in onAttach and used by onCreateView to build its own inflater, so onAttach
     * must run before the view is created.
     */
    private Context context;

    /**
     * Assigns the fields directly, without an arguments Bundle; itemEntries keeps a reference to
     * the caller's list, which onDestroyView later empties.
     */
    public static SpeechMultiFragment newInstance(String title, String subTitle, SpeechConstant.CustomItem customItem, List<SpeechConstant.ItemEntry> itemEntries) {
        SpeechMultiFragment fragment = new SpeechMultiFragment();
        fragment.title = title;
        fragment.subTitle = subTitle;
        fragment.customItem = customItem;
        fragment.itemEntries = itemEntries;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

    }

    /**
     * Each forwarding method from here on does nothing while choiceView is null, which is the case
     * before onCreateView has run or when the layout lacks the view.
     */
    public void recognizeEnd() {
        if (choiceView != null) {
            choiceView.recognizeEnd();
        }
    }

    public void recognizingVoice() {
        if (choiceView != null) {
            choiceView.recognizingVoice();
        }
    }

    /**
     * Swaps the speech icon between its selected and normal drawables; it has no effect if the
     * icon was not found inside choiceView.
     */
    public void monitorSelect(boolean select) {
        if (this.speechIconView != null) {
            if (select) {
                this.speechIconView.setImageResource(R.drawable.dialog_speech_select);
            } else {
                this.speechIconView.setImageResource(R.drawable.dialog_speech_normal);
            }
        }
    }


    /**
     * Returns whatever the view reports, or -1 when no view exists yet.
     */
    public int refreshItemData(int itemIndex, int percent) {

        if (choiceView != null) {
            return choiceView.refreshItemData(itemIndex, percent);
        } else {
            return -1;
        }
    }

    /**
     * Unlike set(), this does not call setCustomItemView, so the custom item view keeps its
     * original content and only the item data receives the new customItem.
     */
    public void refreshData(String title, String subTitle, SpeechConstant.CustomItem customItem, List<SpeechConstant.ItemEntry> itemEntries) {

        if (choiceView != null) {
            choiceView.setCustomTitle(title);
        }
        if (choiceView != null) {
            choiceView.setCustomSubTitle(subTitle);
        }
        if (choiceView != null) {
            choiceView.setItemData(customItem, itemEntries);
        }
    }

    public void setSelectedByVoice(int index) {
        if (choiceView != null) {
            choiceView.setSelectedByVoice(index);
        }
    }

    public void resetSelectIndex() {
        if (choiceView != null) {
            choiceView.resetSelectIndex();
        }
    }

    public void monitoring(int progress) {
        if (choiceView != null) {
            choiceView.executeMonitoring(progress);
        }
    }

    /**
     * Pops whatever fragment the bridge has on top, without checking that it is this one.
     */
    public void exitSpeechMultiFragment() {
        ActivityBridge.getImpl().popTopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the stored context instead of the supplied inflater, with no parent, so
        // container is not used.
        LayoutInflater lf = LayoutInflater.from(context);
        View rootView = lf.inflate(R.layout.fragment_speech_multi, null, false);

        choiceView = rootView.findViewById(R.id.speechmultiView);
        if (choiceView != null) {
            // The icon is looked up inside choiceView, so it stays null whenever choiceView is
            // missing.
            speechIconView = choiceView.findViewById(R.id.speech_multi_choice_iv_speech);
        }

        set(customItem, title, subTitle, itemEntries);

        return rootView;
    }

    /**
     * The custom item view is set up before the title, subtitle and item data are applied.
     */
    private void set(SpeechConstant.CustomItem customItem, String title, String subTitle, List<SpeechConstant.ItemEntry> itemEntries) {

        if (choiceView != null) {
            choiceView.setCustomItemView(customItem);
        }
        if (choiceView != null) {
            choiceView.setCustomTitle(title);
        }
        if (choiceView != null) {
            choiceView.setCustomSubTitle(subTitle);
        }
        if (choiceView != null) {
            choiceView.setItemData(customItem, itemEntries);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (choiceView != null) {
            choiceView.onThemeChanged(theme);
        }
    }

    @Override
    public String getSelfTag() {
        return "SpeechMultiFragment";
    }

    /**
     * Each key handler forwards to the view but returns false, whatever the view does with the
     * key.
     */
    @Override
    public boolean onLeftDownKey(int keyCode) {
        if (choiceView != null) {
            choiceView.onLeftDownKey(keyCode);
        }
        return false;
    }

    @Override
    public boolean onLeftUpKey(int keyCode) {
        if (choiceView != null) {
            choiceView.onLeftUpKey(keyCode);
        }
        return false;
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        if (choiceView != null) {
            choiceView.onRightDownKey(keyCode);
        }
        return false;
    }

    @Override
    public boolean onRightUpKey(int keyCode) {
        if (choiceView != null) {
            choiceView.onRightUpKey(keyCode);
        }
        return false;
    }

    @Override
    public int onMiniCenterKey(int keyCode) {
        return -1;
    }

    /**
     * The mini-left key reuses the left-down handling; the mini-right and mini-center keys are not
     * forwarded.
     */
    @Override
    public boolean onMiniLeftKey(int keyCode) {
        if (choiceView != null) {
            choiceView.onLeftDownKey(keyCode);
        }
        return false;
    }

    @Override
    public boolean onMiniRightKey(int keyCode) {
        return false;
    }

    /**
     * Inside a BaseActivity, back destroys the voice session and pops every speech fragment before
     * the view's own back result is returned; without a view, nothing is closed and false is
     * returned.
     */
    @Override
    public boolean onBackPressed() {
        if (choiceView != null) {
            if (mActivity instanceof BaseActivity) {
                VoiceStateProxy.get().destroyVoice();
                ActivityBridge.getImpl().popAllSpeechFragment();
            }
            return choiceView.onBackPressed();
        }
        return false;
    }

    @Override
    public int onCenterKey(int keyCode) {
        // The center key closes every speech fragment and reports 0, without involving the view.
        ActivityBridge.getImpl().popAllSpeechFragment();
        return 0;
    }


    @Override
    public void onDestroyView() {
        // Clears the list passed to newInstance in place, so the caller's list is emptied too;
        // choiceView is not reset here.
        super.onDestroyView();
        speechIconView = null;
        if (itemEntries != null) {
            itemEntries.clear();
        }
        itemEntries = null;
    }
}
