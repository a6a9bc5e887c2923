/*
 * Lists permission titles and lights up at most one row. The row at highLightPosition is enabled
 * and every other row is disabled, and the themed color and background selectors draw the
 * difference. The list is held by reference and read on every bind. setHighLightPosition only
 * stores the index, so the caller has to notify the adapter before rows redraw.
 */
package net.fennora.sytaren.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.DangerPermission;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

class MirrorCheckPermissionAdapter extends RecyclerView.Adapter<MirrorCheckPermissionAdapter.ViewHolder>{

    private final List<CheckingPermission> permissions;

    /**
     * -1 matches no row, so all rows start disabled.
     */
    private int highLightPosition = -1;


    MirrorCheckPermissionAdapter(ArrayList<CheckingPermission> permissions) {
        this.permissions = permissions;
    }


    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String permissionTittle = permissions.get(position).getPermissionTittle();
        holder.contentText.setText(permissionTittle);

        // 初始化主题颜色
        Theme theme = ThemeManager.get().getTheme(holder.contentText.getContext());
        holder.contentText.setTextColor(theme.colorStateList(R.color.selector_item_checking_permission_text));
        holder.contentText.setBackground(theme.drawable(holder.contentText.getContext(), R.drawable.selector_item_checking_permission_bg));

        L.d("MirrorCheckPermissionAdapter"," refreshItem highLightPosition: " +highLightPosition+", position = "+position);
        // Example: with highLightPosition 2, only the row at position 2 is enabled; rows 0, 1 and
        // 3 bind as disabled.
        if(position==highLightPosition){
            holder.contentText.setEnabled(true);
        }else{
            holder.contentText.setEnabled(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirror_item_checking_permission, parent, false);

        return new ViewHolder(view);
    }

    /**
     * 设置当前的高亮行数
     */
    public void setHighLightPosition(int highLightPosition) {
        this.highLightPosition = highLightPosition;
    }

    public interface CheckPermissionAdapterListener {

        //item 点击事件
        void itemClick(View view, DangerPermission permission);

        void onHighLightChanged(int highLightPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row and reused on each bind.
         */
        private final TextView contentText;

        // 构造器
        ViewHolder(View view) {
            super(view);

            contentText = view.findViewById(R.id.tv_content);
        }
    }
}
