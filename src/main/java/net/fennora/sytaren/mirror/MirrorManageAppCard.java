/*
 * Home card that opens the phone app management screen, plus static topClick entry points that
 * decide which layer to show. onCreate inflates a layout for the current orientation, binds the
 * views and routes a block click to topClick(true). topClick picks between a
 * PhoneMirrorAppManagerLayer path and a TwinSpaceMoreAppLayer path from KeyConfig, the product
 * type and PalaceGridThirdAppHelper. Each path returns early when its target layer is already on
 * top of LayerManager, so repeated taps do not stack copies.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.PhoneMirrorAppManagerLayer;
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer;
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorManageAppCard extends IMirrorCard {
    private View block;
    private TextView titleView;
    private ImageView iconView;

    public MirrorManageAppCard(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!OrientationManager.get().isLand(getContext())) {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_port, this);
        } else {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_land, this);
        }
        block = findViewById(R.id.v_block);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.phone_app_manager);
        // The block's id is replaced with v_manager_app once it has been looked up by v_block.
        block.setId(R.id.v_manager_app);
        block.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorManageAppCard.topClick(true);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "应用管理");
            }
        });
        // The icon must be found before the onThemeChanged call below, which sets its drawable.
        iconView = (ImageView) findViewById(R.id.iv_icon);
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @NonNull
    @Override
    public String getRecordedString() {
        // Unlike the other cards, the recorded string is a fixed literal rather than one derived
        // from getCardType.
        return "blank";
    }

    @NonNull
    @Override
    public IHomeType getCardType() {
        return IHomeType.APP;
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_appmanage));
        titleView.setTextColor(theme.color(R.color.c_t1));
        block.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
    }


    /**
     * Passing false means the supportMotoHome clause can never hold. The manager branch is then
     * reached only for a DA product or when the helper accepts false.
     */
    public static void topClick() {
        MirrorManageAppCard.topClick(false);
    }

    public static void topClick(boolean addApp) {
        // Example: supportMotoHome true with addApp true takes the manager branch even when the
        // other two checks are false. addApp false on a non-DA product, with the helper returning
        // false, falls to the twin-space branch.
        if ((KeyConfig.get().supportMotoHome() && addApp) || MediaProjectService.getInstance().isDAProduct() || PalaceGridThirdAppHelper.supportDisplayThirdApp(addApp)) {
            if (LayerManager.get().getTop() instanceof PhoneMirrorAppManagerLayer) {
                L.e("MirrorManageAppCard", "skip add when top is MirrorManagerAppNewLayer");
                return;
            }
            L.d("MirrorManageAppCard", "topClick -> LayerManager.get().add(new MirrorManagerAppNewLayer())");
            // With moto home support, the manager layer is pushed on top of the current stack.
            // Otherwise the request goes through DialogTips with the safe-drive flag set.
            if (KeyConfig.get().supportMotoHome()) {
                LayerManager.get().add(new PhoneMirrorAppManagerLayer());
            } else {
                DialogTips dialogTips = new DialogTips();
                dialogTips.setShowSafeDrive(true);
                // In that case the layer is created only inside this runnable, which clears the
                // stack with replaceAll. Nothing changes here unless the runnable is run.
                dialogTips.setSureRunnable(() -> {
                    LayerManager.get().replaceAll(new PhoneMirrorAppManagerLayer());
                });
                dialogTips.setOpenSource(1);
                dialogTips.setOpenApp(false);
                OpenAndSafeDriveAppState.getInstance().openSafe(ActivityStackManager.getInstance().getLastRemainActivity(), dialogTips);
            }
        } else {
            if (LayerManager.get().getTop() instanceof TwinSpaceMoreAppLayer) {
                L.e("MirrorManageAppCard", "skip add when top is TwinSpaceMoreAppLayer");
                return;
            }
            L.d("MirrorManageAppCard", "topClick -> LayerManager.get().replaceAll(new TwinSpaceMoreAppLayer())");
            // replaceAll clears the stack before the twin-space layer is shown; the VM background
            // layer is requested only after that.
            LayerManager.get().replaceAll(new TwinSpaceMoreAppLayer());
            MirrorVMCard.showVmBackGroundLayer();
        }
    }
}
