/*
 * Shows a list of users in a dialog and passes the one tapped to a listener. The caller supplies
 * users through setUsers after onCreate has bound the views. That call copies the list, sizes the
 * dialog to the number of entries, and creates or refreshes the adapter, which reads from the same
 * list. A tap closes the dialog and reports the user in that row, while onThemeChanged restyles
 * the frame and list and redraws rows in the current theme colour.
 */
package net.fennora.sytaren.navi.dialog;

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

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class TalkieMultiUserDialog extends VirtualBaseDialog {
    private ListView listView;
    private RelativeLayout rootLayout;
    /**
     * The dialog's own copy of the caller's list; the adapter and the click handler both index
     * into it.
     */
    private List<IUser> users;
    private UsersAdapter adapter;
    private OnActionListener actionListener;


    public TalkieMultiUserDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    public void initView() {
        rootLayout = findViewById(R.id.rl_parent);
        listView = findViewById(R.id.list_view);
        // Rows exist only after setUsers has created the adapter over users, so the tapped
        // position indexes that list; the dialog is closed before the listener is told.
        listView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onItemClick(users.get(position));
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_im_multi_user);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        listView.setDivider(theme.drawable(getContext(), R.drawable.theme_phone_selector_list_item_bg));
        listView.setSelector(theme.drawable(getContext(), R.drawable.theme_phone_selector_list_item_bg));
        // Rows are redrawn only if setUsers has already created the adapter; getView then picks up
        // the new text colour.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Needs rootLayout, so call it only after onCreate. The list is cleared and refilled rather
     * than replaced, so the adapter keeps reading the same object; a null argument leaves the list
     * empty.
     */
    public synchronized void setUsers(List<IUser> users) {
        if (this.users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }
        if (null != users) {
            this.users.addAll(users);
        }
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        //列表高度最多为5项，超过5项后需要滚动
        layoutParams.width = (int) getResources().getDimension(R.dimen.x970);
        layoutParams.height = (int) getResources().getDimension(R.dimen.x960);
        // Below five entries the height shrinks to fit: with 3 users it becomes 3 item heights
        // plus 2 divider heights. At 5 or more, the fixed x960 height stays.
        int size = this.users.size();
        if (size < 5) {
            int singleItemHeight = (int) getResources().getDimension(R.dimen.x192);
            int divideHeight = (int) getResources().getDimension(R.dimen.x1);
            layoutParams.height = singleItemHeight * size + divideHeight * (size - 1);
        }
        rootLayout.setLayoutParams(layoutParams);
        // The adapter is created on the first call; later calls only tell it that the contents
        // changed.
        if (null == adapter) {
            adapter = new UsersAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onItemClick must be implemented; onDismiss has an empty default and is optional to override.
     */
    public static abstract class OnActionListener {
        public abstract void onItemClick(IUser user);

        public void onDismiss() {}
    }

    private class UsersAdapter extends BaseAdapter {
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
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag and skip the view
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item_user, parent, false);
                holder.icon = convertView.findViewById(R.id.iv_icon);
                holder.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IUser user = users.get(position);
            MapUtil.glideDisplayCircleIcon(convertView.getContext(), user.getAvatar(), holder.icon, true);
            holder.name.setText(user.getDisplayName());
            // The colour is read from the current map theme on every bind, so a theme change
            // followed by notifyDataSetChanged recolours the names.
            holder.name.setTextColor(ThemeManager.get().getMapTheme().color(R.color.C_Pop_Text_Main));

            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
