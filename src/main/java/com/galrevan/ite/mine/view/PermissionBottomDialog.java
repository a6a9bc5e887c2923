/*
 * Bottom-anchored dialog that offers two choices, cancel and set, and reports the pick to a
 * listener. The constructor stores the listener, inflates the layout without a title and lets
 * Butter Knife bind the click handler. onCreate later docks the window to the bottom with a
 * transparent background. Each click passes a code to the listener, cast to
 * BackgroundPermissionDialogListener, and then dismisses the dialog.
 */
package com.galrevan.ite.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.connect.BackgroundPermissionDialogListener;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrevan.ite.R;

public class PermissionBottomDialog extends Dialog {
    public PermissionBottomDialog.OnPermissionListener listener;

    public PermissionBottomDialog(@NonNull Context context, int themeResId, PermissionBottomDialog.OnPermissionListener onPermissionListener) {
        super(context, themeResId);
        listener = onPermissionListener;
        setupView();
    }

    public final void setupView() {
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_permisson, null);

        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.layout_cancel, R.id.layout_set})
    public void onClick(View view) {
        OnPermissionListener l;
        // Set reports choice 2 and cancel reports 1; with a null listener the method returns
        // without dismissing.
        switch (view.getId()) {
            case R.id.layout_set:
                if ((l = listener) == null) {
                    return;
                }
                ((BackgroundPermissionDialogListener) l).onDialogChoice(2);
                dismiss();

                break;

            case R.id.layout_cancel:
                if ((l = listener) == null) {
                    return;
                }
                ((BackgroundPermissionDialogListener) l).onDialogChoice(1);
                dismiss();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Anchors the dialog to the bottom edge, full width and as high as its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface OnPermissionListener {
    }
}
