/*
 * A FrameLayout that shows chat rooms as expandable groups of members, plus a separate
 * keyword-search result list, and lets the user tick users who can be invited. The host drives it
 * through OnActionListener: it shows loading, then passes in rooms with
 * onLoadFennoraMembersSuccess. A click on a room with no members asks the host to fetch them, and
 * the reply comes back through onInviteUserList. A search hides the room list and calls
 * onSearchUser; onSearchUserResp fills the result pane and switches to it. Selection state lives
 * on the shared IUser objects, and every toggle rescans both lists to tell the host whether an
 * invite can proceed.
 */
package net.fennora.sytaren.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.LoadingView;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

/**
 * 易船群成员
 */
public class FennoraGroupMemberView extends FrameLayout {
    //易船群成员
    private ExpandableListView groupMembersList;

    /**
     * Created on the first notifyFennoraMembers call and attached to the list; later calls only
     * notify it.
     */
    private FennoraMemberAdapter memberAdapter;

    //搜索联系人
    private EditText searchInput;
    private TextView enterButton;
    //搜索结果
    private List<IUser> searchResults;
    private ListView searchMembersList;
    private RelativeLayout searchNullLayout;
    private RelativeLayout searchParent;
    private SearchMemberAdapter searchAdapter;

    //加载状态框
    private LoadingView loadingView;

    /**
     * The list passed to onLoadFennoraMembersSuccess, held by reference. The adapter, the click
     * listeners and getFennoraMembers all read it, and onInviteUserList changes its rooms in
     * place.
     */
    private List<IRoom> rooms;

    /**
     * Must be an Activity, because addOnSoftKeyBoardVisibleListener casts it to reach the window's
     * decor view.
     */
    private Context context;

    private OnActionListener actionListener;

    /**
     * Last trimmed query; SearchMemberAdapter also reads it to highlight the match inside each
     * result name.
     */
    private String searchKeyword;

