/*
 * Shows a list of danger permissions, one row per permission, with each row's icon, title and
 * description taken from that permission's first tip. Binding a row also sets its state. A
 * permission whose checkPermission returns 1 shows a success mark. The first bound row whose
 * permission returns 2 becomes the single highlighted row, and the listener is told its position.
 * All other rows are dimmed. The highlighted position is shared state: click() forwards that row's
 * permission to the listener, and resetHighLightPos must run before rebinding so that a new row
 * can take the highlight.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

class DangerPermissionAdapter extends RecyclerView.Adapter<DangerPermissionAdapter.ViewHolder> {
    /**
     * Replaced by reference in setDisplayPermission, so the caller's list and this adapter share
     * one object.
     */
    private ArrayList<DangerPermission> permissions = new ArrayList<>();
    /**
     * A value of -1 means no row is highlighted. It is set once, by the first bound row whose
     * state is 2, and only resetHighLightPos clears it.
     */
    private int highlightPos = -1;
    private Context context;
    private PermissionAdapterListener listener;

    public interface PermissionAdapterListener {
        void itemClick(View view, DangerPermission permission);
        void onHighLightChanged(int pos);
    }

    public int getPosition() {
        return highlightPos;
    }

    /**
     * Forwards the highlighted permission, not the permission of the row the holder belongs to;
     * the holder only supplies the view passed to the listener. The bounds check makes this do
     * nothing when nothing is highlighted or the list has shrunk below the stored position.
     */
    public void click(ViewHolder holder) {
        if (highlightPos < permissions.size() && highlightPos >= 0) {
            DangerPermission permission = permissions.get(highlightPos);
            L.d("DangerPermissionAdapter", " click next: position" + highlightPos + " permission : " + permission.getOderId());
            if (listener != null) {
                listener.itemClick(holder.bgLayout, permission);
            }
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bgLayout;
        private ImageView iconView;
        private ImageView ivMore;
        private TextView contentView;
        private TextView descriptionView;
        ViewHolder(View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.ll_item_bg);
            iconView = itemView.findViewById(R.id.img_icon);
            contentView = itemView.findViewById(R.id.tv_content);
            descriptionView = itemView.findViewById(R.id.tv_description);
            ivMore = itemView.findViewById(R.id.img_more);
        }
    }

    DangerPermissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_danger_permission, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only tip slot 0 is read. Its int array holds the title string at index 0, the
        // description string at index 1 and the icon drawable at index 2.
        PermissionTip tip = permissions.get(position).getTips()[0];
        String content = context.getString(tip.getTips()[0]);

        // The row is recognised by comparing its title text with known strings, and its background
        // layout is tagged with a matching id so the row can be found by that tag.
        if (context.getString(R.string.d_permission_content_floatview).equals(content)) {
            holder.bgLayout.setTag(R.id.item_floatview_bg);
        }else if (context.getString(R.string.d_permission_content_notify).equals(content)) {
            holder.bgLayout.setTag(R.id.item_notify_bg);
        }else if (context.getString(R.string.d_permission_content_wechat_plugin).equals(content)) {
            holder.bgLayout.setTag(R.id.item_wechatplugin_bg);
        }else if (context.getString(R.string.d_permission_content_accessbility).equals(content)) {
            holder.bgLayout.setTag(R.id.item_accessibility_bg);
        }else if (context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? net.fennora.sytaren.common.R.string.permission_content_cast_screen_android_15 : R.string.d_permission_content_screen).equals(content)) {/*添加投屏逻辑*/
            holder.bgLayout.setTag(R.id.item_screen_bg);
        }else if (context.getString(R.string.d_permission_content_bluetooth).equals(content)) {
            holder.bgLayout.setTag(R.id.item_bluetooth_bg);
        }else if (context.getString(R.string.d_permission_content_notifybar).equals(content)) {
            holder.bgLayout.setTag(R.id.item_notifybar_bg);
        }

        holder.iconView.setImageResource(tip.getTips()[2]);
        holder.contentView.setText(content);
        holder.descriptionView.setText(context.getString(tip.getTips()[1]));

        holder.bgLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {}
        });

        // Text colours come from the phone theme on every bind, so a theme change shows up on the
        // next rebind.
        Theme theme = ThemeManager.get().getPhoneTheme();
        holder.contentView.setTextColor(theme.color(R.color.C_Text_Main));
        holder.descriptionView.setTextColor(theme.color(R.color.C_Text_Scend));
        refreshItem(holder.bgLayout, position);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    /**
     * Activated and enabled are cleared first because recycled views keep them from an earlier
     * row. For example, with states [1, 2, 2] and highlightPos -1, row 0 gets the success mark,
     * row 1 becomes highlighted and is reported, and row 2 is dimmed because a highlight already
     * exists.
     */
    private void refreshItem(LinearLayout ll, int position) {
        L.d("DangerPermissionAdapter", " refreshItem position: " + position);
        DangerPermission permission = permissions.get(position);
        ll.setActivated(false);
        ll.setEnabled(false);
        if (permission.checkPermission() == 1) {
            setItemState(ll, true, 1);
        } else if (permission.checkPermission() == 2 && highlightPos == -1) {
            highlightPos = position;
            if (listener != null) {
                listener.onHighLightChanged(position);
            }
            ll.setActivated(true);
            ll.setEnabled(true);
            setItemState(ll, true, 2);
        } else {
            setItemState(ll, false, 2);
        }
    }

    //设置不同状态的item状态
    private void setItemState(LinearLayout ll, boolean b, int imgFlag) {
        // This relies on the item layout: child 0 is the icon, child 1 is a LinearLayout holding
        // the two texts, and child 2 is the trailing ImageView. Any exception from a different
        // structure is logged and swallowed, so the row is left partly updated.
        try {
            ll.getChildAt(0).setEnabled(b);
            LinearLayout textLayout = (LinearLayout) ll.getChildAt(1);
            textLayout.getChildAt(0).setEnabled(b);
            textLayout.getChildAt(1).setEnabled(b);
            ll.getChildAt(2).setEnabled(b);
            // An imgFlag of 1 shows the success drawable; 0 and 2 both clear the trailing image.
            if (imgFlag == 0) {
                ((ImageView)ll.getChildAt(2)).setImageResource(R.drawable.transparent);
            } else if (imgFlag == 1) {
                ((ImageView)ll.getChildAt(2)).setImageResource(R.drawable.permission_success);
            }
            if (imgFlag == 2) {
                ((ImageView)ll.getChildAt(2)).setImageResource(R.drawable.transparent);
            }
        } catch (Exception e) {
            L.w("DangerPermissionAdapter", e.getMessage());
        }
    }

    //设置显示权限内容
    public void setDisplayPermission(ArrayList<DangerPermission> displayPermission) {
        // This does not refresh the list; already bound rows keep their old content until they are
        // rebound.
        permissions = displayPermission;
    }

    public void resetHighLightPos() {
        // Call this before a rebind so the next state-2 row can become highlighted again.
        highlightPos = -1;
    }

    public void setItemClickListener(PermissionAdapterListener listener) {
        this.listener = listener;
    }

}
