/*
 * A blocking dialog layer in the mirror container whose tag is the one MirrorPermissionLayer
 * checks before asking for it. The layout follows the mirror orientation, and the back key is
 * consumed. The confirm button closes the layer. Then, if true mirroring is off, it runs the
 * FennoRa permission check with fixed tip options and turns true mirroring on once the check
 * passes.
 */
package net.fennora.sytaren.permission;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;

public class OnlyTrueMirrorDialogLayer extends BaseLayer {
    private View dialogRootView;
    private TextView titleView;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isMirrorLand()) {
            return R.layout.only_true_mirror_dialog;
        } else {
            return R.layout.only_true_mirror_dialog_port;
        }
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public boolean goneTop() {
        // The layers beneath are hidden while this dialog is on top.
        return true;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        dialogRootView = root.findViewById(R.id.root_dialog_view);
        titleView = root.findViewById(R.id.tv_title);
        confirmButton = root.findViewById(R.id.btn_confirm);
        // This must follow the findViewById calls, because onThemeChanged writes to all three
        // views.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(TAG(), "dismiss:");
                // The layer is finished before the permission check starts, so whatever that check
                // shows appears without this dialog.
                finish();
                if (!MediaProjectService.getInstance().isTrueMirror()) {
                    DialogTips tips = new DialogTips();
                    tips.setShowLandScape(true);
                    tips.setShowSafeDrive(true);
                    tips.setShowToMirror(true);
                    tips.setShowPostNotificationBar(false);
                    tips.setShowOperateOnPhone(12);
                    tips.setSwitchFront(false);
                    // Only a true result changes state; a false result leaves true mirroring off
                    // and the dialog already closed.
                    PermissionCheck.checkFennoRaPermissions(tips, aBoolean -> {
                        L.d(TAG(), "checkFennoRaPermissions: " + aBoolean);
                        if (aBoolean) {
                            MediaProjectService.getInstance().setTrueMirror(true);
                        }
                    });
                }
            }
        });

    }

    @Override
    public Anim createEnterAnim() {
        // There is no enter or exit animation while the car side reports EC true mirror.
        if (PXCService.getInstance(getContext()).getPXCForCar().isEcTrueMirror()) {
            return null;
        }
        return super.createEnterAnim();
    }

    @Override
    public Anim createExitAnim() {
        if (PXCService.getInstance(getContext()).getPXCForCar().isEcTrueMirror()) {
            return null;
        }
        return super.createExitAnim();
    }

    @Override
    public boolean onBackPressed() {
        L.d(TAG(), "onBackPressed");
        // Returning true consumes back, so the only way out is the confirm button.
        return true;
    }

    @Override
    public String TAG() {
        return "OnlyTrueMirrorDialogLayer";
    }

    @Override
    public void onThemeChanged(Theme theme) {
        dialogRootView.setBackgroundColor(theme.color(R.color.c_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        confirmButton.setTextColor(theme.color(R.color.c_t3));
        confirmButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
    }
}
