/*
 * Shows a home-screen card that subscribes itself to the default EventBus when it is built and
 * unsubscribes in onDestroy. A host that drops the card without calling onDestroy therefore leaves
 * it registered with the bus. Tapping the card background first checks a permission helper; if the
 * check fails, it opens DangerousPermissionFragment through ActivityBridge with a from_which value
 * of 0. Pair events posted to the bus arrive on the main thread in onEventMainThread. onResume
 * moves its work onto the main thread through CBThreadPoolExecutor.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.permission.DangerousPermissionFragment;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatCard extends AbstractHomeCardView implements IHomeCard {

    private Context context;
    private View cardBackground;
    private boolean bottomClickEnabled = true;

    public WechatCard(Context context) {
        this(context, null);
        this.context = context;
    }

    public WechatCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public WechatCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout before registerListeners, which looks up the background and the
        // bottom layout and would otherwise get null views.
        FrameLayout.inflate(context, R.layout.card_wechat, this);
        ImageView imageMute = findViewById(R.id.iv_mute);
        cardBackground = findViewById(R.id.view_card_bg);
        ImageView icon = findViewById(R.id.iv_icon);
        TextView title = findViewById(R.id.tv_title);
        View rlWechat = findViewById(R.id.view_card_bg);
        registerListeners();
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.WECHAT;
    }

    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        // Posts the resume work to the main thread, so onResume can be called from any thread.
        CBThreadPoolExecutor.runOnMainThread(this::onMainThreadResume);
    }

    private void onMainThreadResume() {
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in registerListeners; without it, the bus keeps a reference
        // to this card and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void topClick() {
        // Guarded so a top click is simply skipped if the background view was not found in the
        // inflated layout.
        if (cardBackground != null) {
            cardBackground.performClick();
        }
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    private void registerListeners() {
        // EventBus requires the registered class to have at least one @Subscribe method; here
        // onEventMainThread meets that requirement.
        EventBus.getDefault().register(this);
        cardBackground.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // When the permission check fails, the tap is turned into navigation to the
                // permission fragment, and the bundle's from_which is 0.
                if (!DangerPermissionCheckHelper.wechatPermissionSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_which", 0);
                    ActivityBridge.getImpl().replaceFragment(new DangerousPermissionFragment(), bundle);
                    return;
                }

            }
        });
        View bottomCustomRLayout = findViewById(R.id.rl_bottom_wechat);
        bottomCustomRLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (bottomClickEnabled) {
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pair pair) {
        if (((int) pair.first) == 0) {
            boolean hasAudioPermission = (boolean) pair.second;
        }
    }

    public void onEasyConnectChanged(boolean isConnected) {

    }

}
