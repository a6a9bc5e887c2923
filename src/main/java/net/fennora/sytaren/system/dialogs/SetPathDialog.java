package net.fennora.sytaren.system.dialogs;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;

/**
 * Lets the user keep the offline maps on the internal storage or move them to the external card:
 * two choices with their paths, then cancel or enter.
 */
public class SetPathDialog extends VirtualBaseDialog {

    public interface OnActionListener {
        void onInnerClick();

        /** Returns true when the external storage can't be used, so the choice goes back to internal. */
        boolean onExternalClick();

        void onCancelClick();

        void onEnterClick();
    }

    private OnActionListener actionListener;
    private RadioButton vInner;
    private RadioButton vExternal;
    private String innerPath;
    private String extPath;

    public SetPathDialog(VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        RadioGroup group = new RadioGroup(getContext());
        vInner = new RadioButton(getContext());
        // The buttons need ids for the RadioGroup to keep only one checked.
        vInner.setId(View.generateViewId());
        vExternal = new RadioButton(getContext());
        vExternal.setId(View.generateViewId());
        group.addView(vInner);
        group.addView(vExternal);
        // Internal storage is the default choice.
        vInner.setChecked(true);
        vInner.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onInnerClick();
        });
        vExternal.setOnClickListener(v -> {
            // External is already checked when the listener runs. On true, checking inner unchecks
            // it.
            if (actionListener != null && actionListener.onExternalClick()) {
                vInner.setChecked(true);
            }
        });
        root.addView(group);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, 0);
        // Cancel leaves closing the dialog to the listener.
        cancel.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onCancelClick();
        });
        TextView enter = new TextView(getContext());
        enter.setText(android.R.string.ok);
        enter.setPadding(pad, pad, 0, 0);
        enter.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs.
            dismiss();
            if (actionListener != null) actionListener.onEnterClick();
        });
        buttons.addView(cancel);
        buttons.addView(enter);
        root.addView(buttons);
        setContentView(root);
        showPath();
    }

    public void setPath(String innerPath, String extPath) {
        this.innerPath = innerPath;
        this.extPath = extPath;
        showPath();
    }

    private void showPath() {
        // setPath may come before onCreate. The paths are kept and shown once the buttons exist.
        if (vInner == null) return;
        vInner.setText(innerPath == null ? "" : innerPath);
        vExternal.setText(extPath == null ? "" : extPath);
        // With no external path, the external choice can't be picked.
        vExternal.setEnabled(extPath != null && !extPath.isEmpty());
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }
}
