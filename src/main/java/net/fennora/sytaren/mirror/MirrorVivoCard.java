package net.fennora.sytaren.mirror;

import android.content.Context;
import android.content.Intent;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ec.R;

/**
 * Home card of the WeChat / car messaging entry: opens WeChat on the phone.
 */
public class MirrorVivoCard extends MirrorTitleCard {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public MirrorVivoCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.WECHAT;
    }

    @Override
    protected int getTitleRes() {
        return R.string.mirror_card_wechat;
    }

    @Override
    protected void onBlockClick() {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // Null when WeChat is not installed or has no launcher entry; a toast says so instead.
        if (intent == null) {
            MToast.show(getContext(), R.string.mirror_card_app_not_installed);
            return;
        }
        // Needed because getContext() may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
