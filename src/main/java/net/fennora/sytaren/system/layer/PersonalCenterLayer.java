/*
 * Builds the personal center settings screen as a mirror layer. onCreate binds each row, attaches
 * one shared single-click listener and hides rows according to product, speech engine and stored
 * flags, while onThemeChanged restyles those rows. The shared listener turns a row tap into a new
 * layer pushed on LayerManager, an OTA check, or a call into ActivityBridge. The account card
 * switches between a login prompt and the stored avatar and name in setLoginState, which runs on
 * theme change and on every resume. Voice commands reach mvwSuccess and become posted clicks on
 * the same rows, so spoken and tapped actions share one path.
 */
package net.fennora.sytaren.system.layer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.mirror.SpeechVoiceResourceSelectLayer;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

public class PersonalCenterLayer extends BaseLayer implements IVoiceController {
    /**
     * Matched with matches(), so the whole recognized text must fit. Alternation binds loosest, so
     * the optional first group only prefixes the second group, and the bare third group matches on
     * its own.
     */
    private static final Pattern LOGIN =
            Pattern.compile("(打开)?(登录)|(注册)");
    /**
     * Whole-text match with an optional leading group, so both the short phrase and the prefixed
     * phrase open the voice assistant row.
     */
    private static final Pattern VOICE_ASSISTANT =
            Pattern.compile("(打开)?语音助手");
    private static final Pattern FIX_CARD =
            Pattern.compile("(打开)?应用卡片排序");
    private ImageView vHeadIcon;
    private TextView vName;
    private ImageView vArrowCard;
    private ImageView vArrowVoiceAssistant,ivArrowVoiceResource;
    private ImageView vArrowSort;
    private ImageView vArrowUpdate;
    private ImageView vArrowInfo,iv_theme_mode;
    private TextView vVoiceAssistant,tvVoiceResource;
    private TextView vInfo;
    private TextView vSort;
    private TextView vUpdate;
    private TextView vVolume;
    private TextView vThemeMode;
    private ViewGroup vCard;
    private ViewGroup fl_volume,flVoiceResource;
    private ViewGroup vVoiceAssistantRoot;
    private ImageView iv_arrow_volume;
    private ViewGroup vSortRoot;
    private ViewGroup vUpdateRoot;
    private ViewGroup vInfoRoot;
    private ViewGroup vWallpaperItem;
    private TextView vWallpaperText;
    private ImageView vWallpaperMore;
    private RelativeLayout vThemeModeRoot;
    private LayerStandardTitleView titleView;

