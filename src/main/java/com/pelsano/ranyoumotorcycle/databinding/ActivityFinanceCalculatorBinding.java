/*
 * Maps the views of the activity_finance_calculator layout, which has a LinearLayout root, onto
 * typed final fields so callers can reach each widget without their own lookups and casts. Callers
 * either inflate the layout with one of the inflate overloads or pass an already inflated root to
 * bind. Both paths end in bind, which checks every required id in a fixed order and then hands the
 * views to the private constructor. The object keeps no state beyond these references. The
 * result-detail sub-layout is exposed as its own FinanceCalculatorResultBinding rather than as a
 * plain View.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaygoo.widget.RangeSeekBar;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;

/**
 * Instances come only from bind, because the constructor is private, and every public field is
 * final and marked non-null, so a binding that exists never has an absent view.
 */
public final class ActivityFinanceCalculatorBinding implements ViewBinding {
  /**
   * Holds the layout root and is reachable only through getRoot; bind fills it by casting to
   * LinearLayout, so the layout's root element must stay a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acFinanceCalculatorAddRatio;

  @NonNull
  public final Banner acFinanceCalculatorBanner;

  @NonNull
  public final ImageView acFinanceCalculatorCutRatio;

  @NonNull
  public final DrawableIndicator acFinanceCalculatorIndicator2;

  @NonNull
  public final CustomTextView acFinanceCalculatorNext;

  @NonNull
  public final TextView acFinanceCalculatorPlanInstitution;

  @NonNull
  public final TextView acFinanceCalculatorRatio;

  @NonNull
  public final RecyclerView acFinanceCalculatorRecyclerBrand;

  @NonNull
  public final RecyclerView acFinanceCalculatorRecyclerModel;

  @NonNull
  public final RecyclerView acFinanceCalculatorRecyclerMonth;

  @NonNull
  public final CustomLinearLayout acFinanceCalculatorRecyclerOut;

  @NonNull
  public final RecyclerView acFinanceCalculatorRecyclerScheme;

  @NonNull
  public final TextView acFinanceCalculatorResultConfig;

  /**
   * Unlike the other fields, this holds a binding and not a View: bind finds the container with id
   * ac_finance_calculator_result_detail and wraps it with FinanceCalculatorResultBinding.bind, so
   * the widgets inside that sub-layout are reached through the fields of the nested binding.
   */
  @NonNull
  public final FinanceCalculatorResultBinding acFinanceCalculatorResultDetail;

  @NonNull
  public final TextView acFinanceCalculatorResultModel;

  @NonNull
  public final TextView acFinanceCalculatorResultPrice;

  @NonNull
  public final TextView acFinanceCalculatorResultSuggest;

  @NonNull
  public final ScrollView acFinanceCalculatorScroll;

  @NonNull
  public final RangeSeekBar acFinanceCalculatorSeekBar;

  @NonNull
  public final LinearLayout acFinanceCalculatorWay;

  @NonNull
  public final TitleView title;

