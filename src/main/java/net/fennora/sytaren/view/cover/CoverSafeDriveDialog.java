/*
 * A safe-driving notice drawn as a cover view on the activity's cover root, implementing
 * SafeDriverDialogInterface. show adds it and calls onShow, which also closes any
 * MirrorSafeDriveDialog instance. dismiss removes it and calls onHide, which reports onDismiss
 * with the closedByButton flag and then resets that flag. The checkbox state is mirrored into the
 * static MirrorSafeDriveDialog.isChecked, and it is stored through setSafeDriveShowed only when
 * the user confirms.
 */
package net.fennora.sytaren.view.cover;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;

public class CoverSafeDriveDialog extends CoverStateView implements SafeDriverDialogInterface {
    private TextView knownText;
    private RelativeLayout closeLayout;
    private RelativeLayout mirrorTypeLayout;
    CheckBox mirrorTypeCheckBox;
    boolean closedByButton = false;
    private boolean showing;
    OnDialogActionListener actionListener;
    /**
     * Every check change copies the new value into the static flag shared with
     * MirrorSafeDriveDialog, and logs an analytics event made of the view path and the value.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        MirrorSafeDriveDialog.isChecked = isChecked;
        MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
    };

    public CoverSafeDriveDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // If there is no cover root the view is not added, yet onShow still runs and isShowing
        // reports true.
        BaseCoverLayout rootCoverView = mActivity.getCoverRoot();
        if (rootCoverView != null) {
            rootCoverView.addCoverView(this);
        }
        invalidate();
        onShow();
    }

    @Override
    public void dismiss() {
        BaseCoverLayout rootCoverView = mActivity.getCoverRoot();
        if (rootCoverView != null) {
            rootCoverView.removeView(this);
        }
        onHide();
    }

    @Override
    public void setActionListener(OnDialogActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_safe_drive;
    }

    @Override
    protected void onCreate() {
        knownText = findViewById(R.id.tv_i_known);
        mirrorTypeCheckBox = findViewById(R.id.cb_mirror_type);
        closeLayout = findViewById(R.id.ll_close);
        mirrorTypeLayout = findViewById(R.id.rl_mirror_type);
        // The checkbox starts from the stored safe-drive-shown value and the static flag is synced
        // right away. Because setChecked runs before the listener is attached, this initial value
        // fires no analytics event.
        mirrorTypeCheckBox.setChecked(OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed());
        MirrorSafeDriveDialog.isChecked = mirrorTypeCheckBox.isChecked();
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                int id = view.getId();
                // Dismissing first makes onDismiss report false before onSure runs. The checkbox
                // value is persisted last.
                if (id == R.id.tv_i_known) {
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onSure();
                    }
                    OpenAndSafeDriveAppState.getInstance().setSafeDriveShowed(mirrorTypeCheckBox.isChecked());
                } else if (id == R.id.ll_close) {
                    // Set before dismiss, so this close reports closedByButton true to onDismiss;
                    // onHide resets the flag for later dismissals.
                    closedByButton = true;
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onCancel();
                    }
                } else if (id == R.id.rl_mirror_type) {
                    // A tap on the row clicks the checkbox, which toggles it and fires
                    // checkedChangeListener.
                    mirrorTypeCheckBox.performClick();
                }

            }
        };
        knownText.setOnClickListener(onSingleClickListener);
        closeLayout.setOnClickListener(onSingleClickListener);
        mirrorTypeLayout.setOnClickListener(onSingleClickListener);
        mirrorTypeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }


    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onShow() {
        showing = true;
        MirrorSafeDriveDialog.closeInstance();
    }

    @Override
    public void onHide() {
        showing = false;
        if (actionListener != null) {
            // The second argument is always false here, and closedByButton is true only for the
            // close-button path.
            actionListener.onDismiss(closedByButton, false);
        }
        closedByButton = false;
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_SAFE_DRIVER;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public String tag() {
        return "CoverSafeDriveDialog";
    }
}