    /**
     * Every clickable row uses this listener, and so do the clicks that mvwSuccess posts. Each
     * branch tests the clicked view's id, and a view id not listed here does nothing.
     */
    private final OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.ll_card) {
                // A stored token means the user is already logged in, so the card does nothing.
                // setLoginState also disables the card in that state, but this check keeps the
                // login layer closed when a click reaches the listener anyway, such as one posted
                // from mvwSuccess.
                if (!TextUtils.isEmpty(Accounts.getToken(getContext())))
                    return;
                LayerManager.get().add(new MirrorLoginLayer());
            } else if (v.getId() == R.id.fl_voice_assistant) {
                // The same row opens a different settings layer depending on which speech engine
                // EngineManager reports. The voice resource row below branches the same way.
                if (EngineManager.isTxz()) {
                    LayerManager.get().add(new MirrorTxzVoiceSettingLayer());
                } else {
                    LayerManager.get().add(new VoiceSettingLayer());
                }
            } else if (v.getId() == R.id.rl_sort) {
                LayerManager.get().add(new FixCardLayer());
            } else if (v.getId() == R.id.rl_upadte) {
                // Runs the OTA query rather than opening a layer directly. OtaLayer opens only if
                // the query finds something.
                checkEcUpdate();
            } else if (v.getId() == R.id.rl_info) {
                ActivityBridge.getImpl().toCommonInfoLayer(null, getContext());
            } else if (v.getId() == R.id.fl_volume) {
                LayerManager.get().add(new MirrorSetVolumeLayer());
            } else if (v.getId() == R.id.rl_theme_mode) {
                LayerManager.get().add(new MirrorShowModeLayer());
            } else if (v.getId() == R.id.fl_voice_resource) {
                if (EngineManager.isTxz()) {
                    LayerManager.get().add(new SpeechVoiceResourceSelectLayer());
                } else {
                    LayerManager.get().add(new VoicePacketsLayer());
                }
            } else if (v.getId() == R.id.rl_wallpaper) {
                LayerManager.get().add(new WallpaperLayer());
            }
        }
    };

    @Override
    public String TAG() {
        return "PersonalCenterLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_personal_center;
    }

    /**
     * Reapplies themed colors and drawables to every row. It dereferences the view fields bound in
     * onCreate, so it relies on onCreate having run first.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        vCard.setBackground(theme.drawable(getContext(), R.drawable.theme_mirror_card_bg));
        vName.setTextColor(theme.color(R.color.c_t12));
        vArrowCard.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        vThemeMode.setTextColor(theme.color(R.color.c_t12));
        vVoiceAssistant.setTextColor(theme.color(R.color.c_t12));
        tvVoiceResource.setTextColor(theme.color(R.color.c_t12));
        vArrowVoiceAssistant.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        ivArrowVoiceResource.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        vVolume.setTextColor(theme.color(R.color.c_t12));
        vSort.setTextColor(theme.color(R.color.c_t12));
        vArrowSort.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        vUpdate.setTextColor(theme.color(R.color.c_t12));
        vArrowUpdate.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        vInfo.setTextColor(theme.color(R.color.c_t12));
        vArrowInfo.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        // Also refreshes the head icon, because the logged-out placeholder drawable depends on the
        // theme.
        setLoginState(theme);

        vVoiceAssistantRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        flVoiceResource.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        vSortRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        vUpdateRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        vInfoRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        vThemeModeRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        fl_volume.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        iv_arrow_volume.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        iv_theme_mode.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        vWallpaperItem.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        vWallpaperText.setTextColor(theme.color(R.color.c_t12));
        vWallpaperMore.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
    }

    /**
     * Binds the views and wires the listener, then decides visibility. The later checks only hide
     * rows and never show them again, so a row hidden by any check stays hidden.
     */
    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        vCard = root.findViewById(R.id.ll_card);
        vCard.setOnClickListener(mClickListener);
        vHeadIcon = root.findViewById(R.id.iv_icon);
        vName = root.findViewById(R.id.tv_name);
        vArrowCard = root.findViewById(R.id.iv_arrow_card);
        vThemeModeRoot = root.findViewById(R.id.rl_theme_mode);
        vThemeMode = root.findViewById(R.id.tv_theme_mode);
        iv_theme_mode = root.findViewById(R.id.iv_theme_mode);
        vThemeModeRoot.setOnClickListener(mClickListener);

        vVoiceAssistant = root.findViewById(R.id.tv_voice_assistant);
        tvVoiceResource = root.findViewById(R.id.tv_voice_resource);
        vArrowVoiceAssistant = root.findViewById(R.id.iv_arrow_voice_assistant);
        ivArrowVoiceResource = root.findViewById(R.id.iv_arrow_voice_resource);
        vVolume = root.findViewById(R.id.tv_volume);
        vSort = root.findViewById(R.id.tv_sort);
        vArrowSort = root.findViewById(R.id.iv_arrow_sort);
        vUpdate = root.findViewById(R.id.tv_upadte);
        vArrowUpdate = root.findViewById(R.id.iv_arrow_upadte);
        vInfo = root.findViewById(R.id.tv_info);
        vArrowInfo = root.findViewById(R.id.iv_arrow_info);
        titleView = root.findViewById(R.id.title_view);

        vVoiceAssistantRoot = root.findViewById(R.id.fl_voice_assistant);
        vVoiceAssistantRoot.setOnClickListener(mClickListener);
        fl_volume = root.findViewById(R.id.fl_volume);
        fl_volume.setOnClickListener(mClickListener);
        iv_arrow_volume = root.findViewById(R.id.iv_arrow_volume);
        vSortRoot = root.findViewById(R.id.rl_sort);
        vSortRoot.setOnClickListener(mClickListener);
        vUpdateRoot = root.findViewById(R.id.rl_upadte);
        vUpdateRoot.setOnClickListener(mClickListener);
        vInfoRoot = root.findViewById(R.id.rl_info);
        vInfoRoot.setOnClickListener(mClickListener);
        flVoiceResource = root.findViewById(R.id.fl_voice_resource);
        flVoiceResource.setOnClickListener(mClickListener);
        vWallpaperItem = root.findViewById(R.id.rl_wallpaper);
        vWallpaperText = root.findViewById(R.id.tv_wallpaper);
        vWallpaperMore = root.findViewById(R.id.iv_wallpaper);
        vWallpaperItem.setOnClickListener(mClickListener);
        // The OTA row shows only when the stored flag is true. A missing key defaults to false,
        // which hides the row.
        boolean supportOta = SpUtil.getBoolean(getContext(), "KEY_SUPPORT_OTA", false);
        vUpdateRoot.setVisibility(supportOta ? View.VISIBLE : View.GONE);
        boolean support = EngineManager.getSupportSettings().supportSpeechWakeup();
        vVoiceAssistantRoot.setVisibility(support ? View.VISIBLE : View.GONE);
        // The voice resource row's visibility is decided here only under iFlytek. The stored
        // engine value defaults to 2, and 2 hides the row, as does a disconnected projection. With
        // any other engine the layout's own visibility stands.
        if (EngineManager.isIFlytek()) {
            boolean isSupport = SpUtil.getInt(getContext(), "KEY_SPEECH_ENGINE", 2) != 2 && MediaProjectService.getInstance().isProjectionConnected();
            flVoiceResource.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }
        if (PXCService.getInstance(getContext()).getPXCForCar().isDAProduct()) {
            vThemeModeRoot.setVisibility(View.GONE);
        }
        // The volume row is hidden in every case, even though its listener and theming are still
        // set up.
        fl_volume.setVisibility(View.GONE);
        // Ford builds drop the account card and the theme mode row, and they use the plain setting
        // title instead of the other title.
        if (Config.isFord()) {
            vCard.setVisibility(View.GONE);
            vThemeModeRoot.setVisibility(View.GONE);
            titleView.setTitle(R.string.setting);
        } else {
            titleView.setTitle(R.string.ec_setting);
        }
        // Runs after the Ford branch, and either condition on its own is enough to hide the card.
        if (!KeyConfig.get().supportLogin()) {
            vCard.setVisibility(View.GONE);
        }
    }

    /**
     * Needs an open network, otherwise it only shows a toast. The loading overlay shown here is
     * dismissed in the callback before either outcome. A null list counts as empty, so an update
     * is offered when either list has at least one entry; for example, 0 updates and 1 cached
     * entry still opens OtaLayer.
     */
    private void checkEcUpdate() {
        if (NetUtils.isOpenNetWork(getContext())) {
            MirrorLoadingUtils.show(getContext());
            OtaManager.get().requestOtaUpdate(((updateList, cacheList) -> {
                MirrorLoadingUtils.dismiss();
                if ((updateList != null && updateList.size() > 0) || (cacheList !=null && cacheList.size()>0)) {
                    LayerManager.get().add(new OtaLayer());
                } else {
                    MToast.show(R.string.ota_not_has_update);
                }
            }));
        } else {
            MToast.show(R.string.stander_network_avoid);
        }
    }

    /**
     * Refreshes the card on each resume, so a login finished in a layer pushed above this one
     * shows when the user returns. It uses the current theme from ThemeManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLoginState(ThemeManager.get().getTheme(getContext()));
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Two states, chosen by whether the stored token is empty. Logged out: the card is enabled,
     * the listener is re-attached, and the themed placeholder head and the login text show. Logged
     * in: the card is disabled, Glide loads the avatar URL with the themed placeholder as the
     * error drawable, and the stored user name shows. The arrow is hidden in both states.
     */
    private void setLoginState(Theme theme) {
        if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            vCard.setEnabled(true);
            vCard.setOnClickListener(mClickListener);
            vHeadIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_head));
            vName.setText(R.string.system_user_login_text_login);
            vArrowCard.setVisibility(View.GONE);
        } else {
            vCard.setEnabled(false);
            String url = Accounts.getUserAvatar(getContext());
            RequestOptions options = new RequestOptions()
                    .error(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_head));
            // Converted from 25dp, so the avatar's rounded corners keep the same physical size on
            // every screen density.
            final int radius = ScreenUtils.dp2px(getContext(), 25);
            Glide.with(getContext()).load(url).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(vHeadIcon);
            vName.setText(Accounts.getUserName(getContext()));
            vArrowCard.setVisibility(View.GONE);
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[] {"usercenter_home"};
    }

    /**
     * Returns true when the recognized text matched one of the patterns and was handled, and false
     * to let other handlers take it. The checks run in order, so the BACK pattern is tried before
     * the others.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text = " + text);
        if (BACK.matcher(text).matches()) {
            LayerManager.get().pressMirrorBack();
            return true;
        } else if (LOGIN.matcher(text).matches()) {
            // Posting runs the click later on the UI thread, through the same mClickListener as a
            // tap, so the login guard and the layer pushes apply unchanged.
            vCard.post(() -> vCard.performClick());
            return true;
        } else if (VOICE_ASSISTANT.matcher(text).matches()) {
            vVoiceAssistantRoot.post(() -> vVoiceAssistantRoot.performClick());
            return true;
        } else if (FIX_CARD.matcher(text).matches()) {
            vSortRoot.post(() -> vSortRoot.performClick());
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

}
