/*
 * Binds the home/company address screen's search view, two option layouts and two list views to
 * SetHomeAndcompanyActivity by looking each one up by id in the source view. unbind can run once
 * and then nulls those fields; no click listeners are attached here.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.SearchView;

public class SetHomeAndcompanyActivity_ViewBinding implements Unbinder {
    public SetHomeAndcompanyActivity target;

    public SetHomeAndcompanyActivity_ViewBinding(SetHomeAndcompanyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a layout change shows up here as a crash.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.layoutCollect = Utils.findRequiredViewAsType(source, R.id.layout_collect, "field 'layoutCollect'", ConstraintLayout.class);
        target.layoutMapchoose = Utils.findRequiredViewAsType(source, R.id.layout_mapchoose, "field 'layoutMapchoose'", ConstraintLayout.class);
        target.autoListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'autoListView'", ListView.class);
        target.nearby_listview = Utils.findRequiredViewAsType(source, R.id.nearby_listview, "field 'nearby_listview'", ListView.class);
    }

    @Override
    public void unbind() {
        SetHomeAndcompanyActivity target = this.target;
        // The first call clears target, so calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.layoutCollect = null;
        target.layoutMapchoose = null;
        target.autoListView = null;
        target.nearby_listview = null;
    }
}
