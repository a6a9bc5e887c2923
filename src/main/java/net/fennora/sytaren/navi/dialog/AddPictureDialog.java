package net.fennora.sytaren.navi.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;

/**
 * Picks where a chat picture comes from: the camera (upper item) or the album (lower item).
 * Closing it any other way (cancel, back, outside) tells the cancel listener.
 */
public class AddPictureDialog extends VirtualBaseDialog {

    public interface OnActionListener {
        /** The camera. */
        void onUpClick();

        /** The album. */
        void onDownClick();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;
    private OnActionListener actionListener;
    private OnCancelListener cancelListener;
    /**
     * Set when an item is chosen, so onDismiss knows the close was not a cancel.
     */
    private boolean picked;

    public AddPictureDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        cameraView = addItem(root, R.string.navi_picture_camera);
        albumView = addItem(root, R.string.navi_picture_album);
        cancelView = addItem(root, R.string.navi_favorite_cancel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setContentView(root, params);
        cameraView.setOnClickListener(v -> {
            // Set before dismiss() so that, if onDismiss runs inside it, no cancel is reported.
            picked = true;
            dismiss();
            if (actionListener != null) {
                actionListener.onUpClick();
            }
        });
        albumView.setOnClickListener(v -> {
            picked = true;
            dismiss();
            if (actionListener != null) {
                actionListener.onDownClick();
            }
        });
        // Leaves picked false, so onDismiss reports a cancel.
        cancelView.setOnClickListener(v -> dismiss());
    }

    private TextView addItem(LinearLayout root, int textId) {
        TextView item = new TextView(getContext());
        item.setText(textId);
        item.setGravity(Gravity.CENTER);
        // A third of the system app icon size, e.g. 48 px gives 16 px on every side.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        item.setPadding(padding, padding, padding, padding);
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Reset on each show, since the same instance may be shown again after a pick.
        picked = false;
    }

    @Override
    public void onDismiss(int type) {
        super.onDismiss(type);
        // Runs after super for every dismiss type alike. Only a pick suppresses it.
        if (!picked && cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The theme can arrive before onCreate builds the views, and cameraView stands for all
        // three.
        if (theme == null || cameraView == null) {
            return;
        }
        int color = theme.color(R.color.C_Pop_Text_Title);
        cameraView.setTextColor(color);
        albumView.setTextColor(color);
        cancelView.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
    }
}
