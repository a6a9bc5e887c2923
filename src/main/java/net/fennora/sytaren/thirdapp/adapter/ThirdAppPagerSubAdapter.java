/*
 * Fills one page of the app grid with one cell per PageAppInfo, showing an add checkbox (type 1)
 * or a landscape checkbox (type 3). Cell state lives in the PageAppInfo fields: initAdded and
 * clickAdded for adding, clickLandSpace and isClicked for orientation. A click writes the user's
 * choice back there so that a rebind shows it. Views are reused through a tag-held ViewHolder, and
 * the click listener is replaced on every bind so that it points at the cell's current
 * PageAppInfo.
 */
package net.fennora.sytaren.thirdapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.utils.AppIconCacheContainer;

public class ThirdAppPagerSubAdapter extends BaseAdapter {


    private final List<IManagerAppUI.PageAppInfo> pageApps;
    private final ThirdAppPagerAdapter.ViewCallback callback;

    public ThirdAppPagerSubAdapter(List<IManagerAppUI.PageAppInfo> pageApps, ThirdAppPagerAdapter.ViewCallback callback) {
        this.pageApps = pageApps;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return pageApps == null ? 0 : pageApps.size();
    }

    @Override
    public Object getItem(int position) {
        return pageApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the page list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int pagePosition, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        final Context context = parent.getContext();
        // A new view stores its holder as the tag and a reused view gets it back from the tag, so
        // every view passed in must have come from here.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_manager_app_item, parent, false);
            holder.icon = view.findViewById(R.id.iv_app_icon);
            holder.checkBox = view.findViewById(R.id.cb_selected);
            holder.clickArea = view.findViewById(R.id.v_click);
            holder.nameView = view.findViewById(R.id.tv_app_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final IManagerAppUI.PageAppInfo pageInfo = pageApps.get(pagePosition);

        // With no app, the checkbox, icon and name keep what a reused view last showed.
        if (pageInfo.app != null) {

            if (pageInfo.type == 3) {
                holder.checkBox.setBackgroundResource(R.drawable.theme_ivi_third_ic_orientation);
                // clickLandSpace 2 forces the box on and 1 forces it off. Otherwise the stored
                // orientation decides.
                if (pageInfo.clickLandSpace == 2) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(pageInfo.clickLandSpace != 1 && pageInfo.app.getIs_landscape_srceen() == 2);
                }
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.theme_ivi_third_ic_select);
                if (pageInfo.clickAdded != null && pageInfo.clickAdded) {
                    holder.checkBox.setChecked(true);
                } else {
                    // clickAdded overrides when it is set; null falls back to
                    // initAdded.
                    holder.checkBox.setChecked(pageInfo.clickAdded == null ? pageInfo.initAdded : pageInfo.clickAdded);
                }
            }

            String packageName = pageInfo.app.getPackage_name();
            // 更新icon图片
            CBThreadPoolExecutor.runOnSubThread(() ->  {
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context, packageName, bitmap -> holder.icon.setImageBitmap(bitmap),false,null);
            });
            holder.nameView.setText(pageInfo.app.getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_t1));
        }

        ViewHolder boundHolder = holder;
        OnSingleClickListener clickListener = new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                // Reads the checkbox at click time rather than bind time, so the toggle follows
                // what the user sees.
                boolean checked = boundHolder.checkBox.isChecked();
                final boolean newChecked = !checked;
                // The limit check runs before the type is looked at, so it also stops a type 3
                // orientation box from being turned on while the total is reached. Unchecking is
                // never blocked.
                if (!checked && callback.reachTotalCount()) {
                    MToast.show(R.string.app_max_add_hint);
                    return;
                }
                if (pageInfo.app != null) {
                    // Type 1 reports the new state to the callback before storing it. Type 3 only
                    // records the state, 2 for on and 1 for off, and marks the cell as touched by
                    // setting isClicked to 1 the first time.
                    if (pageInfo.type == 1) {
                        callback.onItemClick(newChecked);
                        pageInfo.clickAdded = newChecked;
                        boundHolder.checkBox.setChecked(newChecked);
                    } else if (pageInfo.type == 3) {
                        boundHolder.checkBox.setChecked(newChecked);
                        if (pageInfo.isClicked == 0) {
                           pageInfo.isClicked = 1;
                        }
                        pageInfo.clickLandSpace = !checked ? 2 : 1;
                    }
                }
            }
        };
        holder.clickArea.setOnClickListener(clickListener);
        holder.nameView.setOnClickListener(clickListener);
        return view;
    }

    private static class ViewHolder {
        ImageView icon;
        CheckBox checkBox;
        View clickArea;
        TextView nameView;
    }
}
