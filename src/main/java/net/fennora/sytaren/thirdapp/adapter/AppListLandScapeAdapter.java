/*
 * Shows a list of apps, each row with an icon, a name and a checkbox that marks whether the app
 * opens in landscape. A checkbox click flips the row's AppInfo orientation value between 2 and 1
 * and hands the new value to LandScapeHolder. It then asks for a rebind with payload 0, which the
 * payload overload turns into a checkbox-only refresh. The adapter and its holders share the
 * caller's appList, which onPackageRemove edits in place.
 */
package net.fennora.sytaren.thirdapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.LandScapeHolder;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;

public class AppListLandScapeAdapter extends RecyclerView.Adapter<AppListLandScapeAdapter.LandScapeViewHolder> {

    private Context context;
    /**
     * Held by reference and edited in place by onPackageRemove, so the caller's list shrinks too.
     * Binds and click handlers index into it by adapter position.
     */
    private List<AppInfo> appList;

    public AppListLandScapeAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Walks from the end, removes only the first match it meets, then stops. Removal is announced
     * first, then a range change from i to the new end so that shifted rows rebind with their new
     * positions: with 5 items and a match at 2, 4 remain and rows 2 and 3 rebind. appInfo must not
     * be null once a row with a package name is compared.
     */
    public void onPackageRemove(AppInfo appInfo) {
        for (int i = appList.size() - 1; i >= 0; i--) {  //反向遍历
            AppInfo data = appList.get(i);
            if (data != null && data.getPackage_name() != null && data.getPackage_name().equals(appInfo.getPackage_name())) {
                appList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, appList.size() - i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public LandScapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LandScapeViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_new_landscpe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LandScapeViewHolder holder, int position) {
        holder.bindData(position);
    }

    /**
     * Payload 0 comes from the checkbox click and refreshes only the checkbox, leaving the icon
     * and name as bound. Any other non-empty payload does nothing, and an empty list goes to
     * super, which does a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull LandScapeViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            if (payloads.get(0) instanceof Integer && ((Integer) payloads.get(0)) == 0) {
                AppInfo info = appList.get(position);
                if (info != null) {
                    holder.updateCheckState(info);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    class LandScapeViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private CheckBox checkBox;
        private TextView nameView;

        LandScapeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            checkBox = itemView.findViewById(R.id.cb_landscape);
            nameView = itemView.findViewById(R.id.tv_app_name);
            initClickListener();
        }

        private void initClickListener() {
            checkBox.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition() returns -1 when the row is being removed; such a click is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    AppInfo appInfo = appList.get(getAdapterPosition());
                    // Value 2 means landscape, so 2 becomes 1 and any other value, including 1,
                    // becomes 2.
                    appInfo.setIs_landscape_srceen(appInfo.getIs_landscape_srceen() == 2 ? 1 : 2);
                    LandScapeHolder.getInstance().updateAppLandScape(appInfo, appInfo.getIs_landscape_srceen());
                    outerAdapter().notifyItemChanged(getAdapterPosition(), 0);
                }
            });
        }

        /**
         * A null entry leaves the row showing whatever a recycled holder last held.
         */
        void bindData(int position) {
            AppInfo appInfo = appList.get(position);
            if (appInfo != null) {
                nameView.setText(appInfo.getName());
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context, appInfo.getPackage_name(), new AppIconLoadListener() {
                    @Override
                    public void onAppIconLoad(Bitmap bitmap) {
                        icon.setImageBitmap(bitmap);
                    }
                }, false,null);
                updateCheckState(appInfo);
            }
        }

        void updateCheckState(AppInfo appInfo) {
            if (appInfo.getIs_landscape_srceen() == 2) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        private AppListLandScapeAdapter outerAdapter() {
            return AppListLandScapeAdapter.this;
        }
    }

}
