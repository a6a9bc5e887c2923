/*
 * Feeds a list view with OTA package rows, one per CheckUpdateOtaUpdateData in items. getView
 * inflates a row only when no recycled view is given, caching its child views in a MyHolder stored
 * as the view tag. It then fills the icon via Glide, the name, the version text and the size text
 * formatted by OtaUtil.formatFileSize. The phone theme's background and colours are applied on
 * every bind.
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

class PhoneOtaItemAdapter extends BaseAdapter {

    private final List<CheckUpdateOtaUpdateData> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row's place, not its item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_item_phone_ota_transfer, parent, false);
            myHolder = new MyHolder();
            myHolder.icon = convertView.findViewById(R.id.iv_icon);
            myHolder.name = convertView.findViewById(R.id.tv_name);
            myHolder.version = convertView.findViewById(R.id.tv_version);
            myHolder.size = convertView.findViewById(R.id.tv_size);
            myHolder.line = convertView.findViewById(R.id.v_line);
            convertView.setTag(myHolder);
        } else {
            // A recycled row reuses its holder, avoiding findViewById on each bind.
            myHolder = (MyHolder) convertView.getTag();
        }

        CheckUpdateOtaUpdateData entity = items.get(position);
        Glide.with(parent.getContext()).load(entity.getIcon()).into(myHolder.icon);
        // The size and version labels are fixed prefixes, with size shown as e.g. "5.00M" for a
        // 5242880-byte package.
        myHolder.size.setText(String.format("大小:%s", OtaUtil.formatFileSize(entity.getPkgSize())));
        myHolder.name.setText(entity.getName());
        myHolder.version.setText(String.format("版本号:%s", entity.getVersionCodeDesc()));

        // Applied per bind rather than at inflation, so a recycled row takes the theme current
        // when it is bound.
        Theme phoneTheme = ThemeManager.get().getPhoneTheme();
        convertView.setBackground(phoneTheme.drawable(convertView.getContext(), R.drawable.theme_selector_round_c_popup_bg));
        myHolder.name.setTextColor(phoneTheme.color(R.color.C_Pop_Text_Main));
        myHolder.size.setTextColor(phoneTheme.color(R.color.C_Pop_Text_Scend));
        myHolder.version.setTextColor(phoneTheme.color(R.color.C_Pop_Text_Scend));
        myHolder.line.setBackgroundColor(phoneTheme.color(R.color.C_Pop_Line));
        return convertView;
    }

    /**
     * Row view references looked up once per inflated row.
     */
    private static class MyHolder {
        ImageView icon;
        TextView name;
        TextView version;
        TextView size;
        View line;
    }
}
