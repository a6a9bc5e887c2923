/*
 * Shows a single-choice list of group chats passed in through arguments, and invites users into
 * the chosen one through SelectGroupPresenter. Setup follows lifecycle order: onAttach creates the
 * presenter, and onViewCreated wires the back, list and enter controls with enter disabled. Then
 * onActivityCreated initialises the presenter with the userId argument and loads the rooms list.
 * Tapping a row changes the selected flags on the IRoomSnapshot objects themselves, and both the
 * adapter and the enter button are driven from those flags. When the presenter reports success
 * through onInviteUserSuccess, the fragment navigates back.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.presenter.SelectGroupPresenter;
import net.fennora.sytaren.im.view.i.SelectGroupView;

/**
 * 选择群聊Fragment
 */
public final class SelectGroupFragment extends BaseFragment implements SelectGroupView {

    /**
     * Host cast to BaseActivity in onAttach; it is also the inflater context for list rows.
     */
    private BaseActivity activity;
    private RelativeLayout backLayout;
    private ListView listView;
    private RelativeLayout enterLayout;
    private SelectGroupPresenter presenter;
    /**
     * Starts empty and may be replaced by the list from the arguments. The adapter reads this
     * field on every call, so it sees the replacement without being re-created.
     */
    private List<IRoomSnapshot> rooms = new ArrayList<>();
    private GroupAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = view.findViewById(R.id.rl_back);
        listView = view.findViewById(R.id.list_view);
        enterLayout = view.findViewById(R.id.rl_enter);
        backLayout.setOnClickListener(backClickListener);
        listView.setOnItemClickListener(itemClickListener);
        enterLayout.setOnClickListener(enterClickListener);
        // Stays disabled until a tap leaves a room selected, even if rooms arrive already marked
        // selected.
        enterLayout.setEnabled(false);
    }

    @Override
    public String getSelfTag() {
        return "SelectGroupFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the presenter is not initialised and no adapter is attached, so the
        // list stays blank.
        if (bundle != null) {
            String userId = bundle.getString("userId");
            // The presenter already exists here because onAttach runs before this callback.
            presenter.init(userId);
            // 设置数据
            ArrayList<IRoomSnapshot> snapshots = bundle.getParcelableArrayList("rooms");
            if (snapshots != null) {
                // The argument list is used directly, not copied into the existing one.
                rooms = snapshots;
            } else {
                rooms.clear();
            }
            refreshList();
        }
    }

    private void refreshList() {
        // The first call attaches a new adapter; later calls only ask the existing one to redraw.
        if (adapter == null) {
            adapter = new GroupAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        presenter = new SelectGroupPresenter(this.activity, this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified before the superclass tears down the view.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    /**
     * 仅支持单选
     */
    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener(0) {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // 单选
            //noinspection ConstantConditions
            for (int i = 0; i < rooms.size(); i++) {
                IRoomSnapshot snapshot = rooms.get(i);
                if (i == position) {
                    snapshot.setSelected(!snapshot.isSelected());
                } else {
                    snapshot.setSelected(false);
                }
            }
            // Both calls are needed: the first redraws the check icons, the second recomputes the
            // enter state from the new flags.
            refreshList();
            updateEnterState();
        }
    };

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            activity.onBackPressed();
        }
    };

    private OnSingleClickListener enterClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            //noinspection ConstantConditions,LoopStatementThatDoesntLoop
            for (IRoomSnapshot snapshot : rooms) {
                if (snapshot.isSelected()) {
                    presenter.inviteUsers(snapshot.getId());
                    break;
                }
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onInviteUserSuccess() {
        // Success from the presenter closes this screen through the host's back handling.
        activity.onBackPressed();
    }

    private void updateEnterState() {
        // Enter is enabled only when some room is selected.
        boolean enable = false;
        if (rooms != null) {
            for (IRoomSnapshot snapshot : rooms) {
                if (snapshot.isSelected()) {
                    enable = true;
                    break;
                }
            }
        }
        enterLayout.setEnabled(enable);
    }

    /**
     * Row views cached as the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {

        ImageView checkedIcon;

        TextView nameView;

        TextView idView;

    }

    private class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (rooms != null) {
                return rooms.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (rooms != null) {
                return rooms.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A row is inflated only when there is no recycled view; otherwise its cached
                // holder is reused.
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_fragment_select_group, parent,
                        false);
                viewHolder.checkedIcon = convertView.findViewById(R.id.iv_checked);
                viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                viewHolder.idView = convertView.findViewById(R.id.tv_id);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //noinspection ConstantConditions
            if (rooms != null && rooms.size() > position) {
                IRoomSnapshot snapshot = rooms.get(position);
                String name = snapshot.getName();
                String id = snapshot.getId();
                // An empty name falls back to the id, and the id is always shown in brackets; for
                // example, an id of 42 shows "(42)".
                viewHolder.nameView.setText(TextUtils.isEmpty(name) ? id : name);
                viewHolder.idView.setText(String.format("(%s)", id));

                // The icon follows the snapshot's selected flag, so notifyDataSetChanged after a
                // tap is enough to move the check mark.
                if (snapshot.isSelected()) {
                    viewHolder.checkedIcon.setImageResource(R.drawable.checkbox_checked);
                } else {
                    viewHolder.checkedIcon.setImageResource(R.drawable.checkbox_normal);
                }
            }
            return convertView;
        }
    }

}
