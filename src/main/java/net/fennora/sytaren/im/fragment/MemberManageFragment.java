package net.fennora.sytaren.im.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.presenter.MemberManagePresenter;
import net.fennora.sytaren.im.view.i.IMemberManageView;

/**
 * The member list of a room (argument "room", title "title"), driven by MemberManagePresenter: the
 * manage button opens invite / remove; in remove mode a tap on a member the rider outranks asks to
 * remove them, otherwise a tap shows the member's card. Back leaves remove mode first.
 */
public class MemberManageFragment extends BaseFragment implements IMemberManageView {
    private MemberManagePresenter presenter;
    private LinearLayout listLayout;
    private TextView stateText;
    private TextView manageButton;
    private final List<IUser> members = new ArrayList<>();
    /**
     * Ids shown as silenced. Kept apart from members, so the marks survive onNotify reloads.
     */
    private final List<String> silenced = new ArrayList<>();
    private boolean selectMode;

    @Override
    public String getSelfTag() {
        return "MemberManageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(args == null ? "" : args.getString("title", ""));
        title.setOnClickListener(v -> requireActivity().onBackPressed());
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        manageButton = new TextView(inflater.getContext());
        manageButton.setText("管理");
        // Hidden until the presenter shows it through setManageActionVisibility.
        manageButton.setVisibility(View.GONE);
        manageButton.setOnClickListener(v -> presenter.showMemberManageDialog());
        bar.addView(manageButton);
        root.addView(bar);
        stateText = new TextView(inflater.getContext());
        // A tap on the state line always asks the presenter to retry, not just after a failure.
        stateText.setOnClickListener(v -> presenter.retry());
        root.addView(stateText);
        ScrollView scroll = new ScrollView(inflater.getContext());
        listLayout = new LinearLayout(inflater.getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        presenter = new MemberManagePresenter((BaseActivity) requireActivity(), this);
        // Without arguments, the presenter gets a null room.
        IRoom room = args == null ? null : args.getParcelable("room");
        presenter.init(room);
        return root;
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The presenter decides whether back is used up here, for example to leave remove mode.
        return presenter.onBackPressed();
    }

    public List<IUser> getMembers() {
        return members;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    private void showMembers() {
        listLayout.removeAllViews();
        // 12 dp converted to pixels, for example 36 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (IUser member : members) {
            TextView row = new TextView(listLayout.getContext());
            row.setPadding(pad, pad, pad, pad);
            // Only in remove mode, never the rider, and only members the rider outranks. This is
            // fixed per redraw, so a mode change needs onNotify.
            boolean removable = selectMode && presenter.isNoSelf(member) && presenter.hasPermission2User(member);
            // The silenced mark comes from ids collected by onSilenceUser.
            String text = member.getDisplayName() + (silenced.contains(member.getId()) ? "（已禁言）" : "");
            row.setText(removable ? "✕ " + text : text);
            row.setOnClickListener(v -> {
                if (removable) {
                    presenter.showDeleteMemberDialog(member);
                } else {
                    presenter.showUserInfoDialog(member);
                }
            });
            listLayout.addView(row);
        }
    }

    @Override
    public void onStartLoad() {
        stateText.setText("正在加载成员…");
    }

    @Override
    public void onLoadFinish() {
        stateText.setText("");
    }

    @Override
    public void onLoadNull() {
        // Also clears the rows, so an empty reload doesn't leave the old list on screen.
        members.clear();
        showMembers();
        stateText.setText("暂无成员");
    }

    @Override
    public void onLoadFailure() {
        stateText.setText("加载失败，点击重试");
    }

    @Override
    public void onNotify(List<IUser> list, boolean selectMode) {
        // Stored before drawing, since showMembers reads it for every row.
        this.selectMode = selectMode;
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        showMembers();
    }

    @Override
    public void onSilenceUser(String userId) {
        // No duplicates, so a single onCancelSilenceUser, which removes one entry, clears the
        // mark.
        if (!silenced.contains(userId)) {
            silenced.add(userId);
        }
        showMembers();
    }

    @Override
    public void onCancelSilenceUser(String userId) {
        silenced.remove(userId);
        showMembers();
    }

    @Override
    public void setManageActionVisibility(int visibility) {
        // visibility is a View constant such as VISIBLE or GONE, passed straight through.
        manageButton.setVisibility(visibility);
    }
}
