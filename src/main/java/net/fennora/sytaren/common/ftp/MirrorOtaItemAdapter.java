/*
 * Adapter that feeds package rows to both mirror OTA dialogs. It keeps an append-only list and
 * binds each row's icon, name, version text and formatted size. Holders are cached in the view tag
 * so recycled rows skip the `findViewById` lookups. Text colors come from the current theme at
 * bind time, so rows drawn after a theme change pick up the new colors.
 */
package net.fennora.sytaren.common.ftp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MirrorOtaItemAdapter extends BaseAdapter {
    private final List<CheckUpdateOtaUpdateData> dataList = new ArrayList<>();

    /**
     * Returns the backing list itself, so callers see and can change the adapter's data.
     */
    List<CheckUpdateOtaUpdateData> getDataList() {
        return dataList;
    }

    /**
     * Appends rather than replaces, so calling it twice shows both batches. A null argument
     * throws.
     */
    void addAllData(List<CheckUpdateOtaUpdateData> dataList) {
        this.dataList.addAll(dataList);
    }

    void addData(CheckUpdateOtaUpdateData data) {
        this.dataList.add(data);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The position is used as the id because the items carry no stable key.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_mirror_ota_transfer, parent, false);
            holder = new MyHolder();
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.version = convertView.findViewById(R.id.tv_version);
            holder.size = convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        CheckUpdateOtaUpdateData data = dataList.get(position);

        // Glide loads the icon tied to the parent's context, so the request follows that context's
        // lifecycle.
        Glide.with(parent.getContext()).load(data.getIcon()).into(holder.icon);

        holder.name.setText(data.getName());
        holder.version.setText(String.format("版本号：%s", data.getVersionCodeDesc()));
        holder.size.setText(String.format("大小：%s", OtaUtil.formatFileSize(data.getPkgSize())));

        // The theme is read on every bind instead of once, so each recycled row is recolored for
        // the current theme.
        Theme theme = ThemeManager.get().getTheme(convertView.getContext());

        holder.name.setTextColor(theme.color(R.color.c_t1));
        holder.version.setTextColor(theme.color(R.color.c_t2));
        holder.size.setTextColor(theme.color(R.color.c_t2));

        return convertView;
    }


    private static class MyHolder {
        ImageView icon;
        TextView name;
        TextView version;
        TextView size;
    }
}
