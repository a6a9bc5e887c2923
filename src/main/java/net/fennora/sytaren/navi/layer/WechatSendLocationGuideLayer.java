package net.fennora.sytaren.navi.layer;

import android.view.View;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;

/**
 * Explains how to send a destination from WeChat to the car: share the location to the app's
 * official account, then it shows up on the map. The back button closes the guide.
 */
public class WechatSendLocationGuideLayer extends BaseLayer {

    @Override
    public String TAG() {
        return "WechatSendLocationGuideLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_wechat_send_location_guide;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // The layout must hold iv_back, or this throws NullPointerException.
        view.findViewById(R.id.iv_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
