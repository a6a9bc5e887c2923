/*
 * Feeds a list of AMap input tips to a ListView, one row per tip, and turns a tap on a row's
 * go-there button into a navigation start. getView fills the row from tips, and from addresses,
 * which shares its positions. It hides the address and the button for tips without a point and
 * colors the first match of keyword in the name. The click handler maps the tip's city, read from
 * cities at the same position, to a province through ProvinceData groups. It writes the
 * destination into the host's endInfo and calls startNavigation, so searchHost must be a
 * SearchActivity.
 */
package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.ListUtil;

import com.amap.api.services.help.Tip;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.SearchActivity;

import app.city.ProvinceData;

import java.util.ArrayList;
import java.util.List;

public class AutoSearchAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list directly, so it must be non-null before the adapter is
     * attached.
     */
    public List<Tip> tips;
    public List<String> cities;//所有城市，与tips一一对应
    public List<String> addresses;//所有地址，与tips一一对应
    public Context context;
    /**
     * 0 is navigation mode and any other value is choose mode; it only switches tvGothere and
     * ivSet visibility.
     */
    public int mode;
    public AutoSearchHost searchHost;
    /**
     * Empty (or null) turns highlighting off; any other value is matched case-sensitively against
     * each name.
     */
    public String keyword = "";

    public AutoSearchAdapter(List<Tip> tips, Context context, int mode) {
        this.tips = tips;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder kept in the tag, so every branch below sets visibility
        // explicitly to avoid showing state left by an earlier row.
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row root get layout params from the
            // ListView without being added twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_autosearch_first, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The plain name is set first; the highlight step below replaces it only when keyword is
        // found.
        holder.tvName.setText(tips.get(position).getName());
        if (tips.get(position).getPoint() == null) {//没有坐标的提示项
            holder.btnGothere.setVisibility(View.GONE);
            holder.iv.setBackgroundResource(R.mipmap.icon_search_n);
            holder.tvAddress.setVisibility(View.GONE);
            if (mode != 0) {//选择模式
                holder.tvGothere.setVisibility(View.INVISIBLE);
                holder.ivSet.setVisibility(View.VISIBLE);
            } else {//导航模式
                holder.tvGothere.setVisibility(View.VISIBLE);
                holder.ivSet.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.btnGothere.setVisibility(View.VISIBLE);
            holder.iv.setBackgroundResource(R.mipmap.icon_search_list);
            // addresses is indexed by the same position as tips, so it must hold an entry for
            // every tip that has a point.
            if (TextUtils.isEmpty(addresses.get(position))) {
                holder.tvAddress.setVisibility(View.GONE);
            } else {
                holder.tvAddress.setText(addresses.get(position));
                holder.tvAddress.setVisibility(View.VISIBLE);
            }
            if (mode != 0) {//选择模式
                holder.tvGothere.setVisibility(View.INVISIBLE);
            } else {//导航模式
                holder.tvGothere.setVisibility(View.VISIBLE);
            }
            holder.ivSet.setVisibility(View.INVISIBLE);
        }

        //关键字高亮
        if (!TextUtils.isEmpty(keyword)) {
            // Only the first occurrence is colored: name "Central Park East" with keyword "Park"
            // gives start 8, end 12, so characters 8 to 11 turn blue.
            int start = tips.get(position).getName().indexOf(keyword);
            if (start != -1) {
                int end = start + keyword.length();
                SpannableStringBuilder style = new SpannableStringBuilder(tips.get(position).getName());
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_speed_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvName.setText(style);
            }
        }

        // A copy that does not change is needed because holder is reassigned above and the
        // anonymous listener can only capture effectively final locals.
        ViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position.
        holder.btnGothere.setOnClickListener(new View.OnClickListener() {//导航
            @Override
            public void onClick(View v) {
                String city = cities.get(position);
                String cityTemp;
                if (city.contains("")) {
                    cityTemp = city.substring(0, city.indexOf(""));
                } else {
                    cityTemp = city;
                }
                // Kept as the province when no city group contains the city.
                String province = "未知其所属省份";
                List<String[]> cityGroups = ProvinceData.getCityGroups();
                // The labeled break leaves both loops at the first matching group, so a city
                // present in two groups gets the earlier group's province.
                outer:
                for (int i = 0; i < cityGroups.size(); i++) {
                    for (int j = 0; j < cityGroups.get(i).length; j++) {
                        if (cityGroups.get(i)[j].equals(cityTemp)) {
                            //省份表与城市分组按下标对应
                            ArrayList<String> provinces = new ArrayList<>();
                            provinces.add("");
                            provinces.add("");
                            provinces.add("");
                            provinces.add("");
                            provinces.add("");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            ListUtil.addFourStrings(provinces, "", "", "", "");
                            provinces.add("");
                            province = provinces.get(i);
                            break outer;
                        }
                    }
                }
                // With no host the tap does nothing beyond the province lookup.
                if (searchHost != null) {
                    String poiID = tips.get(position).getPoiID();
                    // The button is hidden for tips without a point, which is what keeps getPoint
                    // non-null on a tap.
                    double lat = tips.get(position).getPoint().getLatitude();
                    double lng = tips.get(position).getPoint().getLongitude();
                    String name = tips.get(position).getName();
                    // The address comes from the row's displayed text, not from the addresses
                    // list.
                    String address = finalHolder.tvAddress.getText().toString();
                    String district = tips.get(position).getDistrict();
                    ((SearchActivity) searchHost).endInfo.latitude = lat;
                    ((SearchActivity) searchHost).endInfo.longitude = lng;
                    // A tip with an empty name is stored under its address instead.
                    if (TextUtils.isEmpty(name)) {
                        ((SearchActivity) searchHost).endInfo.name = address;
                    } else {
                        ((SearchActivity) searchHost).endInfo.name = name;
                    }
                    ((SearchActivity) searchHost).endInfo.poiId = poiID;
                    ((SearchActivity) searchHost).endInfo.address = address;
                    ((SearchActivity) searchHost).endInfo.city = city;
                    ((SearchActivity) searchHost).endInfo.province = province;
                    ((SearchActivity) searchHost).endInfo.district = district;
                    ((SearchActivity) searchHost).startNavigation(((SearchActivity) searchHost).endInfo);
                }
            }
        });

        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields through the matching ViewBinding class, which throws if
     * any id is missing from the row.
     */
    public static class ViewHolder {
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.btn_gothere)
        public ConstraintLayout btnGothere;
        @BindView(R.id.tv_gothere)
        public TextView tvGothere;
        @BindView(R.id.iv_set)
        public ImageView ivSet;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Declares no methods; the click handler casts it to SearchActivity, so any other
     * implementation fails on the first tap.
     */
    public interface AutoSearchHost {
    }

}
