package net.fennora.sytaren.im.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.presenter.ImInviteFriendPresenter;
import net.fennora.sytaren.im.view.i.ImInviteFriendView;

/**
 * Invites into the room "roomId" (members "members"), driven by ImInviteFriendPresenter: the
 * rider's friends not in the room yet and users found by account search are listed with check
 * boxes; the invite button sends the checked ones. The page closes when all invites went through.
 */
public class ImInviteFriendFragment extends BaseFragment implements ImInviteFriendView {
    private ImInviteFriendPresenter presenter;
    private TextView stateText;
    private LinearLayout friendLayout;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    /**
     * Kept in step by each box's listener. Copied on invite, so later taps don't change what was
     * sent.
     */
    private final List<FriendUser> checkedFriends = new ArrayList<>();
    private final List<IUser> checkedUsers = new ArrayList<>();

    @Override
    public String getSelfTag() {
        return "ImInviteFriendFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText("邀请好友");
        title.setOnClickListener(v -> requireActivity().onBackPressed());
        root.addView(title);
        LinearLayout searchBar = new LinearLayout(inflater.getContext());
        searchEdit = new EditText(inflater.getContext());
        searchEdit.setHint("搜索账号");
        searchBar.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView searchButton = new TextView(inflater.getContext());
        searchButton.setText("搜索");
        // The trimmed text goes to the presenter as it is; an empty query is not stopped here.
        searchButton.setOnClickListener(v -> presenter.searchUser(searchEdit.getText().toString().trim()));
        searchBar.addView(searchButton);
        root.addView(searchBar);
        stateText = new TextView(inflater.getContext());
        root.addView(stateText);
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout lists = new LinearLayout(inflater.getContext());
        lists.setOrientation(LinearLayout.VERTICAL);
        searchLayout = new LinearLayout(inflater.getContext());
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        friendLayout = new LinearLayout(inflater.getContext());
        friendLayout.setOrientation(LinearLayout.VERTICAL);
        lists.addView(searchLayout);
        lists.addView(friendLayout);
        scroll.addView(lists);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView invite = new TextView(inflater.getContext());
        invite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        invite.setText("邀请");
        invite.setOnClickListener(v -> invite());
        root.addView(invite);
        presenter = new ImInviteFriendPresenter((BaseActivity) requireActivity(), this);
        // roomId is null when there are no arguments.
        presenter.setRoomId(args == null ? null : args.getString("roomId"));
        ArrayList<IUser> members = args == null ? null : args.getParcelableArrayList("members");
        // Current members are handed over so friends already in the room can be left out. Missing
        // members become an empty list, never null.
        presenter.loadFriends(members == null ? new ArrayList<>() : members);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter first, while the views still exist.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    private void invite() {
        // With nothing checked, a toast shows instead of sending an empty invite.
        if (checkedFriends.isEmpty() && checkedUsers.isEmpty()) {
            CToast.show("请选择要邀请的好友");
            return;
        }
        // Copies of the checked lists. The third list is always empty from this page.
        presenter.inviteFriend(new ArrayList<>(checkedFriends), new ArrayList<>(checkedUsers), new ArrayList<>());
    }

    private CheckBox row(String text) {
        CheckBox box = new CheckBox(requireContext());
        box.setText(text);
        return box;
    }

    @Override
    public void onSelfKick() {
        if (isAdded()) {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onSearchUserResp(List<IUser> users) {
        // A new search replaces the old results and drops their checks, since those boxes are
        // gone.
        searchLayout.removeAllViews();
        checkedUsers.clear();
        if (users == null || users.isEmpty()) {
            stateText.setText("没有找到该账号");
            return;
        }
        stateText.setText("");
        for (IUser user : users) {
            CheckBox box = row(user.getDisplayName());
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    checkedUsers.add(user);
                } else {
                    checkedUsers.remove(user);
                }
            });
            searchLayout.addView(box);
        }
    }

    /**
     * This page doesn't use the room or Fennora member callbacks; they do nothing here.
     */
    @Override
    public void onInviteUserList(IRoom room) {
    }

    @Override
    public void onInviteUsersSuccess(int failures) {
        // For example, 2 of 5 failing shows "2人邀请失败" and the page stays open.
        CToast.show(failures == 0 ? "邀请已发送" : failures + "人邀请失败");
        if (failures == 0 && isAdded()) {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onStartLoadingFennoraMembers() {
    }

    @Override
    public void onLoadFennoraMembersSuccess(List<IRoom> rooms) {
    }

    @Override
    public void onLoadFennoraMembersNull() {
    }

    @Override
    public void onLoadFennoraMembersFailure() {
    }

    @Override
    public void onStartLoadingFriendList() {
        stateText.setText("正在加载好友…");
    }

    @Override
    public void onLoadFriendListSuccess(List<FriendUser> friends) {
        stateText.setText("");
        friendLayout.removeAllViews();
        // Reloading friends clears their checks along with the rows.
        checkedFriends.clear();
        for (FriendUser friend : friends) {
            CheckBox box = row(friend.getNick_name());
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    checkedFriends.add(friend);
                } else {
                    checkedFriends.remove(friend);
                }
            });
            friendLayout.addView(box);
        }
    }

    @Override
    public void onNoHasInviteFriends() {
        // Only the state text changes here. The friend rows are left as they are.
        stateText.setText("好友都已在房间中");
    }

    @Override
    public void onLoadFriendListNull() {
        stateText.setText("还没有好友，可搜索账号邀请");
    }

    @Override
    public void onLoadFriendListFailure() {
        stateText.setText("好友加载失败，请检查网络");
    }
}
