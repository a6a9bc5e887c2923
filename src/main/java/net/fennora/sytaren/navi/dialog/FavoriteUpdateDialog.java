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
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.view.FavoriteDriverView;
import net.fennora.sytaren.theme.Theme;

/**
 * The actions on one favorite: pin to (or unpin from) the top, rename, delete, cancel.
 */
public class FavoriteUpdateDialog extends VirtualBaseDialog {

    private TextView stickView;
    private TextView renameView;
    private TextView deleteView;
    private TextView cancelView;
    private SearchAddress address;
    private int position;
    private FavoriteDriverView.OnActionListener listener;

    public FavoriteUpdateDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        stickView = addItem(root, R.string.navi_favorite_stick);
        renameView = addItem(root, R.string.navi_favorite_rename);
        deleteView = addItem(root, R.string.navi_favorite_delete);
        cancelView = addItem(root, R.string.navi_favorite_cancel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setContentView(root, params);

        stickView.setOnClickListener(v -> {
            if (address != null && listener != null) {
                // 1 means pinned. Any other value counts as unpinned, and a click pins it.
                boolean cancelStick = address.getIsStick() == 1;
                // The address changes in place before the listener sees it, and cancelStick tells
                // which way it went.
                address.setIsStick(cancelStick ? 0 : 1);
                address.setStickTime(cancelStick ? 0 : System.currentTimeMillis());
                listener.onFavoriteStickClick(address, cancelStick, position);
            }
            // Here the dialog closes after the listener runs, while rename and delete close first.
            dismiss();
        });
        renameView.setOnClickListener(v -> {
            dismiss();
            if (address != null && listener != null) {
                listener.onFavoriteShowRenameView(address, position);
            }
        });
        deleteView.setOnClickListener(v -> {
            dismiss();
            if (address != null && listener != null) {
                listener.onFavoriteDeleteClick(address);
            }
        });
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

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The theme can arrive before onCreate, and stickView stands for all four views.
        if (theme == null || stickView == null) {
            return;
        }
        int color = theme.color(R.color.C_Pop_Text_Title);
        stickView.setTextColor(color);
        renameView.setTextColor(color);
        deleteView.setTextColor(color);
        cancelView.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
    }

    public void setActionListener(FavoriteDriverView.OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * The favorite the actions apply to and its row, handed back to the listener.
     */
    public void setAddress(SearchAddress address, int position) {
        this.address = address;
        // The row goes back with the stick and rename callbacks, but delete gets only the address.
        this.position = position;
        // The label changes only once the views exist. Before onCreate it keeps the stick text.
        if (stickView != null && address != null) {
            stickView.setText(address.getIsStick() == 1 ? R.string.navi_favorite_unstick : R.string.navi_favorite_stick);
        }
    }

    /**
     * The phone's own screen gives way to the car screen: the dialog closes once projecting.
     */
    public void onEasyConnected(boolean connected) {
        // Only a connect closes it. A disconnect leaves it as it is.
        if (connected && isShowing()) {
            dismiss();
        }
    }
}
