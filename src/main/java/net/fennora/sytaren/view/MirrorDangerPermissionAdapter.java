/*
 * Binds permission rows with icon, title and description, and shows each row's state through
 * enabled, activated, text color and a trailing status image. Strings and images come from
 * resource ids in the second entry of each permission's tips. A status of 1 from checkPermission
 * gives bright text and a success mark. A status of 2 is bright and activated only on the
 * highlighted row, and anything else is dimmed. setHighLightPosition only stores the index, so the
 * caller must notify the adapter before rows redraw.
 */
package net.fennora.sytaren.view;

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

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.permission.DangerPermission;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

class MirrorDangerPermissionAdapter extends RecyclerView.Adapter<MirrorDangerPermissionAdapter.ViewHolder>{

    /**
     * Held by reference from the constructor and read on every bind.
     */
    private ArrayList<DangerPermission> permissions;
    // 上下文
    private Context context;


    /**
     * -1 highlights no row.
     */
    private int highLightPosition = -1;


    // 给View绑定数据
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 1、获取指定item数据
        DangerPermission permission = permissions.get(position);
        // 2、view控制
        // 2.1、图标
        holder.icon.setImageResource(permission.getTips()[1].getTips()[2]);
        // 2.2、主信息
        String permissionTittle = context.getString(permission.getTips()[1].getTips()[0]);
        // In getTips()[1].getTips(), index 0 holds the title string id, 1 the description string
        // id and 2 the icon drawable id. The title also picks the background tag by comparison
        // with known titles, and from Android 15 (VANILLA_ICE_CREAM) the screen entry is matched
        // by a different string.
        holder.contentText.setText(permissionTittle);
        // 2.3、描述
        holder.descriptionText.setText(context.getString(permission.getTips()[1].getTips()[1]));
        //2.4 为item添加tag


        if (context.getString(R.string.d_permission_content_floatview).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_floatview_bg);
        else if (context.getString(R.string.d_permission_content_notify).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_notify_bg);
        else if (context.getString(R.string.d_permission_content_wechat_plugin).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_wechatplugin_bg);
        else if (context.getString(R.string.d_permission_content_accessbility).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_accessibility_bg);
        else if ((Build.VERSION.SDK_INT>= Build.VERSION_CODES.VANILLA_ICE_CREAM?context.getString(R.string.permission_content_cast_screen_android_15):context.getString(R.string.d_permission_content_screen)).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_screen_bg);
        else  if (context.getString(R.string.d_permission_content_bluetooth).equals(permissionTittle))
            holder.itemBg.setTag(R.id.item_bluetooth_bg);


        LinearLayout itemBg = holder.itemBg;

        L.d("DangerPermissionAdapter"," refreshItem position: " +position);
        DangerPermission permission1 = permissions.get(position);
        // Both flags are cleared first so a recycled row does not keep an earlier highlight; only
        // the highlighted branch sets them again.
        itemBg.setActivated(false);
        itemBg.setEnabled(false);
        // Example: with highLightPosition 3, a row at 3 with status 2 is activated. The same
        // status at row 4 falls to the dimmed branch, as does any status other than 1 or 2.
        if( permission1.checkPermission()==1){
            L.d("DangerPermissionAdapter"," refreshItem permission: " +permission1.getOderId());
            updateItemState(itemBg, true, 1);
        }else if ( permission1.checkPermission()== 2 && highLightPosition == position) {
            L.d("DangerPermissionAdapter"," refreshItem highLightPosition: " +highLightPosition);
            itemBg.setActivated(true);
            itemBg.setEnabled(true);
            updateItemState(itemBg, true, 2);
        }else{
            updateItemState(itemBg, false, 2);
        }
    }

    // 更新item 状态，state 为 1 时显示成功图标
    private void updateItemState(LinearLayout itemBg, boolean b, int state) {


        // Relies on the row's child order: child 0 a view, child 1 a LinearLayout holding two
        // TextViews, child 2 an ImageView. A different structure throws a cast or null error,
        // which is caught and logged as a warning, leaving the row partly updated.
        try{
            itemBg.getChildAt(0).setEnabled(b);

            LinearLayout textBg = (LinearLayout) itemBg.getChildAt(1);
            // 初始化主题颜色
            Theme theme = ThemeManager.get().getTheme(textBg.getContext());
            if(b){
                ((TextView) textBg.getChildAt(0)).setTextColor(theme.color(R.color.c_t1));
                ((TextView) textBg.getChildAt(1)).setTextColor(theme.color(R.color.c_t1));
            }else{
                ((TextView) textBg.getChildAt(0)).setTextColor(theme.color(R.color.c_t8));
                ((TextView) textBg.getChildAt(1)).setTextColor(theme.color(R.color.c_t8));
            }


            itemBg.getChildAt(2).setEnabled(b);
            // The status image always gets a drawable, the success mark for state 1 and a
            // transparent one otherwise, so recycled rows lose an earlier mark.
            if (state == 1) {
              ((ImageView) itemBg.getChildAt(2)).setImageResource(R.drawable.permission_success);
            } else {
                ((ImageView)itemBg.getChildAt(2)).setImageResource(R.drawable.transparent);
            }

        }catch (Exception e){
            L.w("DangerPermissionAdapter",e.getMessage());
        }

    }


    // item 数量
    @Override
    public int getItemCount() {
        return permissions.size();
    }


    // 初始化View
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirror_item_danger_permission, parent, false);

        return new ViewHolder(view);
    }

    /**
     * 构造器
     */
    MirrorDangerPermissionAdapter(Context context, ArrayList permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * 设置当前的高亮行数
     */
    public void setHighLightPosition(int highLightPosition) {
        this.highLightPosition = highLightPosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemBg;
        private ImageView icon;
        private TextView contentText;
        private TextView descriptionText;

        // 构造器
        ViewHolder(View view) {
            super(view);

            // Views are looked up once per inflated row and reused on each bind.
            itemBg = view.findViewById(R.id.ll_item_bg);
            icon = view.findViewById(R.id.img_icon);
            contentText = view.findViewById(R.id.tv_content);
            descriptionText = view.findViewById(R.id.tv_description);
            ImageView more = view.findViewById(R.id.img_more);
        }
    }
}
