package net.fennora.sytaren.mirror.staggered;

import androidx.annotation.NonNull;

import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;
import net.fennora.sytaren.ec.R;

/**
 * Full-width cell of the phone home showing the car connection state (PhoneConnectStatusView):
 * connected or not, and the scan entry when scanning is offered.
 */
public class StaggeredGridConnectStatus extends StaggeredGridItem {

    /**
     * State lives in the item and is replayed on every bind, so a rebound view shows it.
     */
    private boolean scanVisibility;
    private boolean connected;
    private String title;
    private PhoneConnectStatusView.OnConnectListener onConnectListener;
    private PhoneConnectStatusView statusView;

    public StaggeredGridConnectStatus(@NonNull String id) {
        super(id);
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_connect_status;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    public void setScanVisibility(boolean visibility) {
        // Notifies only on a real change, avoiding needless notifications.
        if (scanVisibility != visibility) {
            scanVisibility = visibility;
            notifyItemChanged();
        }
    }

    public void setOnConnectListener(PhoneConnectStatusView.OnConnectListener listener) {
        onConnectListener = listener;
        // Always notifies, even when the same listener is set again.
        notifyItemChanged();
    }

    public void setConnectStatus(boolean connected) {
        if (this.connected != connected) {
            this.connected = connected;
            notifyItemChanged();
        }
    }

    public void setTitle(String title) {
        // No notification: the bound view, if any, is updated directly, and later binds replay the
        // title.
        this.title = title;
        if (statusView != null) {
            statusView.setTitle(title);
        }
    }

    /** The view this cell is shown in, or null before it is bound. */
    public PhoneConnectStatusView getPhoneConnectStatusView() {
        return statusView;
    }

    @Override
    public void onCreate(IViewFinder viewHolder) {
        super.onCreate(viewHolder);
        statusView = viewHolder.getView(R.id.connect_status_view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewFinder holder, int position) {
        PhoneConnectStatusView view = holder.getView(R.id.connect_status_view);
        if (view == null) {
            return;
        }
        // The bound view replaces the one found in onCreate, so setTitle reaches the view now
        // showing this item.
        statusView = view;
        view.setOnConnectListener(onConnectListener);
        view.setScanVisibility(scanVisibility);
        view.setConnectStatus(connected);
        // A null title leaves the view's own title.
        if (title != null) {
            view.setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so no view is held after destroy and setTitle stops touching it.
        statusView = null;
    }
}
