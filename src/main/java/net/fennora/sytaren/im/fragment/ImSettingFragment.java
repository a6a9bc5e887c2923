/*
 * Shows the settings screen of one group chat room and acts as the passive view for
 * ImSettingPresenter: name, id, member grid, notices, destination, nickname, complaint, location
 * sharing and exit. The presenter is built in onAttach, started with the room id from the
 * arguments in onActivityCreated, and then pushes data back through the ImSettingView setters. Row
 * taps mostly forward the row's current trimmed text to the presenter. Membership callbacks
 * replace the members field with a list the presenter computes, then call refreshMembers, which
 * rebuilds the grid adapter's capped copy of that list.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.LoadingView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.constants.ItemType;
import net.fennora.sytaren.im.presenter.ImSettingPresenter;
import net.fennora.sytaren.im.view.MemberParentLayout;
import net.fennora.sytaren.im.view.NoAutoScrollScrollView;
import net.fennora.sytaren.im.view.SettingGridView;
import net.fennora.sytaren.im.view.i.ImSettingView;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.MTextView;

/**
 * IM群组设置
 * 群详情
 * 成员群管理
 */
public final class ImSettingFragment extends BaseFragment implements ImSettingView {
    private ImageView nameArrow;
    private RelativeLayout nameLayout;
    private TextView roomNameText;
    private RelativeLayout idLayout;
    private TextView roomIdText;
    private RelativeLayout activeMemberLayout;
    private TextView activeMemberText;
    private MemberParentLayout memberParentLayout;
    private SettingGridView memberGridView;
    private RelativeLayout destinationLayout;
    private TextView destinationText;
    private RelativeLayout nickNameLayout;
    private TextView nickNameText;
    private RelativeLayout complaintLayout;
    private TextView complaintText;
    private ImageView locationShareIcon;
    private TextView exitRoomText;
    private RelativeLayout backLayout;
    private BaseActivity activity;
    private LoadingView loadingView;
    private ImageView noticeRemindIcon;
    private RelativeLayout noticeLayout;
    /**
     * Full member list as last supplied or recomputed by the presenter; the grid shows only a
     * capped slice of it, but the invite action receives all of it.
     */
    private List<IUser> members;
    /**
     * Optional trailing grid item appended after the members; when present it takes one of the
     * eight slots.
     */
    private IUser extraMember;
    private MemberAdapter memberAdapter;
    private NoAutoScrollScrollView scrollView;
    /**
     * When true, tapping the exit row or pressing back clears the flag and redraws the grid
     * instead of leaving the room or the screen.
     */
    private boolean exitMode;
    private ImSettingPresenter presenter;

