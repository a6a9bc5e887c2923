/*
 * Shows a speech help screen that switches between two states held in `packed`. When packed, the
 * help panel is visible and the bottom area is x900 tall. When unpacked, the panel is hidden and
 * the bottom area is x500 tall. The constructor restores the state from SpUtil under
 * SP_HELP_STATUS_PACK and calls updateLayout. Each tap on the pack icon calls togglePack, which
 * flips the state, changes the layout and icon, and writes the new value back. onThemeChanged
 * recolours the guide and chat texts.
 */
package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.SpUtil;

public class SpeechView extends RelativeLayout implements OnThemeChangedListener {

    /**
     * Kept for inflation and for SpUtil and SettingsDao calls, including those made from the
     * static togglePack.
     */
    private Context context;
    /**
     * true means the help panel is shown with the tall bottom area. The constructor overwrites it
     * from SpUtil, defaulting to true.
     */
    private boolean packed = true;
    private ImageView speechHelpImage;
    private TextView selfChatText;
    private TextView otherChatText;
    private LinearLayout helpLayout;
    private RelativeLayout bottomLayout,chatLeftLayout,otherLayout;
    private ImageView packImage;
    private TextView guideSpeakText;
    private TextView guideSpeakText1;
    private TextView guideSpeakText2;
    private TextView guideSpeakText3;

