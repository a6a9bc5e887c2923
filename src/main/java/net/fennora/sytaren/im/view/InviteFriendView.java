/*
 * Shows a grid of friends the user can pick to invite, with a loading view covering the loading,
 * failure, empty and nothing-to-invite states. The host drives it through the onLoad and
 * onStartLoading methods, and onLoadFriendListSuccess hands over the list the grid renders. Taps
 * toggle each FriendUser's select flag in that same list, and after every change the listener is
 * told whether any friend is selected. The host reads the choice back through getInviteFriends.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.LoadingView;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.utils.MapUtil;

public class InviteFriendView extends FrameLayout {

    private Context context;
    private GridView gridView;
    private LoadingView loadingView;
    /**
     * Set only by onLoadFriendListSuccess and null until then; the adapter is created in that same
     * call, so getCount and item clicks cannot run before it.
     */
    private List<FriendUser> friends;
    private FriendAdapter adapter;
    private OnActionListener actionListener;

    public InviteFriendView(Context context) {
        super(context);
        initView(context);
    }

    public InviteFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InviteFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initialisers run before the constructor body, so both listener fields are already set
     * when they are attached here.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_invite_friend, this);
        gridView = findViewById(R.id.grid_view);
        loadingView = findViewById(R.id.loading_view);
        gridView.setOnItemClickListener(itemClickListener);
        loadingView.setOnActionListener(loadingActionListener);
    }

    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            FriendUser user = friends.get(position);
            // Friends that cannot be invited are never toggled; the toast tells the user why.
            if (!user.isCanInvite()) {
                CToast.show(R.string.in_current_room_friend_not_invite);
                return;
            }
            // Selection is stored on the FriendUser itself, so it survives adapter refreshes and
            // is what getInviteFriends reports.
            user.setSelect(!user.isSelect());
            adapter.notifyDataSetChanged();
            updateInviteEnter();
        }
    };

    /**
     * Reports true as soon as one friend is selected, and false for an empty list or when none is
     * selected.
     */
    private void updateInviteEnter() {
        if (actionListener != null) {
            boolean hasSelected = false;
            for (FriendUser user : friends) {
                if (user.isSelect()) {
                    hasSelected = true;
                    break;
                }
            }
            actionListener.onInviteEnterEnabled(hasSelected);
        }
    }

    private LoadingView.OnActionListener loadingActionListener = new LoadingView.OnActionListener() {
        @Override
        public void onRetryClick() {
            if (actionListener != null) {
                actionListener.onRetryClick();
            }
        }
    };

    /**
     * Returns the whole list, selected or not; callers pick out the entries whose select flag is
     * set.
     */
    public List<FriendUser> getInviteFriends() {
        return friends;
    }

    public void onLoadFriendListFailure() {
        loadingView.show(LoadingView.Type.LOADING_FAILURE);
    }

    public void onLoadFriendListNull() {
        loadingView.setLoadingNullHintMessage(R.string.no_has_friend);
        loadingView.show(LoadingView.Type.LOADING_NULL);
    }

    public void onLoadFriendListSuccess(List<FriendUser> friends) {
        loadingView.hide();
        gridView.setVisibility(View.VISIBLE);
        this.friends = friends;
        // The first success creates and attaches the adapter; later calls only notify it, because
        // the adapter reads the friends field directly.
        if (adapter == null) {
            adapter = new FriendAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void onNoHasInviteFriends() {
        loadingView.setLoadingNullHintMessage(R.string.no_has_invite_friend);
        loadingView.show(LoadingView.Type.LOADING_NULL);
    }

    public void onStartLoadingFriendList() {
        loadingView.show(LoadingView.Type.LOADING);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }


    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            // Inflates and caches the child views once per row view; recycled views reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new FriendViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_friend, parent, false);
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                holder.checkedView = convertView.findViewById(R.id.iv_checked);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                // Rows in this grid always show the check icon and hide the message icon.
                holder.checkedView.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_message).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            FriendUser user = friends.get(position);
            MapUtil.glideDisplayCircleIcon(context, user.getUser_avatar(), holder.iconView, user.isOnline());
            // Three states: disabled when the friend cannot be invited, otherwise selected or
            // unselected.
            holder.checkedView.setImageResource(user.isCanInvite() ? (
                    user.isSelect() ?
                            R.drawable.icon_invite_friend_select : R.drawable.icon_invite_friend_unselect) : R.drawable.icon_invite_friend_disabled);
            holder.nameView.setTextColor(Color.WHITE);
            holder.nameView.setText(user.getNick_name());
            return convertView;
        }
    }


    private static class FriendViewHolder {
        ImageView iconView;
        ImageView checkedView;
        TextView nameView;
    }

    /**
     * 对讲好友邀请界面 操作事件
     */
    public interface OnActionListener {
        /**
         * 重新获取
         */
        void onRetryClick();

        /**
         * 选中好友变化时, 通知邀请入口是否可用.
         *
         * @param enabled true表示可用, false表示禁用点击事件
         */
        void onInviteEnterEnabled(boolean enabled);
    }



}