    /**
     * Search button path; it does the same as the keyboard action below. An empty keyword is still
     * forwarded to the listener, but then the room list stays visible and no loading state is
     * shown.
     */
    private OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            searchKeyword = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKeyword)) {
                groupMembersList.setVisibility(GONE);
                loadingView.show(LoadingView.Type.LOADING);
            }
            if (actionListener != null) {
                actionListener.onSearchUser(searchKeyword);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts the IME search action or a hardware Enter key-down; event is null for pure
            // IME actions, hence the null check. Returning false leaves other actions, such as the
            // Enter key-up, to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchKeyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    groupMembersList.setVisibility(GONE);
                    loadingView.show(LoadingView.Type.LOADING);
                }
                if (actionListener != null) {
                    actionListener.onSearchUser(searchKeyword);
                }
                return true;
            }
            return false;
        }
    };

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Assumes rooms was set by onLoadFennoraMembersSuccess; a group click before that
            // throws on a null list.
            IRoom room = rooms.get(groupPosition);
            List<IUser> users = room.getAllMember();
            // The members of this room have not been fetched yet: ask the host for them by room id
            // and show the global dialog, which onInviteUserList dismisses. Returning false lets
            // the list expand or collapse the group as usual, so it opens with zero children until
            // the reply arrives.
            if (users == null || users.isEmpty()) {
                if (actionListener != null) {
                    actionListener.onLoadFennoraMembers(room.getId());
                }
                SytarenDialogUtil.show();
            }
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            IRoom room = rooms.get(groupPosition);
            List<IUser> users = room.getAllMember();
            // Every path returns true, so the list never applies its own handling to a child
            // click.
            if (users == null || users.isEmpty()) {
                return true;
            }
            IUser user = users.get(childPosition);
            if (user == null) {
                return true;
            }
            if (user.getBeInvitedStatus() == null) {
                return true;
            }
            // Only STATUS_CAN_INVITE toggles the user; it redraws the room list and rechecks
            // whether any user is selected. The other statuses only show a toast that explains why
            // the user cannot be invited.
            switch (user.getBeInvitedStatus()) {
                case STATUS_CAN_INVITE:
                    user.setSelect(!user.isSelect());
                    notifyFennoraMembers();
                    updateInviteEnabled(FennoraGroupMemberView.this);
                    break;
                case STATUS_IN_ROOM:
                    CToast.show(R.string.in_current_room_friend_not_invite);
                    break;
                case STATUS_SETTING_CLOSE:
                    CToast.show(R.string.other_not_invite);
                    break;
                case STATUS_SELF:
                    CToast.show(R.string.self_not_invite);
                    break;
            }
            return true;
        }
    };

    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes searchResults directly, because the search list has no header
            // rows.
            IUser user = searchResults.get(position);
            if (user != null) {
                if (user.getBeInvitedStatus() != null) {
                    switch (user.getBeInvitedStatus()) {
                        case STATUS_CAN_INVITE:
                            user.setSelect(!user.isSelect());
                            notifySearchMembers();
                            updateInviteEnabled(FennoraGroupMemberView.this);
                            break;
                        case STATUS_IN_ROOM:
                            CToast.show(R.string.in_current_room_friend_not_invite);
                            break;
                        case STATUS_SETTING_CLOSE:
                            CToast.show(R.string.other_not_invite);
                            break;
                        case STATUS_SELF:
                            CToast.show(R.string.self_not_invite);
                            break;
                    }
                }
            }
        }
    };

    private LoadingView.OnActionListener retryListener = new LoadingView.OnActionListener() {
        @Override
        public void onRetryClick() {
            if (actionListener != null) {
                actionListener.onRetryClick();
            }
        }
    };

    /**
     * All three constructors end in initViews, so the layout and listeners exist whichever one the
     * inflater uses.
     */
    public FennoraGroupMemberView(Context context) {
        super(context);
        initViews(context);
    }

    public FennoraGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FennoraGroupMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children straight to the frame; each
        // findViewById below depends on ids from that layout.
        inflate(context, R.layout.view_fennora_group_member, this);
        searchInput = findViewById(R.id.et_search);
        enterButton = findViewById(R.id.tv_enter);
        groupMembersList = findViewById(R.id.group_members);
        groupMembersList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        searchParent = findViewById(R.id.rl_search_parent);
        searchMembersList = findViewById(R.id.search_members);
        searchNullLayout = findViewById(R.id.rl_search_null);
        loadingView = findViewById(R.id.loading_view);

        enterButton.setOnClickListener(singleClickListener);
        searchInput.setOnEditorActionListener(editorActionListener);
        groupMembersList.setOnGroupClickListener(groupClickListener);
        groupMembersList.setOnChildClickListener(childClickListener);
        searchMembersList.setOnItemClickListener(itemClickListener);
        loadingView.setOnActionListener(retryListener);
        // Runs from the constructor, so building the view with a context that is not an Activity
        // fails at the cast inside.
        addOnSoftKeyBoardVisibleListener();
    }

    private View decorView;

    public void addOnSoftKeyBoardVisibleListener() {
        decorView = ((Activity) context).getWindow().getDecorView();
        //注册软键盘适配监听器
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void removeOnSoftKeyBoardVisibleListener() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Fires on every layout pass of the whole window, not just of this view, until
     * removeOnSoftKeyBoardVisibleListener unregisters it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当前窗口实际的可见区域
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Example: a 1200-pixel visible frame in a 2000-pixel decor view gives 0.6, below 0.8,
            // so the keyboard counts as shown; 1900 of 2000 gives 0.95, so it counts as hidden.
            double visibleHeight = rect.bottom - rect.top;
            double decorHeight = decorView.getHeight();
            // keyboard counts as shown when less than 80% of the window is visible
            onSoftKeyBoardVisible(visibleHeight / decorHeight < 0.8);
        }
    };

    // keyboard visibility is currently not acted upon
    private boolean onSoftKeyBoardVisible(boolean visible) {
        return visible;
    }

    public void hideSoftKeyBoard() {
    }

    /**
     * The first call sets the adapter, which renders on its own; after that only
     * notifyDataSetChanged is needed. The adapter reads rooms.size(), so rooms must be set before
     * the first call.
     */
    public void notifyFennoraMembers() {
        if (memberAdapter == null) {
            memberAdapter = new FennoraMemberAdapter();
            groupMembersList.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy pattern as notifyFennoraMembers; the adapter reads searchResults, which must be
     * non-null by then.
     */
    public void notifySearchMembers() {
        if (searchAdapter == null) {
            searchAdapter = new SearchMemberAdapter();
            searchMembersList.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否可以进入邀请页面
     */
    static void updateInviteEnabled(FennoraGroupMemberView view) {
        if (view.actionListener == null) {
            return;
        }
        boolean checked = false;
        List<IUser> users = view.searchResults;
        if (users != null) {
            for (IUser user : users) {
                if (user.isSelect()) {
                    checked = true;
                    break;
                }
            }
        }
        List<IRoom> rooms = view.rooms;
        if (rooms != null && !checked) {
            for (IRoom room : rooms) {
                // users is reused here for each room's member list; the search list is no longer
                // needed once checked is known to be false.
                users = room.getAllMember();
                if (users == null) {
                    continue;
                }
                boolean breakOut = false;
                // A room whose member list is not loaded yet is null, as onGroupClick and
                // onChildClick also allow, and is skipped above.
                for (IUser user : users) {
                    if (user.isSelect()) {
                        checked = true;
                        breakOut = true;
                        break;
                    }
                }
                if (breakOut) {
                    break;
                }
            }
        }
        // Reports false when nothing is ticked, including when both lists are still null.
        view.actionListener.onInviteEnterEnabled(checked);
    }

    /**
     * The host's reply to onLoadFennoraMembers. It always dismisses the dialog, then finds the
     * room with the same id (item ids must be non-null for equals) and copies in its online and
     * offline lists before redrawing. Rooms that do not match are left unchanged.
     */
    public void onInviteUserList(IRoom room) {
        SytarenDialogUtil.dismiss();
        L.d("FennoraGroupMemberView", "--------onInviteUserList----------");
        if (rooms != null && room != null) {
            for (IRoom item : rooms) {
                if (item.getId().equals(room.getId())) {
                    item.setOnlines(room.onlines());
                    item.setOfflines(room.offlines());
                    break;
                }
            }
            notifyFennoraMembers();
        }
    }

    /**
     * 加载易船群成员成功
     */
    public void onLoadFennoraMembersSuccess(List<IRoom> rooms) {
        // The rooms argument must be non-null, since even this log line calls size() on it.
        L.d("FennoraGroupMemberView", "---------onLoadFennoraMembersSuccess-------" + rooms.size());
        loadingView.hide();
        // Switches back from the search pane to the room list.
        searchParent.setVisibility(GONE);
        groupMembersList.setVisibility(VISIBLE);
        // Stored without copying, so later changes the caller makes to this list show up in the
        // adapter.
        this.rooms = rooms;
        notifyFennoraMembers();
    }

    /**
     * 加载易船群成员为空
     */
    public void onLoadFennoraMembersNull() {
        // Shows only the empty-state hint; rooms and the list visibility are left as they were.
        loadingView.setLoadingNullHintMessage(R.string.no_has_invite_fennora_members);
        loadingView.show(LoadingView.Type.LOADING_NULL);
    }

    /**
     * 加载易船群成员失败
     */
    public void onLoadFennoraMembersFailure() {
        loadingView.show(LoadingView.Type.LOADING_FAILURE);
    }

    /**
     * 开始加载易船群成员
     */
    public void onStartLoadingFennoraMembers() {
        loadingView.show(LoadingView.Type.LOADING);
    }

    /**
     * 获取易联之群成员
     */
    public List<IRoom> getFennoraMembers() {
        return rooms;
    }

    /**
     * 获取搜索联系人
     */
    public List<IUser> getSearchMembers() {
        return searchResults;
    }

    /**
     * 搜索用户返回
     */
    public void onSearchUserResp(List<IUser> users) {
        // Handles the answer to onSearchUser, whatever its content.
        loadingView.hide();
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        // Clearing drops earlier search results and their selections, but the invite state is not
        // rechecked here; the next toggle does that.
        searchResults.clear();
        if (users == null || users.isEmpty()) {
            // Empty response: the cleared list is hidden rather than redrawn, and the no-result
            // layout takes its place.
            searchMembersList.setVisibility(GONE);
            searchNullLayout.setVisibility(VISIBLE);
        } else {
            for (IUser user : users) {
                // Users without a name are skipped; those kept are the same objects the caller
                // passed, so ticking one changes the caller's objects too.
                if (!TextUtils.isEmpty(user.getName())) {
                    searchResults.add(user);
                }
            }
            notifySearchMembers();
            searchNullLayout.setVisibility(GONE);
            searchMembersList.setVisibility(VISIBLE);
        }
        // In every case the room list is hidden and the search pane shown, replacing what
        // onLoadFennoraMembersSuccess made visible.
        groupMembersList.setVisibility(GONE);
        searchParent.setVisibility(VISIBLE);
        hideSoftKeyBoard();

    }

    /**
     * 当view 销毁的时候调用
     */
    public void onViewDestroy() {
        hideSoftKeyBoard();
        removeOnSoftKeyBoardVisibleListener();
    }

    /**
     * Groups are rooms and children are each room's getAllMember list, read live from the rooms
     * field. Ids are just positions and are not stable.
     */
    private class FennoraMemberAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return rooms.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null room or a null member list counts as zero children, which is how an unloaded
            // room shows as an empty group.
            IRoom room = rooms.get(groupPosition);
            if (room != null) {
                List<IUser> users = room.getAllMember();
                if (users != null) {
                    return users.size();
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return rooms.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            IRoom room = rooms.get(groupPosition);
            if (room != null) {
                List<IUser> users = room.getAllMember();
                if (users != null) {
                    return users.get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_fennora_member_group, parent, false);
                holder.indicatorIcon = convertView.findViewById(R.id.iv_indicator);
                holder.roomNameText = convertView.findViewById(R.id.tv_room_name);
                holder.roomIdText = convertView.findViewById(R.id.tv_room_id);
                holder.roomCountText = convertView.findViewById(R.id.tv_room_count);
                holder.divideView = convertView.findViewById(R.id.view_divide);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The title falls back to the room id when the name is empty. The count shows total
            // members for private rooms and online members otherwise, and the icon and divider
            // follow the expanded state.
            IRoom room = rooms.get(groupPosition);
            String roomName = room.getName();
            String roomId = room.getId();
            holder.roomNameText.setText(TextUtils.isEmpty(roomName) ? roomId : roomName);
            holder.roomIdText.setText(String.format("(%s)", roomId));
            holder.indicatorIcon.setImageResource(isExpanded ? R.drawable.list_item_icon_up : R.drawable.list_item_icon_right);
            holder.roomCountText.setText(String.format("%s人", room.isPrivateType() ? room.getTotalMember() : room.getOnlineMember()));
            if (isExpanded) {
                holder.divideView.setVisibility(GONE);
            } else {
                holder.divideView.setVisibility(VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SearchViewHolder holder;
            if (convertView == null) {
                holder = new SearchViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_fennora_search_member_new, parent, false);
                holder.checkedIcon = convertView.findViewById(R.id.iv_checked);
                holder.avatarIcon = convertView.findViewById(R.id.iv_icon);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (SearchViewHolder) convertView.getTag();
            }
            // Only reached for positions that getChildrenCount reported, so users is non-null with
            // at least childPosition + 1 entries.
            IRoom room = rooms.get(groupPosition);
            List<IUser> users = room.getAllMember();
            IUser user = users.get(childPosition);
            MapUtil.glideDisplayCircleIcon(context, user.getAvatar(), holder.avatarIcon, user.isOnline());
            String name = user.getDisplayName();
            // A user without a display name is shown as a fixed resource string followed by the
            // user id.
            holder.nameText.setText(TextUtils.isEmpty(name) ? getResources().getString(R.string.car_friends) + user.getId() : name);
            // A null status leaves the checkbox image as the recycled row had it.
            if (user.getBeInvitedStatus() != null) {
                switch (user.getBeInvitedStatus()) {
                    case STATUS_CAN_INVITE:
                        holder.checkedIcon.setImageResource(user.isSelect() ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
                        break;
                    case STATUS_IN_ROOM:
                    case STATUS_SELF:
                        holder.checkedIcon.setImageResource(R.drawable.checkbox_checked_unusable);
                        break;
                    case STATUS_SETTING_CLOSE:
                        holder.checkedIcon.setImageResource(R.drawable.checkbox_unusable);
                        break;
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the group row's subviews in the row's tag, so recycled rows skip findViewById.
     */
    private static class GroupViewHolder {
        ImageView indicatorIcon;
        TextView roomNameText;
        TextView roomIdText;
        TextView roomCountText;
        View divideView;
    }

    /**
     * Used by both adapters, because room children and search results inflate the same row layout.
     */
    public static class SearchViewHolder {
        ImageView checkedIcon;
        ImageView avatarIcon;
        TextView nameText;
    }

    /**
     * Flat list over searchResults, read live; ids are positions.
     */
    private class SearchMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchViewHolder holder;
            if (convertView == null) {
                holder = new SearchViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_fennora_search_member_new, parent, false);
                holder.checkedIcon = convertView.findViewById(R.id.iv_checked);
                holder.avatarIcon = convertView.findViewById(R.id.iv_icon);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (SearchViewHolder) convertView.getTag();
            }
            IUser user = searchResults.get(position);
            MapUtil.glideDisplayCircleIcon(context, user.getAvatar(), holder.avatarIcon, user.isOnline());
            L.d("FennoraGroupMemberView", "-----------------" + user.getName() + "-----------" + user.isSelect());
            // Highlights the current keyword in the name in a fixed blue; when the helper returns
            // null, the plain name is shown instead.
            CharSequence showName = GeneralUtil.getHeightLightText(searchKeyword, user.getName(), Color.parseColor("#0CA2EF"));
            holder.nameText.setText(showName == null ? user.getName() : showName);
            if (user.getBeInvitedStatus() != null) {
                switch (user.getBeInvitedStatus()) {
                    case STATUS_CAN_INVITE:
                        holder.checkedIcon.setImageResource(user.isSelect() ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
                        break;
                    case STATUS_IN_ROOM:
                    case STATUS_SELF:
                        holder.checkedIcon.setImageResource(R.drawable.checkbox_checked_unusable);
                        break;
                    case STATUS_SETTING_CLOSE:
                        holder.checkedIcon.setImageResource(R.drawable.checkbox_unusable);
                        break;
                }
            }
            return convertView;
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks to the hosting screen; each is invoked only when a listener has been set.
     */
    public interface OnActionListener {
        /**
         * Receives the id of the room whose members should be fetched.
         */
        void onLoadFennoraMembers(String guoterId);

        void onSearchUser(String keyword);

        /**
         * Called after every selection toggle with whether at least one user in either list is
         * ticked.
         */
        void onInviteEnterEnabled(boolean enabled);

        void onRetryClick();
    }
}
