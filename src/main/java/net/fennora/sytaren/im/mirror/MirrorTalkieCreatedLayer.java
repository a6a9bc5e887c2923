/*
 * Screen shown after a talk room is created: it shows the new room number with its digits spaced
 * out and a join button that moves on to a talk screen. onCreate binds the views and reads the
 * roomId argument, onThemeChanged recolors the icon, texts and button from the active Theme, and
 * getLayoutId picks a portrait or landscape layout from the current orientation. Joining swaps
 * this layer out through LayerManager.replace.
 */
package net.fennora.sytaren.im.mirror;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * 创建房间成功界面
 */

public class MirrorTalkieCreatedLayer extends BaseLayer {

    private ImageView ivIcon;
    private TextView tipsText;
    private TextView roomNumberText;
    private Button joinButton;
    /**
     * Room id from the roomId argument; stays null when the argument is missing or empty.
     */
    private String roomId;

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        LinearLayout linearLayout = v.findViewById(R.id.ll_root);
        ivIcon = v.findViewById(R.id.iv_ico);
        tipsText = v.findViewById(R.id.tv_tips);
        roomNumberText = v.findViewById(R.id.tv_room_number);
        joinButton = v.findViewById(R.id.btn_join);
        Bundle bundle = getArguments();
        String roomId;
        // The assignment inside the condition reads the argument once; a missing bundle or empty
        // id only logs, leaving the room number text unset while the join button still works.
        if (bundle != null && !TextUtils.isEmpty(roomId = bundle.getString("roomId"))) {
            this.roomId = roomId;
            // separate the digits of the room number with spaces
            int len = roomId.length();
            String newRoomId = "";
            for (int i = 0; i < len; i++) {
                char c = this.roomId.charAt(i);
                // The last digit gets no trailing space, e.g. 4821 becomes 4 8 2 1.
                if (i == (len - 1)){
                    newRoomId = newRoomId + c;
                } else {
                    newRoomId = newRoomId + c + " ";
                }
            }
            roomNumberText.setText(newRoomId);
        } else {
            L.p(TAG(), "必须携带roomId参数");
        }
        joinButton.setOnClickListener(singleClickListener);
    }

    @Override
    public String TAG() {
        return "MirrorTalkieCreatedLayer";
    }

    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isPort(getContext())) {
            return R.layout.layer_talkie_created_port;
        } else {
            return R.layout.layer_talkie_created;
        }
    }

    private OnSingleClickListener singleClickListener = new OnSingleClickListener(1000) {
        @Override
        public void onSingleClick(View v) {
            if (v == joinButton) {
                // Goes to the navigation layer only when navigation is running and the SDK is not
                // set to start talk directly; otherwise opens the map layer with Type 5.
                if (NaviDataManager.isOnNavigation() && !KeyConfig.sdkConfig().isDirectStartTalkie()) {
                    LayerManager.get().replace(new NaviLayer());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Type", 5);
                    LayerManager.get().replace(new AMapLayer(), bundle);
                }
            }
        }
    };

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        Drawable success = theme.drawable(getContext(), R.drawable.theme_ivi_common_img_success);
        ivIcon.setImageDrawable(success);
        tipsText.setTextColor(theme.color(R.color.c_t2));
        roomNumberText.setTextColor(theme.color(R.color.c_t1));
        joinButton.setTextColor(theme.color(R.color.c_t3));
        joinButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
    }
}
