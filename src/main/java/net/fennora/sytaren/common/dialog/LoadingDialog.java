/*
 * Shows a small centered progress dialog on a VirtualDialogLayer. onCreate inflates the loading
 * layout at a fixed 50dp height and content width, then initView caches the views that
 * onThemeChanged restyles and setCustomMessage fills. A dismiss listener is stored locally and
 * called after the base class has handled a dismissal.
 */
package net.fennora.sytaren.common.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;

public class LoadingDialog extends VirtualBaseDialog {
    private View parentView;
    private ProgressBar progressBar;
    private TextView messageView;
    private OnDismissListener dismissListener;

    public LoadingDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    public int getDialogHeight() {
        // Converts 50dp to pixels for the current display density and truncates; at density 2.0
        // this gives 100 px, at 1.5 it gives 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void initView() {
        parentView = findViewById(R.id.parent);
        messageView = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.view_loading_progress);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Width and height come from the overridable getters, so a subclass can resize the dialog;
        // the gravity centers it inside the FrameLayout container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        setContentView(R.layout.dialog_loading, layoutParams);
        // initView has to run after setContentView, because findViewById looks views up in the
        // layout that was just inflated.
        initView();
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        if (dismissListener != null) dismissListener.onDismiss(reason);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Dereferences the views cached by initView, so a theme change is expected only after
        // onCreate has run.
        parentView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_dialog_progress));
        progressBar.setIndeterminateDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon));
        messageView.setTextColor(theme.color(R.color.C_Pop_Text_Main));
    }

    public void setMessage(String message) {
    }

    public void setCustomMessage(String msg) {
        // The message view is made visible even when msg is null or empty; in that case it keeps
        // whatever text it already had.
        messageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Keeps the listener in this class instead of handing it to the base class; onDismiss
        // forwards the dismissal reason to it after super.onDismiss.
        this.dismissListener = listener;
    }
}
