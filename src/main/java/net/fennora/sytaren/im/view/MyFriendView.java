/*
 * Grid of the user's friends, loaded and changed through a MyFriendPresenter that calls back into
 * this view. A load starts when the view becomes visible, on request or on retry; the presenter
 * then reports start, success, empty or failure, and the view stores the list in friends and
 * refreshes the grid adapter. The loading overlay appears only while firstLoad is set, that is
 * until the first success or after a retry, so later reloads refresh silently. Agree, reject and
 * delete results rewrite the list, and message state, group pushes and private-chat requests go
 * out to OnActionListener.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.common.view.LoadingView;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.presenter.MyFriendPresenter;
import net.fennora.sytaren.im.view.i.IMyFriendView;
import net.fennora.sytaren.im.view.i.IWrcActionView;

public class MyFriendView extends FrameLayout implements IMyFriendView, IWrcActionView {
    /**
     * Cached child views of one grid cell, stored in the cell's tag so recycled cells skip
     * findViewById.
     */
    private static class ViewHolder {
        ImageView iconView;
        ImageView messageView;
        TextView nameView;
    }

    private FriendAdapter adapter;
    private Context context;
    private Fragment fragment;
    private List<FriendUser> friends;
    /**
     * True until a load succeeds, and set again by retry; it decides whether loading states show
     * the overlay.
     */
    private boolean firstLoad;
    private GridView gridView;
    /**
     * Set while a presenter load is in flight so setVisibility does not start a second one.
     */
    private boolean loading;
    private MyFriendPresenter presenter;
    private LoadingView loadingView;

    private OnActionListener listener;

    public MyFriendView(Context context) {
        super(context);
        this.init(context);
    }

    public MyFriendView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context);
    }

    public MyFriendView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.init(context);
    }

    /**
     * The first call creates the adapter and attaches it; later calls only notify it. It runs only
     * after friends has been assigned, because getCount reads friends.size().
     */
    private void refreshAdapter() {
        FriendAdapter friendAdapter = this.adapter;
        if (friendAdapter == null) {
            FriendAdapter friendAdapter2 = new FriendAdapter();
            this.adapter = friendAdapter2;
            this.gridView.setAdapter(friendAdapter2);
            return;
        }
        friendAdapter.notifyDataSetChanged();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The load is started before the visibility change is applied. For example, calling it with
     * VISIBLE while loading is true sends no new request.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && !this.loading) {
            this.presenter.loadFriendList();
        }
        super.setVisibility(visibility);
    }

    /**
     * Reads MyFriendView.friends directly, so any change to that list needs a refreshAdapter()
     * call to show.
     */
    private class FriendAdapter extends BaseAdapter {
        private FriendAdapter() {
        }

        public int getCount() {
            return MyFriendView.this.friends.size();
        }

        public Object getItem(int i) {
            return MyFriendView.this.friends.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder viewHolder;
            // A new cell is inflated only when no recycled view is offered; otherwise its holder
            // comes from the tag.
            if (convertView == null) {
                itemView = LayoutInflater.from(MyFriendView.this.context).inflate(R.layout.view_item_friend, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iconView = itemView.findViewById(R.id.iv_icon);
                viewHolder.messageView = itemView.findViewById(R.id.iv_message);
                viewHolder.nameView = itemView.findViewById(R.id.tv_name);
                itemView.setTag(viewHolder);
            } else {
                ViewHolder viewHolder2 = (ViewHolder) convertView.getTag();
                itemView = convertView;
                viewHolder = viewHolder2;
            }
            FriendUser friendUser = MyFriendView.this.friends.get(position);
            // The presenter loads the avatar and takes the online state into account, with the
            // fragment passed along.
            MyFriendView.this.presenter.setFriendUserIcon(MyFriendView.this.fragment, viewHolder.iconView, friendUser.getUser_avatar(), friendUser.isOnline());
            // The message badge is collapsed instead of hidden, so it takes no space when the
            // friend has no message.
            viewHolder.messageView.setVisibility(friendUser.isMessage() ? View.VISIBLE : View.GONE);
            viewHolder.nameView.setText(friendUser.getNick_name());
            return itemView;
        }
    }

    /**
     * Field initialisers run before the constructor body, so itemClickListener and
     * loadingRetryListener already exist when they are wired here.
     */
    private void init(Context context) {
        this.context = context;
        FrameLayout.inflate(context, R.layout.im_view_my_friend, this);
        GridView gridView2 = this.findViewById(R.id.grid_view);
        this.gridView = gridView2;
        LoadingView findViewById = this.findViewById(R.id.loading_view);
        this.loadingView = findViewById;
        gridView2.setOnItemClickListener(this.itemClickListener);
        this.loadingView.setOnActionListener(this.loadingRetryListener);
        this.loadingView.setLoadingNullHintMessage(R.string.no_has_friend);
        this.loading = false;
        this.firstLoad = true;
        // The presenter is created last; all three constructors go through init, so it is never
        // null afterwards.
        this.presenter = new MyFriendPresenter(this.context, this);
    }

    public void setActionListener(OnActionListener onActionListener) {
        this.listener = onActionListener;
    }

    public void loadFriendList() {
        this.presenter.loadFriendList();
    }

    /**
     * The presenter works out the new list, and the message state is reported before the grid
     * refreshes.
     */
    public void onAgreeSuccess(FriendUser friendUser) {
        this.friends = this.presenter.getAgreeResponse(this.friends, friendUser);
        onHasMessage(this.presenter.hasMessage(this.friends));
        refreshAdapter();
    }

    /**
     * Removal relies on FriendUser equality and does not go through the presenter.
     */
    public void onDeleteSuccess(FriendUser friendUser) {
        this.friends.remove(friendUser);
        refreshAdapter();
    }

    public void onHasMessage(boolean hasMessage) {
        OnActionListener onActionListener = this.listener;
        if (onActionListener != null) {
            onActionListener.onHasMessage(hasMessage);
        }
    }

    /**
     * The left and right key hooks consume nothing and always return false.
     */
    public boolean onLeftDown(int i) {
        return false;
    }

    public boolean onLeftUp(int i) {
        return false;
    }

    /**
     * After the first success a failure leaves the current grid on screen and only clears the
     * loading flag.
     */
    public void onLoadDataFailure() {
        this.loading = false;
        if (this.firstLoad) {
            this.loadingView.show(LoadingView.Type.LOADING_FAILURE);
        }
    }

    public void onLoadDataNull() {
        this.loading = false;
        if (this.firstLoad) {
            this.loadingView.show(LoadingView.Type.LOADING_NULL);
        }
    }

    public void onLoadDataSuccess(List<FriendUser> list) {
        this.loading = false;
        // Clearing firstLoad makes later loads leave the overlay hidden.
        this.firstLoad = false;
        this.loadingView.hide();
        this.friends = list;
        refreshAdapter();
    }

    public void onPushGroup(String userId, String friendId) {
        OnActionListener onActionListener = this.listener;
        if (onActionListener != null) {
            onActionListener.onPushGroup(userId, friendId);
        }
    }

    public void onRejectSuccess(FriendUser friendUser) {
        this.friends = this.presenter.getRejectResponse(this.friends, friendUser);
        onHasMessage(this.presenter.hasMessage(this.friends));
        refreshAdapter();
    }

    public boolean onRightDown(int i) {
        return false;
    }

    public boolean onRightUp(int i) {
        return false;
    }

    public void onSendPrivateChat(String[] userIds) {
        OnActionListener onActionListener = this.listener;
        if (onActionListener != null) {
            onActionListener.onSendPrivateChat(userIds);
        }
    }

    /**
     * The overlay only appears for a first load or a retry; otherwise the reload runs behind the
     * current grid.
     */
    public void onStartLoading() {
        this.loading = true;
        if (this.firstLoad) {
            this.loadingView.show(LoadingView.Type.LOADING);
        }
    }

    public void onViewDestroy() {
        this.presenter.onViewDestroy();
    }

    public interface OnActionListener {
        void onHasMessage(boolean hasMessage);

        void onPushGroup(String userId, String friendId);

        void onSendPrivateChat(String[] userIds);
    }

    /**
     * The grid position indexes friends directly, matching the adapter's getItem.
     */
    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {
        public void onItemSingleClick(AdapterView<?> adapterView, View view, int i, long j) {
            MyFriendView.this.presenter.showImUserDialog(MyFriendView.this.friends.get(i));
        }
    };

    /**
     * Retry sets firstLoad again so the new attempt shows its loading, empty or failure overlay.
     */
    private LoadingView.OnActionListener loadingRetryListener = new LoadingView.OnActionListener() {
        public void onRetryClick() {
            MyFriendView.this.firstLoad = true;
            MyFriendView.this.presenter.loadFriendList();
        }
    };
}
