/*
 * Handles a tap on a POI row of the possible-destinations list, in one of two modes chosen at
 * construction. In return mode, the chosen POI is packed into a NaviInfo2 and handed back to the
 * caller, and the activity closes. Otherwise, a PoiRecord is built and passed to
 * SetAddressDetailActivity together with setType, and the result comes back through the activity's
 * startPageForResult.
 */
package app.navi.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.NaviInfo2;
import app.model.PoiRecord;
import navigation.AdCodeHelper;
import com.galrevan.ite.navi.activity.NaviPossibleActivity;
import com.galrevan.ite.navi.activity.SetAddressDetailActivity;

public class NaviPoiClickListener implements AdapterView.OnItemClickListener {
    public final NaviPossibleActivity activity;
    public final boolean returnResult;
    public final int setType;

    /**
     * returnResult selects the mode. setType is only forwarded in the non-return branch, as the
     * "setType" extra.
     */
    public NaviPoiClickListener(NaviPossibleActivity activity, boolean returnResult, int setType) {
        this.activity = activity;
        this.returnResult = returnResult;
        this.setType = setType;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (returnResult) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            // The list position is shifted down by one before indexing poiItems, so row 1 reads
            // poiItems[0]. Both branches apply the same shift.
            position = position - 1;
            NaviInfo2 selectedNaviInfo = new NaviInfo2();
            selectedNaviInfo.poiId = activity.poiItems.get(position).getPoiId();
            selectedNaviInfo.title = activity.poiItems.get(position).getTitle();
            selectedNaviInfo.latitude = activity.poiItems.get(position).getLatLonPoint().getLatitude();
            selectedNaviInfo.longitude = activity.poiItems.get(position).getLatLonPoint().getLongitude();
            selectedNaviInfo.snippet = activity.poiItems.get(position).getSnippet();
            selectedNaviInfo.province = activity.poiItems.get(position).getProvinceName();
            selectedNaviInfo.city = activity.poiItems.get(position).getCityName();
            bundle.putSerializable("selectedNaviInfo", selectedNaviInfo);
            it.putExtra("selectedNaviBundle", bundle);
            // The serializable info travels inside a Bundle under "selectedNaviBundle", so the
            // caller must unwrap it in two steps. It is sent with result code 66, and finish()
            // then returns control to the caller.
            activity.setResult(66, it);
            activity.finish();
        } else {
            Bundle t_bundle = new Bundle();
            t_bundle.putInt("setType", setType);
            position = position - 1;
            PoiRecord addressDetailBean = new PoiRecord();
            addressDetailBean.title = activity.poiItems.get(position).getTitle();
            addressDetailBean.subtitle = activity.poiItems.get(position).getPoiId();
            addressDetailBean.latitude = activity.poiItems.get(position).getLatLonPoint().getLatitude();
            addressDetailBean.longitude = activity.poiItems.get(position).getLatLonPoint().getLongitude();
            // The district name is looked up from the POI's ad code through the AdCodeHelper
            // singleton for this activity.
            addressDetailBean.address = AdCodeHelper.getInstance(activity).getDistrictName(activity.poiItems.get(position).getAdCode());
            addressDetailBean.province = activity.poiItems.get(position).getSnippet();
            addressDetailBean.district = activity.poiItems.get(position).getAdName();
            addressDetailBean.city = activity.poiItems.get(position).getProvinceName();
            t_bundle.putSerializable("addressDetailBean", addressDetailBean);
            // Request code 11 lets the activity recognise this result when
            // SetAddressDetailActivity returns.
            activity.startPageForResult(SetAddressDetailActivity.class, t_bundle, "NaviPossibleActivity", 11);
        }
    }
}
