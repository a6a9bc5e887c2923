/*
 * Backs a list widget with a list of setting keys. Each row is a new item view built from the
 * parent activity, named by looking its key up in the static table. Rows have no item object and
 * all share id 0.
 */
package com.calrorel.camera.lingtong.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrorel.camera.data.SettingStaticTable;

import java.util.List;

public final class ChoiceListAdapter extends BaseAdapter {
    public final List values;
    public final GpCameraSubSettingActivity itemActivity;
    public final GpCameraSubSettingActivity parentActivity;

    public ChoiceListAdapter(GpCameraSubSettingActivity parentActivity, GpCameraSubSettingActivity itemActivity, List values) {
        this.parentActivity = parentActivity;
        this.itemActivity = itemActivity;
        this.values = values;
    }


    @Override
    public final int getCount() {
        return this.values.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GpCameraSubSettingActivity.ChoiceListItemView view = this.parentActivity.new ChoiceListItemView(itemActivity, null);
        Object value = this.values.get(position);
        // Each element must be a String; any other element type makes this cast throw
        // ClassCastException.
        String name = SettingStaticTable.getValue((String) value);
        view.setName(name);
        return view;
    }
}
