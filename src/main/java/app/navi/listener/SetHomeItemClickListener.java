/*
 * Handles a tap on a suggestion while setting a home or company address, and carries setType
 * forward in both cases. A suggestion without coordinates opens NaviPossibleActivity to search its
 * name, under request code 19. A suggestion with coordinates is turned into a PoiRecord and sent
 * to SetAddressDetailActivity under request code 15.
 */
package app.navi.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.PoiRecord;
import navigation.AdCodeHelper;
import com.galrevan.ite.navi.activity.NaviPossibleActivity;
import com.galrevan.ite.navi.activity.SetAddressDetailActivity;
import com.galrevan.ite.navi.activity.SetHomeAndcompanyActivity;

public class SetHomeItemClickListener implements AdapterView.OnItemClickListener {
    public final SetHomeAndcompanyActivity activity;

    public SetHomeItemClickListener(SetHomeAndcompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.tips.get(position).getPoint() == null) {
            Bundle naviBundle = new Bundle();
            naviBundle.putInt("setType", activity.setType);
            naviBundle.putString("searchTxt", activity.tips.get(position).getName());
            // The search view is reset before the next page opens, so it does not keep its
            // suggestion state when the user comes back.
            activity.searchView.resetSearchState();
            activity.startPageForResult(NaviPossibleActivity.class, naviBundle, "searchTxtBundle", 19);
        } else {
            // 搜索建议项
            Bundle naviBundle = new Bundle();
            naviBundle.putInt("setType", activity.setType);
            PoiRecord poi = new PoiRecord();
            poi.title = activity.tips.get(position).getName();
            poi.subtitle = activity.tips.get(position).getPoiID();
            poi.latitude = activity.tips.get(position).getPoint().getLatitude();
            poi.longitude = activity.tips.get(position).getPoint().getLongitude();
            // The district name and the city name are both looked up from the same ad code through
            // the AdCodeHelper singleton.
            poi.address = AdCodeHelper.getInstance(activity).getDistrictName(activity.tips.get(position).getAdcode());
            poi.province = activity.tips.get(position).getAddress();
            poi.district = activity.tips.get(position).getDistrict();
            poi.city = AdCodeHelper.getInstance(activity).getCityName(activity.tips.get(position).getAdcode());
            // The record travels as a Serializable under "addressDetailBean". This is the same key
            // NaviPoiClickListener uses when it opens SetAddressDetailActivity.
            naviBundle.putSerializable("addressDetailBean", poi);
            activity.startPageForResult(SetAddressDetailActivity.class, naviBundle, "SetHomeAndcompanyActivity", 15);
        }
    }
}
