/*
 * Connects SearchView's fields to views inside a source view by id, wires four of them to
 * SearchView.onViewClicked, and undoes all of it in unbind. Each lookup is required, so a layout
 * missing any of the ids throws during construction instead of leaving a null field. The clickable
 * views are also kept in their own fields because unbind needs them to remove the click listeners
 * after the target's fields are cleared.
 */
package com.galrevan.ite.navi.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class SearchView_ViewBinding implements Unbinder {
  public SearchView target;

  public View tvSearchView;

  public View btnBackView;

  public View btnDeleteView;

  public View btnSearchView;

  /**
   * For each clickable view the same View object is cast into the target field, remembered here,
   * and given a debouncing listener that drops rapid repeated clicks before forwarding to
   * onViewClicked.
   */
  public SearchView_ViewBinding(final SearchView target, View source) {
    this.target = target;

    View view;
    target.searchET = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ConstraintLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ConstraintLayout.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", RelativeLayout.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // view_line is bound as a plain View, so no cast is needed.
    target.view_line = Utils.findRequiredView(source, R.id.view, "field 'view_line'");
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SearchView target = this.target;
    // A second unbind throws rather than passing silently, since target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchET = null;
    target.tvSearch = null;
    target.btnBack = null;
    target.btnDelete = null;
    target.ivHome = null;
    target.loadingBar = null;
    target.btnSearch = null;
    target.view_line = null;
    target.parent = null;

    // Listeners are removed through the remembered views, not through target's fields, which were
    // set to null just above.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
