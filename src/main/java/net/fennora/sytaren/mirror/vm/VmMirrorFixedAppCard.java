/*
 * Card for a fixed built-in entry rather than an installed app. Its card type, recorded string,
 * name and image all come from init. onCreate must run before init, because init writes straight
 * into the views that onCreate looks up. A click passes the same ADB guide and ROM gates as the
 * app card, plus a check that the VM is running. It then calls topClick, which here only logs and
 * is public so a subclass can override it.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmLoadingLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class VmMirrorFixedAppCard extends IVmMirrorCard {

    /**
     * Set only by init; getCardType and getRecordedString return null until then.
     */
    private IHomeType homeType;
    private String recordedString;
    private int appNameId;
    private int imageResId;

    private ImageView iconView;
    private TextView nameView;

    public VmMirrorFixedAppCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return homeType;
    }

    @Override
    public String getRecordedString() {
        return recordedString;
    }

    /**
     * Writes directly to nameView and iconView, so calling this before onCreate fails on null
     * views.
     */
    public void init(final IHomeType iHomeType, final String recordedString, final int appNameId, final int imageResId) {
        this.homeType = iHomeType;
        this.recordedString = recordedString;
        this.appNameId = appNameId;
        this.imageResId = imageResId;
        L.d("VmMirrorFixedAppCard", "init: mIHomeType=" + homeType + " ,mRecordedString=" + this.recordedString + " ,mAppNameId=" + this.appNameId + " ,mImageResId=" + this.imageResId);
        nameView.setText(this.appNameId);
        iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), this.imageResId));
    }

    @Override
    public void onClickBlock() {
        super.onClickBlock();

        if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
            LayerManager.get().replaceAll(new AdbGuideLayer());
            return;
        }

        if (VmFlowManager.getInstance().isRomNotDownloaded()) {
            LayerManager.get().replaceAll(new VmLoadingLayer());
            return;
        }

        // Unlike VmMirrorAppCard, which does this check inside openApp, the running check happens
        // here before topClick.
        if (!VMBridge.getImpl().isRunning()) {
            MToast.show(MainApplication.getInstance().getString(R.string.vm_initializing));
            return;
        }

        // This is the subclass hook; the base version below only logs.
        topClick();

        // The analytics label resolves appNameId, so init must have been given a valid string
        // resource before any click.
        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK,  getResources().getString(appNameId));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IMirrorCard.inflate(getContext(), isLand() ? R.layout.vm_mirror_app_card_land : R.layout.vm_mirror_app_card_port, this);
        iconView = findViewById(R.id.iv_app);
        nameView = findViewById(R.id.tv_app);
        OutlineProvider.clipRoundRect(iconView, R.dimen.r_2);
        OutlineProvider.clipRoundRect(nameView, R.dimen.r_3);
        findViewById(R.id.layout_block).setOnClickListener(v -> onClickBlock());

        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        nameView.setTextColor(theme.color(R.color.c_t1));
    }

    /**
     * Does nothing beyond logging; subclasses override it to perform the card's action.
     */
    public void topClick() {
        L.d("VmMirrorFixedAppCard", "topClick: " + "base");
    }
}
