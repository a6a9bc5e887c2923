/*
 * Lists POI results for the map-picking screen. A tap on a row's choose button either returns the
 * picked place to the calling screen or stores it as the home or company address, then closes the
 * host MapChooseActivity. getView shows the title and an address line joined from city, district
 * name and snippet. It shows the choose button only when mode is not 0. The click handler reads
 * the activity's poiItems, not pois, at the same position, so both lists must line up.
 */
package com.galrevan.ite.navi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.MapChooseActivity;

import app.model.NaviInfo2;
import app.model.Marker2;

import navigation.AdCodeHelper;

import app.city.AddressSaver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapChooseAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list; it must be non-null.
     */
    public List<PoiItem> pois;
    public Context context;
    public int mode;
    /**
     * Cast to MapChooseActivity in the click handler, so it must be that activity.
     */
    public MapChooseHost searchHost;

    public MapChooseAdapter(List<PoiItem> pois, Context context, int mode) {
        this.pois = pois;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // No parent is passed, so the item root's layout_ attributes are not turned into
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.mapchoose_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(pois.get(position).getTitle());
        String cityName = pois.get(position).getCityName();
        String adName = pois.get(position).getAdName();
        String snippet = pois.get(position).getSnippet();
        // The line is hidden only when city, district name and snippet are all empty.
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(adName) && TextUtils.isEmpty(snippet)){
            holder.tvAddress.setVisibility(View.GONE);
        }else {
            holder.tvAddress.setVisibility(View.VISIBLE);
        }
        // When all three are empty no text is set; the row's address is hidden above, so text left
        // from a recycled row stays unseen. City "Hangzhou" with district "Xihu" and no snippet
        // gives "Hangzhou-Xihu".
        if (TextUtils.isEmpty(cityName)) {
            if (TextUtils.isEmpty(adName)) {
                if (!TextUtils.isEmpty(snippet)) {
                    holder.tvAddress.setText(snippet);
                }
            } else {
                if (TextUtils.isEmpty(snippet)) {
                    holder.tvAddress.setText(adName);
                } else {
                    holder.tvAddress.setText(adName + "-" + pois.get(position).getSnippet());
                }
            }
        } else {
            if (TextUtils.isEmpty(adName)) {
                if (TextUtils.isEmpty(snippet)) {
                    holder.tvAddress.setText(cityName);
                } else {
                    holder.tvAddress.setText(cityName + "-" + snippet);
                }
            } else {
                if (TextUtils.isEmpty(snippet)) {
                    holder.tvAddress.setText(cityName + "-" + adName);
                } else {
                    holder.tvAddress.setText(cityName + "-" + adName + "-" + snippet);
                }
            }
        }
        if (mode == 0) {//导航模式
            holder.btnChoose.setVisibility(View.INVISIBLE);
        } else {//选择模式
            holder.btnChoose.setVisibility(View.VISIBLE);
        }
        // Rebound on every getView so a recycled row acts on its current position.
        holder.btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//选择
                MapChooseActivity activity = (MapChooseActivity) searchHost;
                // The flag set on the activity picks between returning a result and saving a fixed
                // address.
                if (activity.isRouteChoose) {//选点后把结果返回给上一页
                    // A POI without coordinates is ignored and, because this returns before
                    // finish, the screen stays open.
                    if (activity.poiItems.get(position).getLatLonPoint() == null) {
                        return;
                    }
                    NaviInfo2 naviInfo = new NaviInfo2();
                    naviInfo.poiId = activity.poiItems.get(position).getPoiId();
                    naviInfo.name = activity.poiItems.get(position).getTitle();
                    naviInfo.latitude = activity.poiItems.get(position).getLatLonPoint().getLatitude();
                    naviInfo.longitude = activity.poiItems.get(position).getLatLonPoint().getLongitude();
                    naviInfo.address = activity.poiItems.get(position).getSnippet();
                    // The district name is looked up from the POI's ad code rather than taken from
                    // the POI.
                    naviInfo.district = AdCodeHelper.getInstance(activity).getDistrictName(activity.poiItems.get(position).getAdCode());
                    naviInfo.province = activity.poiItems.get(position).getProvinceName();
                    naviInfo.city = activity.poiItems.get(position).getCityName();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("naviInfo", naviInfo);
                    intent.putExtra("mapchooseBundle", bundle);
                    // The caller must look for result code 21 and unwrap the bundle stored under
                    // "mapchooseBundle", then "naviInfo".
                    activity.setResult(21, intent);
                } else {//保存家庭或公司地址
                    if (activity.poiItems.get(position).getLatLonPoint() == null) {
                        return;
                    }
                    String title = activity.poiItems.get(position).getTitle();
                    String poiSnippet = activity.poiItems.get(position).getSnippet();
                    String district = AdCodeHelper.getInstance(activity).getDistrictName(activity.poiItems.get(position).getAdCode());
                    String poiId = activity.poiItems.get(position).getPoiId();
                    double latitude = activity.poiItems.get(position).getLatLonPoint().getLatitude();
                    double longitude = activity.poiItems.get(position).getLatLonPoint().getLongitude();
                    // 1 saves home, 2 saves company; any other value saves nothing but still posts
                    // the event and finishes. Province and city here come from the activity's
                    // fields, not from the POI.
                    if (activity.searchType == 1) {
                        // Coordinates are passed as text, e.g. 30.25 becomes "30.25".
                        AddressSaver.saveHome(activity, title, poiSnippet, "" + latitude, "" + longitude, poiId,
                                activity.province, activity.city, district);
                        Toast.makeText(activity, "家庭地址设置成功", Toast.LENGTH_SHORT).show();
                    } else if (activity.searchType == 2) {
                        AddressSaver.saveCompany(activity, title, poiSnippet, "" + latitude, "" + longitude, poiId,
                                activity.province, activity.city, district);
                        Toast.makeText(activity, "公司地址设置成功", Toast.LENGTH_SHORT).show();
                    }
                    // Notifies Marker2 subscribers on the default EventBus after a save.
                    EventBus.getDefault().post(new Marker2());
                    activity.setResult(Activity.RESULT_OK);
                }
                // Reached by both branches unless a POI without coordinates returned early.
                activity.finish();
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.btn_choose)
        public ImageButton btnChoose;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Declares no methods; the click handler casts it to MapChooseActivity and reads its fields.
     */
    public interface MapChooseHost {
    }

}
