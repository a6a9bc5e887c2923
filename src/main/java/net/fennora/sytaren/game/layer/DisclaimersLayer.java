/*
 * Shows the game disclaimer text with a "do not show again" checkbox, then leads on to the game
 * area. Tapping the checkbox row flips the box and stores its state in SpUtil under
 * GameCenterLayer.NOT_SHOW_AGAIN. The confirm button stores that state once more, then replaces
 * this layer with the login layer when there is no account token, or with GameCenterLayer when
 * there is one.
 */
package net.fennora.sytaren.game.layer;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.layer.MirrorLoginLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

public class DisclaimersLayer extends BaseLayer {
    public static final String TAG = "DisclaimersLayer";
    private CheckBox cbMirrorType;
    private TextView knownButton;
    private TextView contentView;
    private TextView notNotifyView;
    /**
     * Starts empty and is only stored and returned through setGame_url and getGame_url.
     */
    private String game_url = "";
    @NonNull
    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        // Portrait and landscape use separate layouts, and both must contain every view id that
        // onCreate looks up.
        if (OrientationManager.get().isPort(getContext())) {
            return R.layout.mirror_game_disclaimers_port;
        }
        return R.layout.mirror_game_disclaimers_land;
    }


    @Override
    public void onCreate(@NonNull View view) {
        super.onCreate(view);
        cbMirrorType = view.findViewById(R.id.cb_mirror_type);
        notNotifyView = view.findViewById(R.id.tv_not_notify);
        knownButton = view.findViewById(R.id.tv_i_known);
        contentView = view.findViewById(R.id.content_textview);
        // Lets the disclaimer text scroll inside its TextView when it is longer than the visible
        // area.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        knownButton.setOnClickListener(this::onKnownClick);
        // The whole row acts as the toggle, so the click flips the box by hand and writes the new
        // state at once; true means the user asked not to see the notice again.
        view.findViewById(R.id.rl_mirror_type).setOnClickListener(view1-> {
            cbMirrorType.setChecked(!cbMirrorType.isChecked());
            boolean showdialog = cbMirrorType.isChecked();
            SpUtil.put(getContext(),net.fennora.sytaren.game.layer.GameCenterLayer.NOT_SHOW_AGAIN,showdialog);
            L.d(TAG,"not_show_again checked= "+showdialog);
        });
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        contentView.setTextColor(theme.color(R.color.c_t12));
        knownButton.setTextColor(theme.color(R.color.c_t3));
        knownButton.setBackground(theme.drawable(getContext(),R.drawable.theme_bg_radius_3_button));
        notNotifyView.setTextColor(theme.color(R.color.c_t13));
        cbMirrorType.setBackground(theme.drawable(getContext(),R.drawable.theme_ivi_third_ic_checkbox));
    }

    private void onKnownClick(View v) {
        boolean showdialog = cbMirrorType.isChecked();
        SpUtil.put(getContext(),net.fennora.sytaren.game.layer.GameCenterLayer.NOT_SHOW_AGAIN,showdialog);
        // A null or empty token means no signed-in account, so login comes first; replace swaps
        // this layer out for the next one.
        if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_LOGIN_ACTION", 12);
            LayerManager.get().replace(new MirrorLoginLayer(), bundle);
        }else {
            GameCenterLayer layer = new GameCenterLayer();
            LayerManager.get().replace(layer);
        }
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getGame_url() {
        return game_url;
    }

}
