/*
 * Feeds a grid of personal-center shortcuts from two parallel lists, one of labels and one of
 * icons, kept in step so that index i of each describes the same cell. The constructor fills the
 * fixed and configuration-dependent entries through filterData, and refreshData can later append
 * the find-car entry once. getCount pads the grid to 4 or 8 cells, and getView draws the padding
 * cells blank. The red-dot flag is read only in getView, so a change made through showOtaRedPoint
 * or dissmissOtaRedPoint shows once the grid redraws its views.
 */
package net.fennora.sytaren.system.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.holder.AdapterSystemPersonalCenterGvItemHolder;
import net.fennora.sytaren.system.source_bean.DrawableBean;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class PersonalCenterGVAdapter extends BaseAdapter {
    public static final String TAG = "PersonalCenterGVAdapter";

    private boolean    showBuy      = false;
    private boolean    blueTooth    = true;
    private AdapterSystemPersonalCenterGvItemHolder mItem;
    private int        itemCount;
    /**
     * Shared label and icon sources, fetched once when the class loads, from the application
     * instance.
     */
    private static StringBean mStringBean = StringBean.getInstance(MainApplication.getInstance());
    private static DrawableBean mDrawableBean = DrawableBean.getInstance(MainApplication.getInstance());
    private ArrayList<String> mStringArray = new ArrayList<>();
    private ArrayList<Drawable> mDrawableArray = new ArrayList<>();
    private boolean                     isShowOtaRed = false;
    private Activity                    mActivity;

    public PersonalCenterGVAdapter(Activity activity) {
        // Must be assigned before filterData runs, because filterData reads the preference flags
        // through mActivity while it checks BLE support through its parameter.
        this.mActivity = activity ;
        filterData(activity);
    }

    public void refreshData() {
        L.e(TAG, "------refreshData------");
        // The contains check stops repeated calls from adding a second find-car cell; label and
        // icon are added together to keep the lists aligned.
        if (!mStringArray.contains(mStringBean.system_find_car)) {
            mStringArray.add(mStringBean.system_find_car);
            mDrawableArray.add(mDrawableBean.system_personal_iv_findcar);
        }
    }

    public void filterData(Activity activity) {
        mStringArray.add(mStringBean.off_map);
        mDrawableArray.add(mDrawableBean.system_personal_iv_offmap);
        mStringArray.add(mStringBean.milestone_ranking);
        mDrawableArray.add(mDrawableBean.system_personal_iv_ranklist);
        mStringArray.add(mStringBean.my_foot_mark);
        mDrawableArray.add(mDrawableBean.system_personal_iv_footprint);
        // The hardware-scan cell needs both the stand configuration and BLE support on the device.
        if ((Config.isStand()) && BleUtil.supportBle(activity)) {
            mStringArray.add(mStringBean.system_scan_hardware);
            mDrawableArray.add(mDrawableBean.system_personal_iv_hardsoftconn);
        }
        if (Config.isStand()) {
            boolean pro_switch = SpUtil.getBoolean(mActivity, "connect_pro_switch_key", false);
            boolean free = SpUtil.getBoolean(mActivity, "connect_pro_is_free_channel", false);
            L.d(TAG, String.format("pay log, personcenter isfree: %s isSwitchOpen %s ", free, pro_switch));
            // The VIP cell appears when both stored flags are true, or whenever
            // TrueMirrorPayManager asks for it.
            if ((free && pro_switch) || TrueMirrorPayManager.get().showTrueMirrorVip()) {
                mStringArray.add(mStringBean.system_vip);
                mDrawableArray.add(mDrawableBean.system_vip);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: 3 entries give 4 cells, 5 to 7 give 8, and 8 or more give the exact size, so 9
        // entries give 9.
        if (mStringArray.size() <= 4) {
            return 4;
        } else if (mStringArray.size() < 8) {
            return 8;
        }
        return mStringArray.size();
    }

    @Override
    public String getItem(int i) {
        if (i < mStringArray.size()) {
            return mStringArray.get(i);
        }
        return "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view carries its holder as its tag, so the item holder is reused instead of
        // rebuilt.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // mItem only points at the latest holder created; each cell keeps its own reference in
            // its ViewHolder.
            mItem = new AdapterSystemPersonalCenterGvItemHolder(parent);
            convertView = mItem.getRootView();
            viewHolder.view = mItem;
            convertView.setTag(viewHolder);
        }
        if (position < mStringArray.size()) {
            viewHolder.view.setmPosition(mDrawableArray.get(position), mStringArray.get(position));
        } else {
            // Padding cells are cleared with a null icon and label so a recycled view does not
            // keep an old entry.
            viewHolder.view.setmPosition(null,null);
        }
            // Only the cell whose label matches car_conn, ignoring case, touches the red dot;
            // other cells leave its visibility as it was.
            if (position < mStringArray.size() && mStringArray.get(position).equalsIgnoreCase(mStringBean.car_conn)) {
                if (isShowOtaRed) {
                    viewHolder.view.getTvRedDot().setVisibility(View.VISIBLE);

                    return convertView;
                } else {
                    viewHolder.view.getTvRedDot().setVisibility(View.GONE);

                }
            }
        return convertView;
    }

    public void showOtaRedPoint() {
        isShowOtaRed = true;
    }

    public void dissmissOtaRedPoint() {
        isShowOtaRed = false;
    }

    void setItemClickListener() {}

    interface ItemClickListener {
        void itemClick();
    }

    static class ViewHolder {
        public AdapterSystemPersonalCenterGvItemHolder view;
    }
}