    private RelativeLayout roomNoticeLayout;
    private TextView noticeContentText;
    private ImageView noticeArrow;
    /**
     * Room notice taps are ignored unless the presenter allows editing the notice, so read-only
     * users get no action from this row.
     */
    private OnSingleClickListener roomNoticeClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(presenter.allowEditNotice()) {
                presenter.onNoticeClick();
            }
        }
    };

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            activity.onBackPressed();
        }
    };
    /**
     * The name shown on screen, trimmed, is handed to the presenter as the starting value for
     * editing.
     */
    private OnSingleClickListener roomNameClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.editRoomName(roomNameText.getText().toString().trim());
        }
    };
    private OnSingleClickListener shareClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.onShareClick();
        }
    };
    private OnSingleClickListener noticeClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.onNoticeClick();
        }
    };
    private OnSingleClickListener memberManageClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.addMemberManagePage(activeMemberText.getText().toString().trim());
        }
    };
    private OnSingleClickListener nickNameClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.editNickName(nickNameText.getText().toString().trim());
        }
    };

    private OnSingleClickListener complaintClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.addComplaintPage(complaintText.getText().toString().trim());
        }
    };
    private OnSingleClickListener destinationClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.onDestinationClick();
        }
    };
    /**
     * The current on/off state is read from the Boolean tag stored by setLocationShare, not from
     * the displayed drawable.
     */
    private OnSingleClickListener locationShareClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.onLocationShareClick((Boolean) locationShareIcon.getTag());
        }
    };
    private OnSingleClickListener exitRoomClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // In exit mode the first tap only cancels that mode and redraws the members; it does
            // not leave the room.
            if (exitMode) {
                exitMode = false;
                refreshMembers();
            } else {
                // The exit request reaches the presenter only when GeneralUtil reports a network
                // connection.
                if (GeneralUtil.isNetworkConnectToast(activity))
                    presenter.onExitRoomClick();
            }
        }
    };
    private LoadingView.OnActionListener loadingRetryListener = new LoadingView.OnActionListener() {
        @Override
        public void onRetryClick() {
            presenter.retryClick();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing argument bundle leaves both values empty, and an absent key makes getString
        // return null; TextUtils.isEmpty treats null and empty the same.
        Bundle bundle = getArguments();
        String roomId = "";
        String from = "";
        if (bundle != null) {
            roomId = bundle.getString("roomId");
            from = bundle.getString("from");
        }
        // The screen cannot run without a room, so an empty or null id fails right away instead of
        // starting the presenter.
        if (TextUtils.isEmpty(roomId))
            throw new NullPointerException("roomId is null");
        // The presenter already exists here because onAttach runs before onActivityCreated.
        presenter.init(roomId, from);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        noticeLayout = (RelativeLayout) view.findViewById(R.id.rl_notice);
        noticeRemindIcon = (ImageView) view.findViewById(R.id.img_notice_update_remind);
        scrollView = (NoAutoScrollScrollView) view.findViewById(R.id.scroll_view);
        nameLayout = (RelativeLayout) view.findViewById(R.id.rl_name);
        roomNameText = (TextView) view.findViewById(R.id.tv_name);
        idLayout = (RelativeLayout) view.findViewById(R.id.rl_id);
        roomIdText = (TextView) view.findViewById(R.id.tv_id);
        activeMemberLayout = (RelativeLayout) view.findViewById(R.id.rl_active_member);
        activeMemberText = (TextView) view.findViewById(R.id.tv_active_member);
        memberParentLayout = (MemberParentLayout) view.findViewById(R.id.rl_member_parent);
        TextView memberText = (TextView) view.findViewById(R.id.tv_member);
        memberGridView = (SettingGridView) view.findViewById(R.id.member_view);
        destinationLayout = (RelativeLayout) view.findViewById(R.id.rl_destination);
        destinationText = (TextView) view.findViewById(R.id.tv_destination);
        nickNameLayout = (RelativeLayout) view.findViewById(R.id.rl_nick_name);
        nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
        complaintLayout = (RelativeLayout) view.findViewById(R.id.rl_complaint);
        complaintText = (TextView) view.findViewById(R.id.tv_complaint);
        locationShareIcon = (ImageView) view.findViewById(R.id.iv_location_share);
        exitRoomText = (TextView) view.findViewById(R.id.tv_exit_room);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        nameArrow = (ImageView) view.findViewById(R.id.iv_name_arrow);

        // These three views may be absent from the layout, which is why every use of them below
        // checks for null.
        roomNoticeLayout = (RelativeLayout) view.findViewById(R.id.rl_room_notice);
        noticeContentText = (TextView) view.findViewById(R.id.tv_notice_content);
        noticeArrow = (ImageView) view.findViewById(R.id.iv_notice_arrow);

        backLayout.setOnClickListener(backClickListener);
        noticeLayout.setOnClickListener(noticeClickListener);
        nameLayout.setOnClickListener(roomNameClickListener);
        idLayout.setOnClickListener(shareClickListener);
        activeMemberLayout.setOnClickListener(memberManageClickListener);
        destinationLayout.setOnClickListener(destinationClickListener);
        nickNameLayout.setOnClickListener(nickNameClickListener);
        complaintLayout.setOnClickListener(complaintClickListener);
        locationShareIcon.setOnClickListener(locationShareClickListener);
        exitRoomText.setOnClickListener(exitRoomClickListener);
        loadingView.setOnActionListener(loadingRetryListener);

        if(roomNoticeLayout != null) {
            roomNoticeLayout.setOnClickListener(roomNoticeClickListener);
        }

        // Four columns with at most eight items gives at most two rows.
        memberGridView.setNumColumns(4);
        if(noticeArrow != null) {
            // The notice arrow is shown only to users allowed to edit the notice; INVISIBLE keeps
            // its space so the row layout does not shift.
            noticeArrow.setVisibility(presenter.allowEditNotice() ? View.VISIBLE : View.INVISIBLE);
        }
        // Applies the activity's current notVirtualMapModeConnected() state once, so the four
        // editable rows start in the matching enabled state; later changes arrive through
        // onEasyConnect.
        onEasyConnect(activity.notVirtualMapModeConnected());
    }

    @Override
    public String getSelfTag() {
        return "ImSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_setting, container, false);
    }

    @Override
    public void onSelfKick() {
        activity.back2Home();
    }

    /**
     * Each membership callback follows the same pattern: the presenter returns the updated list,
     * it replaces members, and the grid is rebuilt from it.
     */
    @Override
    public void onDeleteSuccess(IUser member) {
        members = presenter.getDeleteResponse(members, member);
        refreshMembers();
    }

    @Override
    public void onKickUserSuccess(String userId) {
        members = presenter.getKickUserResult(members, userId);
        refreshMembers();
    }

    @Override
    public void onRequestAddSuccess(IUser member) {
        members = presenter.getRequestAddResponse(members, member);
        refreshMembers();
    }

    @Override
    public void onMemberKicked(IUser member) {
        // A kick notice for another member reuses the kick-by-id path, using that member's id.
        members = presenter.getKickUserResult(members, member.getId());
        refreshMembers();
    }

    @Override
    public void onRefuseSuccess(IUser member) {
        members = presenter.getRefuseResponse(members, member);
        refreshMembers();
    }

    @Override
    public void onAgreeSuccess(IUser member) {
        members = presenter.getAgreeResponse(members, member);
        refreshMembers();
    }

    @Override
    public void onGetRoomDetailSuccess(String scene) {
        loadingView.hide();
        if (!TextUtils.isEmpty(scene) && "invite".equals(scene)) {
            // Posting defers the scroll until the view has been laid out, so scrollTo runs against
            // real content height; only the "invite" scene jumps down by the y1350 dimension.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,(int) activity.getResources().getDimension(R.dimen.y1350));
                }
            });
        }

    }

    @Override
    public void onGetRoomDetailFailure() {
        loadingView.show(LoadingView.Type.LOADING_FAILURE);
    }

    @Override
    public void onStartGetRoomDetail() {
        loadingView.show(LoadingView.Type.LOADING);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws ClassCastException; building the
        // presenter here guarantees it exists before onActivityCreated and onViewCreated use it.
        this.activity = (BaseActivity) activity;
        presenter = new ImSettingPresenter(this.activity, this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified before the base class tears the view down.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onEasyConnect(boolean isVirtualMode) {
        super.onEasyConnect(isVirtualMode);
        // When isVirtualMode is true, the name, id, nickname and complaint rows and their direct
        // children are disabled.
        setGroupEnabled(nameLayout, !isVirtualMode);
        setGroupEnabled(idLayout, !isVirtualMode);
        setGroupEnabled(nickNameLayout, !isVirtualMode);
        setGroupEnabled(complaintLayout, !isVirtualMode);
    }

    /**
     * Enables or disables the layout and its direct children only; deeper descendants keep their
     * state, and a null layout is ignored.
     */
    private void setGroupEnabled(ViewGroup layout, boolean enabled) {
        if(layout != null) {
            layout.setEnabled(enabled);
            for(int i = 0 ; i < layout.getChildCount() ; i ++) {
                View view = layout.getChildAt(i);
                if(view != null) view.setEnabled(enabled);
            }
        }
    }

    @Override
    public void setRoomName(String name) {
        roomNameText.setText(name);
    }

    @Override
    public void setRoomNameEnabled(boolean enabled) {
        // The row is enabled only if the presenter allows it and notVirtualMapModeConnected() is
        // false; the arrow follows only the presenter's flag.
        nameLayout.setEnabled(enabled && !activity.notVirtualMapModeConnected());
        if (enabled) {
            nameArrow.setVisibility(View.VISIBLE);
        } else {
            nameArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRoomId(String id) {
        // For example, id "123" is shown as "群号123".
        roomIdText.setText(String.format("群号%s", id));
    }

    @Override
    public void setRoomType(int type) {
        // setText(int) treats type as a string resource id, so type must name an existing string
        // resource or Resources.NotFoundException is thrown.
        activeMemberText.setText(type);
    }

    @Override
    public void setRoomMember(List<IUser> memberList, IUser extraUser) {
        members = memberList;
        extraMember = extraUser;
        refreshMembers();
    }

    @Override
    public void setNoticeRemindStatus(boolean isNeed) {
        noticeRemindIcon.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNickName(String name) {
        nickNameText.setText(name);
    }

    @Override
    public void setLocationShare(boolean allowLocationShare) {
        // The tag keeps the Boolean that locationShareClickListener reads back on the next tap.
        locationShareIcon.setTag(allowLocationShare);
        locationShareIcon.setImageResource(allowLocationShare ? R.drawable.system_setting_on : R.drawable.system_setting_off);
    }

    @Override
    public void setDestination(String destination) {
        destinationText.setText(destination);
    }

    @Override
    public void setDestinationEnabled(boolean isEnabled) {
    }

    @Override
    public void onChangeRoomNameFinish(String newRoomName) {
        roomNameText.setText(newRoomName);
    }

    @Override
    public void onChangeNickNameFinish(String nickName) {
        nickNameText.setText(nickName);
    }

    @Override
    public void onLeaveRoomFinish() {
        activity.onBackPressed();
    }

    @Override
    public void setExitType(boolean self) {
        // true selects the im_offline_group label and false selects im_exit_group.
        exitRoomText.setText(self ? activity.getString(R.string.im_offline_group) : activity.getString(R.string.im_exit_group));
    }

    @Override
    public void setSettingType(boolean isSelf) {
        // Only the views named in each branch change; the self branch does not make the id or
        // active-member rows visible again after an earlier non-self call.
        if (isSelf) {
            noticeLayout.setVisibility(View.VISIBLE);
            if(roomNoticeLayout != null) {
                roomNoticeLayout.setVisibility(View.GONE);
            }
            destinationLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
            if(roomNoticeLayout != null) {
                roomNoticeLayout.setVisibility(View.VISIBLE);
            }
            idLayout.setVisibility(View.GONE);
            destinationLayout.setVisibility(View.GONE);
            activeMemberLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNoticeContent(String content) {
        if(noticeContentText != null) {

            // MTextView receives its text through setMText, plus an explicit color and pixel size,
            // then is invalidated to redraw; a plain TextView just uses setText.
            if(noticeContentText instanceof MTextView) {
                ((MTextView)noticeContentText).setMText(content);
                ((MTextView)noticeContentText).setTextColor(activity.getResources().getColor(R.color.white_0_6));
                ((MTextView)noticeContentText).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x42));
                noticeContentText.invalidate();
            } else {
                noticeContentText.setText(content);
            }
        }
    }

    /**
     * The first call creates the adapter, whose constructor loads the snapshot, and attaches it;
     * later calls go through the overridden notifyDataSetChanged, which reloads the snapshot
     * before the grid re-reads it.
     */
    private void refreshMembers() {
        if (null == memberAdapter) {
            memberAdapter = new MemberAdapter();
            memberGridView.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds its own snapshot in users, built from the fragment's members and extraMember; getCount
     * and getItem read only that snapshot, so it must be reloaded before every refresh.
     */
    private class MemberAdapter extends BaseAdapter {
        private List<IUser> users;

        MemberAdapter() {
            reloadUsers();
        }

        void reloadUsers() {
            // The same list is cleared and refilled rather than replaced.
            if (users == null) {
                users = new ArrayList<>();
            } else {
                users.clear();
            }
            // 有附加项时少展示一个成员
            final int maxMaxItems = extraMember == null ? 8 : 7;
            // Example: 10 members with an extra item give 7 members plus the extra, 8 items;
            // without the extra, 8 members; 3 members with the extra give 4 items.
            int maxCount = members != null ? members.size() : 0;
            for (int i = 0; i < maxCount; i++) {
                if (i < maxMaxItems) {
                    users.add(members.get(i));
                }
            }
            if (extraMember != null) {
                users.add(extraMember);
            }
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no state carries
            // over from a recycled row; the holder is used only locally.
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_im_setting, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.ownerIcon = (ImageView) convertView.findViewById(R.id.iv_owner);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            // Baseline state for every row: no tint and no owner badge until the item type below
            // sets them.
            viewHolder.icon.clearColorFilter();
            viewHolder.ownerIcon.setVisibility(View.GONE);
            IUser item = users.get(position);
            L.p("ImSettingFragment","getView()->>>position:" + position);
            ItemType itemType = item.getItemType();
            // An item with no type is returned as a bare row with no click listener, icon or name
            // set.
            if (itemType == null) return convertView;
            OnSingleClickListener clickListener = null;
            switch (itemType) {
                case TYPE_USER:
                    viewHolder.ownerIcon.setVisibility(item.isOwner() ? View.VISIBLE : View.GONE);
                    // The presenter loads the avatar into the icon, with the online flag passed
                    // alongside it.
                    presenter.setUserIcon(ImSettingFragment.this, viewHolder.icon, item.getAvatar(), item.isOnline());
                    String name = item.getDisplayName();
                    // An empty display name falls back to "车友" plus the id, for example id 42
                    // becomes "车友42".
                    viewHolder.nameText.setText(TextUtils.isEmpty(name) ? "车友" + item.getId() : name);
                    clickListener = new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Tapping a member forwards to the member parent layout's own click
                            // handling instead of acting on that single user.
                            memberParentLayout.performClick();
                        }
                    };
                    break;
                case TYPE_ADD_MEMBER:
                    viewHolder.icon.setImageResource(R.drawable.icon_setting_add_member);
                    viewHolder.nameText.setText(R.string.setting_add_member);
                    clickListener = new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The invite action receives the full member list, not the capped
                            // slice shown in the grid.
                            presenter.onInviteFriendClick(members);
                        }
                    };
                    break;
                default:
                    // Any other item type is returned without a click listener.
                    return convertView;
            }
            convertView.setOnClickListener(clickListener);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            reloadUsers();
            super.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while exit mode is active; false lets the host
        // handle it normally.
        if (exitMode) {
            exitMode = false;
            refreshMembers();
            return true;
        }
        return false;
    }

    /**
     * Row view references, filled once for each inflated row in getView.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView nameText;
        ImageView ownerIcon;
    }
}
