/*
 * Shows a list of users in a mirror dialog and, when a row is tapped, dismisses the dialog and
 * passes the chosen user to the registered listener. onCreate inflates the layout and binds the
 * list, so it must run before setUsers or onThemeChanged, which both use views found there.
 * setUsers refills the dialog's own user list, sizes the list to at most four rows, and creates
 * the adapter on first use or refreshes it on later calls. The adapter reads that same list for
 * counts and rows, and restyles each row from the current map theme every time it is drawn.
 */
package net.fennora.sytaren.navi.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorTalkieMultiUserDialog extends EcMirrorDialog {

    private OnActionListener actionListener;
    private View rootView;
    private ListView listView;
    private UsersAdapter adapter;

    /**
     * Owned list that is cleared and refilled, never replaced, so the adapter, which reads this
     * field directly, always sees the latest contents.
     */
    private List<IUser> users = new ArrayList<>();


    public MirrorTalkieMultiUserDialog(DialogContainer container) {
        super(container);
    }

    public void initView() {
        rootView = findViewById(R.id.root_dialog_view);
        listView = (ListView) findViewById(R.id.list_view);
        // Dismisses before notifying, and the clicked position indexes the same list the adapter
        // draws from, so the row and the user match.
        listView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onItemClick(users.get(position));
                }
            }
        });
        OutlineProvider.clipRoundRect(listView, R.dimen.r_3);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.mirror_dialog_talkie_multi_user);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Relies on rootView having been bound in initView during onCreate.
        rootView.setBackground(theme.drawable(
                getContext(), R.drawable.theme_selector_round_c_popup_bg));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A null argument leaves the list empty; the given list's elements are copied in, so later
     * changes to the caller's list are not seen.
     */
    public synchronized void setUsers(List<IUser> users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.L_2);
        // Caps the visible height at four rows, e.g. 6 users with a row height of h gives 4h and
        // the rest scroll, while 0 users gives height 0.
        layoutParams.height = itemHeight * (this.users.size() > 4 ? 4 : this.users.size());
        listView.setLayoutParams(layoutParams);

        // The first call creates and attaches the adapter, and later calls only notify it because
        // the backing list object stays the same.
        if (adapter == null) {
            adapter = new UsersAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }


    private class UsersAdapter extends BaseAdapter {

        private UsersAdapter() {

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
            // Row ids are just positions, so they are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_mirror_mulit_user_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Takes the theme from ThemeManager on every bind rather than caching it, so recycled
            // rows pick up a theme change when redrawn.
            Theme theme = ThemeManager.get().getMapTheme();
            convertView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
            holder.name.setTextColor(theme.color(R.color.c_t1));

            IUser user = users.get(position);
            MapUtil.glideDisplayCircleIcon(convertView.getContext(), user.getAvatar(), holder.icon, true);
            holder.name.setText(user.getDisplayName());
            return convertView;
        }
    }

    /**
     * Subclasses must supply onItemClick, while onDismiss defaults to doing nothing.
     */
    public static abstract class OnActionListener {
        public abstract void onItemClick(IUser user);

        public void onDismiss() {

        }
    }

}