    OnSingleClickListener jumpClick = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

        }
    };

    /**
     * Each constructor calls initViews after super, so every child field is set before any other
     * method runs. The methods use these fields without null checks.
     */
    public SpeechView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SpeechView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the XML root's layout_ attributes are not applied. addView
        // then gives it this RelativeLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_speech, null);
        addView(view);
        helpLayout = (LinearLayout) view.findViewById(R.id.ll_help);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        chatLeftLayout = (RelativeLayout) view.findViewById(R.id.rl_chat_left);
        otherLayout = (RelativeLayout) view.findViewById(R.id.rl_other);
        selfChatText = view.findViewById(R.id.tv_chat_self);
        otherChatText = view.findViewById(R.id.tv_chat_other);
        speechHelpImage = (ImageView) view.findViewById(R.id.iv_speech_help);
        guideSpeakText = (TextView) view.findViewById(R.id.tv_guide_speak);
        guideSpeakText1 = (TextView) view.findViewById(R.id.tv_guide_speak_1);
        guideSpeakText2 = (TextView) view.findViewById(R.id.tv_guide_speak_2);
        guideSpeakText3 = (TextView) view.findViewById(R.id.tv_guide_speak_3);
        packImage = (ImageView) view.findViewById(R.id.iv_pack);

        // Restores the last persisted state. Only the icon is set here; sizes and visibility
        // follow from updateLayout at the end.
        packed = SpUtil.getBoolean(context, "SP_HELP_STATUS_PACK", true);
        if(packed){
            packImage.setBackgroundResource(R.drawable.ic_unfold);
        }else {
            packImage.setBackgroundResource(R.drawable.ic_pack);
            // Only when starting unpacked: if the speech use count is below 10, the settings key
            // is raised to 10. For example, a count of 3 causes a write of 10, while a count of 12
            // causes no write.
            int count = SettingsDao.getInstance(context).querySpeechUseCnt(context);
            if(count<10){
                SettingsDao.getInstance(context).update(context, "key_speech_help_tips_show_cnt", 10);
            }
        }
        packImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Every tap goes through togglePack, which both changes the layout and persists
                // the state.
                togglePack(SpeechView.this);
            }
        });
        // Applies the sizes and help visibility that match the restored `packed` value.
        updateLayout();
    }

    /**
     * Static helper acting on the given view. It repeats the bottom-height and help-panel parts of
     * updateLayout for the new state and also swaps the icon and saves the flag. The chat bubble
     * params and max widths are left as they were.
     */
    static void togglePack(SpeechView view) {
        if (view.packed) {
            view.packed = false;
            view.helpLayout.setVisibility(GONE);
            // getDimension returns pixels as a float; the cast truncates toward zero.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) view.getResources().getDimension(R.dimen.x500));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.bottomLayout.setLayoutParams(bottomParams);
            view.packImage.setBackgroundResource(R.drawable.ic_pack);
            SpUtil.put(view.context, "SP_HELP_STATUS_PACK", false);
        } else {
            view.packed = true;
            // The bottom area grows before the help panel is shown. The panel gets the same
            // centred params with an x80 top margin that updateLayout uses.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) view.getResources().getDimension(R.dimen.x900));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.bottomLayout.setLayoutParams(bottomParams);
            view.helpLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = (int) view.getResources().getDimension(R.dimen.x80);
            view.helpLayout.setLayoutParams(params);
            view.helpLayout.setOrientation(LinearLayout.VERTICAL);
            view.helpLayout.setGravity(Gravity.CENTER_VERTICAL);

            view.packImage.setBackgroundResource(R.drawable.ic_unfold);
            SpUtil.put(view.context, "SP_HELP_STATUS_PACK", true);
        }
    }

    /**
     * Forces the short layout and hides the pack icon, help image and help panel. It does not
     * change `packed` or the stored flag. If `packed` is true, a later updateLayout shows the help
     * panel again while the pack icon stays hidden.
     */
    public void disablePack() {
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.x500));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomParams);
        packImage.setVisibility(GONE);
        speechHelpImage.setVisibility(GONE);
        helpLayout.setVisibility(GONE);
    }

    /**
     * Re-runs updateLayout, whose result depends only on `packed` and not on `landscape`.
     */
    public void onOrientationChanged(boolean landscape) {
        updateLayout();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The four guide lines share C_Text_Main. The self bubble uses C_Text_SP1 and the other
        // bubble uses C_Text_Main. These colours apply only once this callback is invoked.
        guideSpeakText.setTextColor(theme.color(R.color.C_Text_Main));
        guideSpeakText1.setTextColor(theme.color(R.color.C_Text_Main));
        guideSpeakText2.setTextColor(theme.color(R.color.C_Text_Main));
        guideSpeakText3.setTextColor(theme.color(R.color.C_Text_Main));

        selfChatText.setTextColor(theme.color(R.color.C_Text_SP1));
        otherChatText.setTextColor(theme.color(R.color.C_Text_Main));
    }

    /**
     * Each call builds fresh LayoutParams, so rules from an earlier call never carry over.
     */
    private void updateLayout() {

        if(!packed){
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.x500));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(bottomParams);
        } else {
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.x900));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(bottomParams);
        }

        // With no alignment rule, this bubble sits at the top-left of its parent with an x80 right
        // margin.
        RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParam.rightMargin = (int) getResources().getDimension(R.dimen.x80);
        chatLeftLayout.setLayoutParams(leftParam);

        RelativeLayout.LayoutParams otherParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        otherParam.leftMargin = (int) getResources().getDimension(R.dimen.x80);
        otherParam.topMargin = (int) getResources().getDimension(R.dimen.x40);
        // BELOW takes effect only if rl_chat_left is a sibling in the same RelativeLayout. The
        // bubble is also pinned to the parent's left and bottom, with an x80 left and x40 top
        // offset.
        otherParam.addRule(RelativeLayout.BELOW, R.id.rl_chat_left);
        otherParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        otherParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLayout.setLayoutParams(otherParam);

        if(!packed){
            helpLayout.setVisibility(GONE);
        } else {
            helpLayout.setVisibility(VISIBLE);
            // Same help panel params as togglePack uses, so either path yields one look.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = (int) getResources().getDimension(R.dimen.x80);
            helpLayout.setLayoutParams(params);
            helpLayout.setOrientation(LinearLayout.VERTICAL);
            helpLayout.setGravity(Gravity.CENTER_VERTICAL);

        }

        // Caps both bubbles at x600 pixels so long text wraps instead of widening them.
        selfChatText.setMaxWidth((int) getResources().getDimension(R.dimen.x600));
        otherChatText.setMaxWidth((int) getResources().getDimension(R.dimen.x600));
    }


}