  /**
   * Only stores references and does no lookups or null checks of its own; it relies on bind to
   * have checked every argument before the call.
   */
  private ActivityFinanceCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acFinanceCalculatorAddRatio, @NonNull Banner acFinanceCalculatorBanner,
      @NonNull ImageView acFinanceCalculatorCutRatio,
      @NonNull DrawableIndicator acFinanceCalculatorIndicator2,
      @NonNull CustomTextView acFinanceCalculatorNext,
      @NonNull TextView acFinanceCalculatorPlanInstitution, @NonNull TextView acFinanceCalculatorRatio,
      @NonNull RecyclerView acFinanceCalculatorRecyclerBrand,
      @NonNull RecyclerView acFinanceCalculatorRecyclerModel,
      @NonNull RecyclerView acFinanceCalculatorRecyclerMonth,
      @NonNull CustomLinearLayout acFinanceCalculatorRecyclerOut,
      @NonNull RecyclerView acFinanceCalculatorRecyclerScheme,
      @NonNull TextView acFinanceCalculatorResultConfig,
      @NonNull FinanceCalculatorResultBinding acFinanceCalculatorResultDetail,
      @NonNull TextView acFinanceCalculatorResultModel, @NonNull TextView acFinanceCalculatorResultPrice,
      @NonNull TextView acFinanceCalculatorResultSuggest, @NonNull ScrollView acFinanceCalculatorScroll,
      @NonNull RangeSeekBar acFinanceCalculatorSeekBar, @NonNull LinearLayout acFinanceCalculatorWay,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.acFinanceCalculatorAddRatio = acFinanceCalculatorAddRatio;
    this.acFinanceCalculatorBanner = acFinanceCalculatorBanner;
    this.acFinanceCalculatorCutRatio = acFinanceCalculatorCutRatio;
    this.acFinanceCalculatorIndicator2 = acFinanceCalculatorIndicator2;
    this.acFinanceCalculatorNext = acFinanceCalculatorNext;
    this.acFinanceCalculatorPlanInstitution = acFinanceCalculatorPlanInstitution;
    this.acFinanceCalculatorRatio = acFinanceCalculatorRatio;
    this.acFinanceCalculatorRecyclerBrand = acFinanceCalculatorRecyclerBrand;
    this.acFinanceCalculatorRecyclerModel = acFinanceCalculatorRecyclerModel;
    this.acFinanceCalculatorRecyclerMonth = acFinanceCalculatorRecyclerMonth;
    this.acFinanceCalculatorRecyclerOut = acFinanceCalculatorRecyclerOut;
    this.acFinanceCalculatorRecyclerScheme = acFinanceCalculatorRecyclerScheme;
    this.acFinanceCalculatorResultConfig = acFinanceCalculatorResultConfig;
    this.acFinanceCalculatorResultDetail = acFinanceCalculatorResultDetail;
    this.acFinanceCalculatorResultModel = acFinanceCalculatorResultModel;
    this.acFinanceCalculatorResultPrice = acFinanceCalculatorResultPrice;
    this.acFinanceCalculatorResultSuggest = acFinanceCalculatorResultSuggest;
    this.acFinanceCalculatorScroll = acFinanceCalculatorScroll;
    this.acFinanceCalculatorSeekBar = acFinanceCalculatorSeekBar;
    this.acFinanceCalculatorWay = acFinanceCalculatorWay;
    this.title = title;
  }

  /**
   * Returns the same view that bind received, typed as LinearLayout, so this is the view to attach
   * to a window or container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent from which to take
   * LayoutParams and is not attached, so the caller attaches it, for example with
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityFinanceCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build LayoutParams for the root even though attachToRoot
   * is passed as false. When attachToParent is true, parent must not be null, because addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityFinanceCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and attaching is done by addView afterwards, so the view passed
    // to bind is the layout root; LayoutInflater would return parent instead if it were asked to
    // attach.
    View root = inflater.inflate(R.layout.activity_finance_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first view that cannot be found. A view found with a class other than its field's
   * type fails with ClassCastException at the assignment. A root that is not a LinearLayout passes
   * every lookup but fails at the cast in the constructor call.
   */
  @NonNull
  public static ActivityFinanceCalculatorBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // A labeled block used as a jump target: any null result breaks out past the return to the
    // error path below, so the constructor runs only when all lookups succeed.
    missingId: {
      id = R.id.ac_finance_calculator_add_ratio;
      // ViewBindings.findChildViewById searches the child subtrees of rootView, not rootView
      // itself, and returns null when no view has the id. If two descendants share an id, the
      // first child subtree that contains it wins.
      ImageView acFinanceCalculatorAddRatio = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorAddRatio == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_banner;
      Banner acFinanceCalculatorBanner = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorBanner == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_cut_ratio;
      ImageView acFinanceCalculatorCutRatio = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorCutRatio == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_indicator2;
      DrawableIndicator acFinanceCalculatorIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorIndicator2 == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_next;
      CustomTextView acFinanceCalculatorNext = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorNext == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_plan_institution;
      TextView acFinanceCalculatorPlanInstitution = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorPlanInstitution == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_ratio;
      TextView acFinanceCalculatorRatio = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRatio == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_recycler_brand;
      RecyclerView acFinanceCalculatorRecyclerBrand = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRecyclerBrand == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_recycler_model;
      RecyclerView acFinanceCalculatorRecyclerModel = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRecyclerModel == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_recycler_month;
      RecyclerView acFinanceCalculatorRecyclerMonth = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRecyclerMonth == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_recycler_out;
      CustomLinearLayout acFinanceCalculatorRecyclerOut = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRecyclerOut == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_recycler_scheme;
      RecyclerView acFinanceCalculatorRecyclerScheme = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorRecyclerScheme == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_result_config;
      TextView acFinanceCalculatorResultConfig = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorResultConfig == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_result_detail;
      // Looked up as a plain View because it only serves as the root for the nested binding, so
      // its class is not checked here.
      View acFinanceCalculatorResultDetail = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorResultDetail == null) {
        break missingId;
      }
      // The nested binding is built right away, before the remaining ids are checked. Anything
      // thrown by FinanceCalculatorResultBinding.bind leaves this method without reaching the
      // missingId path, and the later ids are never examined.
      FinanceCalculatorResultBinding binding_acFinanceCalculatorResultDetail = FinanceCalculatorResultBinding.bind(acFinanceCalculatorResultDetail);

      id = R.id.ac_finance_calculator_result_model;
      TextView acFinanceCalculatorResultModel = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorResultModel == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_result_price;
      TextView acFinanceCalculatorResultPrice = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorResultPrice == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_result_suggest;
      TextView acFinanceCalculatorResultSuggest = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorResultSuggest == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_scroll;
      ScrollView acFinanceCalculatorScroll = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorScroll == null) {
        break missingId;
      }

      // The resource name is written as seekBar in mixed case, unlike its neighbours; R.id names
      // are case-sensitive, so every reference must match it exactly.
      id = R.id.ac_finance_calculator_seekBar;
      RangeSeekBar acFinanceCalculatorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorSeekBar == null) {
        break missingId;
      }

      id = R.id.ac_finance_calculator_way;
      LinearLayout acFinanceCalculatorWay = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceCalculatorWay == null) {
        break missingId;
      }

      // The lookup is limited to rootView's subtree, so a view with the shared name title
      // elsewhere in the window is not matched.
      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments are matched to the constructor by
      // position, so two views of the same type swapped here would silently fill the wrong fields.
      return new ActivityFinanceCalculatorBinding((LinearLayout) rootView,
          acFinanceCalculatorAddRatio, acFinanceCalculatorBanner, acFinanceCalculatorCutRatio,
          acFinanceCalculatorIndicator2, acFinanceCalculatorNext,
          acFinanceCalculatorPlanInstitution, acFinanceCalculatorRatio,
          acFinanceCalculatorRecyclerBrand, acFinanceCalculatorRecyclerModel,
          acFinanceCalculatorRecyclerMonth, acFinanceCalculatorRecyclerOut,
          acFinanceCalculatorRecyclerScheme, acFinanceCalculatorResultConfig,
          binding_acFinanceCalculatorResultDetail, acFinanceCalculatorResultModel,
          acFinanceCalculatorResultPrice, acFinanceCalculatorResultSuggest,
          acFinanceCalculatorScroll, acFinanceCalculatorSeekBar, acFinanceCalculatorWay, title);
    }
    // Resources.getResourceName gives the package:type/entry form. For example, if
    // ac_finance_calculator_banner were missing, id would still hold that value and the name would
    // end in id/ac_finance_calculator_banner.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, keeps bind's non-null return true; the message carries
    // the readable name rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
