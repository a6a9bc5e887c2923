/*
 * Shows the game center page with two game tiles, sizes the tile icons from the container's
 * measured size, and starts a game after a warning dialog. Both tiles share one click listener. It
 * records which tile was hit and shows the warning. On confirm it checks the network and requests
 * the game address through GameBziManager. A usable address adds a MirrorGamePage and pauses
 * music. NOT_SHOW_AGAIN is the preference key that the disclaimer layer writes.
 */
package net.fennora.sytaren.game.layer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.GameBziManager;
import net.fennora.sytaren.common.httpapi.response.GameBziReaponse;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterLayer extends BaseLayer {
    public static final String TAG = "GameCenterLayer";
    /**
     * Preference key for the disclaimer's "do not show again" choice, written through SpUtil by
     * DisclaimersLayer.
     */
    public static final String NOT_SHOW_AGAIN = "game_disclaimers_not_show_again";

    @NonNull
    @Override
    public String TAG() {
        return TAG;
    }

    private View pageBg;
    private LayerStandardTitleView titleView;
    private View fightLandloadBlock;
    private View happyFishingBlock;
    /**
     * Starts at the value the click handler gives the fishing tile, which is the tile left visible
     * after layout; every tile click overwrites it.
     */
    private int selectedGameId = 818;
    private int gameType = 2;

    /**
     * OnSingleClickListener serves both tiles, so any view id other than happy_fishing_block is
     * treated as the other tile.
     */
    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.happy_fishing_block) {
                selectedGameId = 818;
            } else {
                selectedGameId = 911;
            }
            // The factory may return null, and then the click does nothing more.
            MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.warning);
                dialog.setContent(R.string.warning_content);
                dialog.setEnterText(R.string.go_game);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        // The network is checked only when the user confirms; with no network a
                        // toast is shown and no request is made.
                        if (NetUtils.isOpenNetWork(getContext())) {
                            GameBziManager bziManager = new GameBziManager();
                            bziManager.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<GameBziReaponse>() {
                                @Override
                                public void onFailure(Throwable e, String responseString) {
                                    L.d(TAG, "GameBziManager onFailure" + responseString);
                                    if (!TextUtils.isEmpty(responseString)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseString);
                                            String message = jsonObject.optString(jsonObject.optString("message"));
                                            if (TextUtils.isEmpty(message)) {
                                                MToast.show(R.string.game_load_failure);
                                            } else {
                                                MToast.show(message);
                                            }
                                        } catch (JSONException ee) {
                                            ee.printStackTrace();
                                            MToast.show(R.string.game_load_failure);
                                        }
                                    } else {
                                        L.e(TAG, e.getMessage());
                                        MToast.show(R.string.game_load_failure);
                                    }
                                }

                                @Override
                                public void onSuccess(GameBziReaponse result, String jsonString) {
                                    // The result is handed to the main thread before layers are
                                    // added or toasts shown, since both are UI work.
                                    CBThreadPoolExecutor.runOnMainThread(() -> {
                                        if (result != null) {
                                            String gameUrl = result.getFishing_game_url();
                                            // A null result, a null address or an empty address
                                            // all fall through to the failure toast below; only a
                                            // non-empty address opens the game.
                                            if (gameUrl != null && gameUrl.length() > 0) {
                                                L.d(TAG, "GameBziManager gameurl" + gameUrl);
                                                MirrorGamePage layer = new MirrorGamePage();
                                                // The URL is set before the layer is added because
                                                // MirrorGamePage loads it in onCreate.
                                                layer.setGameUrl(gameUrl);
                                                LayerManager.get().add(layer);
                                                // Music is paused only once the page has been
                                                // opened, and the return skips the failure toast.
                                                pauseMusicForGame();
                                                return;
                                            }
                                        }
                                        MToast.show(R.string.game_load_failure);
                                    });
                                }
                            });
                            // Starts the request; its outcome arrives through the listener set
                            // above.
                            bziManager.fishing();

                        } else {
                            MToast.show(getContext(), R.string.stander_network_avoid);
                        }
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * 打开游戏的进程，暂停音乐播放
     */
    private void pauseMusicForGame() {
        // Each lookup may yield null, and any null leaves playback untouched.
        MusicPlayingManager playingManager = MusicPlayingManager.get();
        if (playingManager != null) {
            MusicPlaying musicPlaying = playingManager.getMusicPlaying();
            if (musicPlaying != null) {

                // Music of type "qplay" is paused through QQMusicApi. Other sources get playPause
                // only when isOriginalPlaying reports them playing, so the call is never made on a
                // player that is not playing.
                if (TextUtils.equals(musicPlaying.getCurrentMusicType(), "qplay")) {
                    QQMusicApi.getInstance(getContext()).pause("GAME");
                } else {
                    boolean isOriginalMusicPlaying = MusicPlayerStatusManager.isOriginalPlaying();
                    if (isOriginalMusicPlaying) {
                        musicPlaying.playPause("GAME");
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Picks the portrait or landscape layout; the sizing code in onCreate branches on the same
        // check.
        if (OrientationManager.get().isPort(getContext())) {
            return R.layout.layer_game_center_port;
        }
        return R.layout.layer_game_center_land;
    }

    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
        titleView = view.findViewById(R.id.title_view);
        fightLandloadBlock = view.findViewById(R.id.ec_fight_the_landload_block);
        happyFishingBlock = view.findViewById(R.id.happy_fishing_block);
        pageBg = view.findViewById(R.id.page_bg);
        ddzText = view.findViewById(R.id.text_ddz);
        hlbyText = view.findViewById(R.id.text_hlby);
        // Both tiles share clickListener, which tells them apart by view id.
        fightLandloadBlock.setOnClickListener(clickListener);
        happyFishingBlock.setOnClickListener(clickListener);
        View parentContainer = view.findViewById(R.id.parent_container);
        ImageView ddzIcon = view.findViewById(R.id.icon_ddz);
        ImageView hlbyIcon = view.findViewById(R.id.icon_hlby);
        // Sizing waits 30 ms so the container has been measured. Before measurement,
        // getMeasuredWidth and getMeasuredHeight return 0, and every size below would collapse.
        view.postDelayed(() -> {
            if (OrientationManager.get().isPort(getContext())) { // 竖屏
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ddzIcon.getLayoutParams();
                // In portrait the icon edge is 23% of the container width less 16 px, with 8 px
                // side margins; a 616 px container gives 600 * 0.23 = 138 px.
                params1.width = (int) ((parentContainer.getMeasuredWidth() - 16) * 0.23);
                params1.height = (int) ((parentContainer.getMeasuredWidth() - 16) * 0.23);
                params1.setMargins(8, 0, 8, 8);
                ddzIcon.setLayoutParams(params1);

                double width = (parentContainer.getMeasuredWidth() - 16);
                double icon_size = width * 0.23;
                // Each tile is the icon plus its 16 px of side margins, and the leftover width is
                // split into four equal gaps around three slots. For width 600: item 154, margin
                // (600 - 462) / 4 = 34.5, which truncates to 34.
                double item_size = icon_size + 16;
                int margin = (int) ((width - (item_size) * 3) / 4.0);
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) fightLandloadBlock.getLayoutParams();
                params2.width = (int) item_size;
                params2.setMargins(margin, 24, 0, 0);
                fightLandloadBlock.setLayoutParams(params2);
                fightLandloadBlock.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) hlbyIcon.getLayoutParams();
                params3.width = (int) icon_size;
                params3.height = (int) icon_size;
                params3.setMargins(8, 0, 8, 8);
                hlbyIcon.setLayoutParams(params3);

                ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) happyFishingBlock.getLayoutParams();
                params4.width = (int) item_size;
                params4.setMargins(margin, 24, 0, 0);
                happyFishingBlock.setLayoutParams(params4);

            } else {
                ViewGroup.LayoutParams params1 = ddzIcon.getLayoutParams();
                // In landscape each icon is a square of 40% of the container height, for example
                // 120 px in a 300 px container; tile widths and margins stay as the layout sets
                // them.
                params1.width = (int) (parentContainer.getMeasuredHeight() * 0.4);
                params1.height = (int) (parentContainer.getMeasuredHeight() * 0.4);
                ddzIcon.setLayoutParams(params1);

                ViewGroup.LayoutParams params2 = hlbyIcon.getLayoutParams();
                params2.width = (int) (parentContainer.getMeasuredHeight() * 0.4);
                params2.height = (int) (parentContainer.getMeasuredHeight() * 0.4);
                hlbyIcon.setLayoutParams(params2);
            }
            // Runs after either branch, so fightLandloadBlock always ends hidden and only
            // happyFishingBlock shows, whatever the portrait branch set.
            fightLandloadBlock.setVisibility(View.GONE); // 隐藏斗地主
            happyFishingBlock.setVisibility(View.VISIBLE);
        }, 30);


    }

    /**
     * Declared after onCreate but assigned there; onThemeChanged needs both to be non-null.
     */
    private TextView ddzText;
    private TextView hlbyText;

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        // All views recolored here are assigned in onCreate, so this must not run before it.
        titleView.onThemeChanged(theme);
        pageBg.setBackgroundColor(theme.color(R.color.c_bg));
        hlbyText.setTextColor(theme.color(R.color.c_t12));
        ddzText.setTextColor(theme.color(R.color.c_t12));
    }

}
