/*
 * Binds the activity_motor_earnest layout to typed fields. inflate loads the layout and hands the
 * resulting view tree to bind. bind looks up each required child by resource ID and, only when all
 * are found, passes them to the private constructor. The result holds one final reference per view
 * plus the LinearLayout root returned by getRoot. Nothing is shared or cached between calls, so
 * each inflate or bind call builds a new binding object over the views it is given.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

/**
 * 定金锁摩托车
 */
public final class ActivityMotorEarnestBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is kept private and exposed through getRoot, so callers get it as a
   * LinearLayout without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and set once by the constructor. bind only reaches that
   * constructor after a non-null lookup for each one, so none of them is null on a returned
   * binding.
   */
  @NonNull
  public final TextView acMotorBookDealer;

  /**
   * Typed as CustomLinearLayout from the base library, so the view with this ID in the layout must
   * be that class or a subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CustomLinearLayout acMotorBookDealerLl;

  @NonNull
  public final AppCompatCheckBox acMotorEarnestCheckbox;

  @NonNull
  public final TextView acMotorEarnestDealerName;

  @NonNull
  public final TextView acMotorEarnestDeliveryTime;

  @NonNull
  public final TextView acMotorEarnestFinanceDivide;

  @NonNull
  public final TextView acMotorEarnestFinanceDivideTip;

  @NonNull
  public final TextView acMotorEarnestFinanceFull;

  @NonNull
  public final TextView acMotorEarnestFinanceTemp;

  /**
   * Editable input whose text comes back as an Editable from getText(). It may be empty if nothing
   * was typed, so callers must not assume content.
   */
  @NonNull
  public final EditText acMotorEarnestId;

  @NonNull
  public final TextView acMotorEarnestIdTitle;

  @NonNull
  public final TextView acMotorEarnestMotorPrice;

  /**
   * The second of the two EditText fields in this binding, alongside acMotorEarnestId.
   */
  @NonNull
  public final EditText acMotorEarnestName;

  @NonNull
  public final TextView acMotorEarnestNameTitle;

  /**
   * The only field typed Button. All other fields are TextView, ImageView, layout or plain View
   * types.
   */
  @NonNull
  public final Button acMotorEarnestPay;

  @NonNull
  public final TextView acMotorEarnestPayWayEarnest;

  @NonNull
  public final TextView acMotorEarnestPayWayFull;

  @NonNull
  public final TextView acMotorEarnestPayWayTemp;

  @NonNull
  public final ImageView acMotorEarnestPic;

  @NonNull
  public final TextView acMotorEarnestPolicy;

  @NonNull
  public final LinearLayout acMotorEarnestPolicyLl;

  /**
   * No adapter is attached in this class, so a caller must set one before the list shows any rows.
   */
  @NonNull
  public final RecyclerView acMotorEarnestSkuRecycler;

  @NonNull
  public final TextView acMotorEarnestTypeCompany;

  @NonNull
  public final TextView acMotorEarnestTypePerson;

  @NonNull
  public final TextView acMotorEarnestTypeTemp;

  /**
   * WebView held for as long as this binding lives. Nothing is loaded into it here, so content
   * comes only from the caller.
   */
  @NonNull
  public final WebView acMotorEarnestWeb;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final ImageView icCloseDeliveryTime;

  @NonNull
  public final ImageView icKefu;

  @NonNull
  public final ImageView imageBack;

  /**
   * line1, line2, rlTitleBg and statusBar are typed as plain View. Only View members are available
   * on them without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final CustomLinearLayout llDeliveryTime;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final View rlTitleBg;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final View statusBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The arguments are stored as given, with no further checks.
   */
  private ActivityMotorEarnestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acMotorBookDealer, @NonNull CustomLinearLayout acMotorBookDealerLl,
      @NonNull AppCompatCheckBox acMotorEarnestCheckbox,
      @NonNull TextView acMotorEarnestDealerName, @NonNull TextView acMotorEarnestDeliveryTime,
      @NonNull TextView acMotorEarnestFinanceDivide,
      @NonNull TextView acMotorEarnestFinanceDivideTip,
      @NonNull TextView acMotorEarnestFinanceFull, @NonNull TextView acMotorEarnestFinanceTemp,
      @NonNull EditText acMotorEarnestId, @NonNull TextView acMotorEarnestIdTitle,
      @NonNull TextView acMotorEarnestMotorPrice, @NonNull EditText acMotorEarnestName,
      @NonNull TextView acMotorEarnestNameTitle, @NonNull Button acMotorEarnestPay,
      @NonNull TextView acMotorEarnestPayWayEarnest, @NonNull TextView acMotorEarnestPayWayFull,
      @NonNull TextView acMotorEarnestPayWayTemp, @NonNull ImageView acMotorEarnestPic,
      @NonNull TextView acMotorEarnestPolicy, @NonNull LinearLayout acMotorEarnestPolicyLl,
      @NonNull RecyclerView acMotorEarnestSkuRecycler, @NonNull TextView acMotorEarnestTypeCompany,
      @NonNull TextView acMotorEarnestTypePerson, @NonNull TextView acMotorEarnestTypeTemp,
      @NonNull WebView acMotorEarnestWeb, @NonNull TextView acMotorIntroduceTitleText,
      @NonNull ImageView icCloseDeliveryTime, @NonNull ImageView icKefu,
      @NonNull ImageView imageBack, @NonNull View line1, @NonNull View line2,
      @NonNull CustomLinearLayout llDeliveryTime, @NonNull RelativeLayout rlTitle,
      @NonNull View rlTitleBg, @NonNull ScrollView scroll, @NonNull View statusBar) {
    this.rootView = rootView;
    this.acMotorBookDealer = acMotorBookDealer;
    this.acMotorBookDealerLl = acMotorBookDealerLl;
    this.acMotorEarnestCheckbox = acMotorEarnestCheckbox;
    this.acMotorEarnestDealerName = acMotorEarnestDealerName;
    this.acMotorEarnestDeliveryTime = acMotorEarnestDeliveryTime;
    this.acMotorEarnestFinanceDivide = acMotorEarnestFinanceDivide;
    this.acMotorEarnestFinanceDivideTip = acMotorEarnestFinanceDivideTip;
    this.acMotorEarnestFinanceFull = acMotorEarnestFinanceFull;
    this.acMotorEarnestFinanceTemp = acMotorEarnestFinanceTemp;
    this.acMotorEarnestId = acMotorEarnestId;
    this.acMotorEarnestIdTitle = acMotorEarnestIdTitle;
    this.acMotorEarnestMotorPrice = acMotorEarnestMotorPrice;
    this.acMotorEarnestName = acMotorEarnestName;
    this.acMotorEarnestNameTitle = acMotorEarnestNameTitle;
    this.acMotorEarnestPay = acMotorEarnestPay;
    this.acMotorEarnestPayWayEarnest = acMotorEarnestPayWayEarnest;
    this.acMotorEarnestPayWayFull = acMotorEarnestPayWayFull;
    this.acMotorEarnestPayWayTemp = acMotorEarnestPayWayTemp;
    this.acMotorEarnestPic = acMotorEarnestPic;
    this.acMotorEarnestPolicy = acMotorEarnestPolicy;
    this.acMotorEarnestPolicyLl = acMotorEarnestPolicyLl;
    this.acMotorEarnestSkuRecycler = acMotorEarnestSkuRecycler;
    this.acMotorEarnestTypeCompany = acMotorEarnestTypeCompany;
    this.acMotorEarnestTypePerson = acMotorEarnestTypePerson;
    this.acMotorEarnestTypeTemp = acMotorEarnestTypeTemp;
    this.acMotorEarnestWeb = acMotorEarnestWeb;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.icCloseDeliveryTime = icCloseDeliveryTime;
    this.icKefu = icKefu;
    this.imageBack = imageBack;
    this.line1 = line1;
    this.line2 = line2;
    this.llDeliveryTime = llDeliveryTime;
    this.rlTitle = rlTitle;
    this.rlTitleBg = rlTitleBg;
    this.scroll = scroll;
    this.statusBar = statusBar;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout. It is the same object
   * that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root in XML are not applied and the
   * root is attached nowhere. The caller must add it, for example through setContentView.
   */
  @NonNull
  public static ActivityMotorEarnestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise the addView call below
   * dereferences null.
   */
  @NonNull
  public static ActivityMotorEarnestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets LayoutInflater build the root's
    // layout params from the parent without adding it yet. With attachToRoot true, inflate would
    // return the parent instead of the inflated root, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_motor_earnest, parent, false);
    // Attaching is done here, after inflation, so the root is added as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegates all lookups to bind, so inflating and binding an existing view share one
    // validation path.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required IDs, not only on one from inflate. The root
   * itself must be a LinearLayout because of the cast when the binding is built.
   */
  @NonNull
  public static ActivityMotorEarnestBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the ID whose lookup
    // failed.
    int id;
    // A labeled block serves as a shared exit for failed lookups. Each break skips the return and
    // jumps straight to the exception code, giving one error path for every view.
    missingId: {
      // id is assigned before each lookup, so on a break it names the view that was being searched
      // for. Lookups run in this fixed order and only the first missing ID is reported. Example:
      // with ac_motor_book_dealer present but ac_motor_book_dealer_ll and
      // ac_motor_earnest_checkbox both absent, the break happens at ac_motor_book_dealer_ll and
      // the checkbox is never searched.
      id = R.id.ac_motor_book_dealer;
      // findChildViewById searches below rootView and returns null when the ID is absent, which is
      // the failure this method checks for. A view found under the right ID but of another class
      // surfaces as a ClassCastException at this assignment instead.
      TextView acMotorBookDealer = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookDealer == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_dealer_ll;
      CustomLinearLayout acMotorBookDealerLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookDealerLl == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_checkbox;
      AppCompatCheckBox acMotorEarnestCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestCheckbox == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_dealer_name;
      TextView acMotorEarnestDealerName = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestDealerName == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_delivery_time;
      TextView acMotorEarnestDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestDeliveryTime == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_finance_divide;
      TextView acMotorEarnestFinanceDivide = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestFinanceDivide == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_finance_divide_tip;
      TextView acMotorEarnestFinanceDivideTip = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestFinanceDivideTip == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_finance_full;
      TextView acMotorEarnestFinanceFull = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestFinanceFull == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_finance_temp;
      TextView acMotorEarnestFinanceTemp = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestFinanceTemp == null) {
        break missingId;
      }

      // Looked up as an EditText. If the layout changes this view to another widget, the field
      // type and this local type must change with it.
      id = R.id.ac_motor_earnest_id;
      EditText acMotorEarnestId = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestId == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_id_title;
      TextView acMotorEarnestIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestIdTitle == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_motor_price;
      TextView acMotorEarnestMotorPrice = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestMotorPrice == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_name;
      EditText acMotorEarnestName = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestName == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_name_title;
      TextView acMotorEarnestNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestNameTitle == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_pay;
      Button acMotorEarnestPay = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPay == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_pay_way_earnest;
      TextView acMotorEarnestPayWayEarnest = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPayWayEarnest == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_pay_way_full;
      TextView acMotorEarnestPayWayFull = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPayWayFull == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_pay_way_temp;
      TextView acMotorEarnestPayWayTemp = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPayWayTemp == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_pic;
      ImageView acMotorEarnestPic = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPic == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_policy;
      TextView acMotorEarnestPolicy = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPolicy == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_policy_ll;
      LinearLayout acMotorEarnestPolicyLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestPolicyLl == null) {
        break missingId;
      }

      // A RecyclerView with this ID is required even when the list would be empty. If the view is
      // absent, the whole bind fails.
      id = R.id.ac_motor_earnest_sku_recycler;
      RecyclerView acMotorEarnestSkuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestSkuRecycler == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_type_company;
      TextView acMotorEarnestTypeCompany = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestTypeCompany == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_type_person;
      TextView acMotorEarnestTypePerson = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestTypePerson == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_type_temp;
      TextView acMotorEarnestTypeTemp = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestTypeTemp == null) {
        break missingId;
      }

      id = R.id.ac_motor_earnest_web;
      WebView acMotorEarnestWeb = ViewBindings.findChildViewById(rootView, id);
      if (acMotorEarnestWeb == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_title_text;
      TextView acMotorIntroduceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleText == null) {
        break missingId;
      }

      id = R.id.ic_close_delivery_time;
      ImageView icCloseDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (icCloseDeliveryTime == null) {
        break missingId;
      }

      id = R.id.ic_kefu;
      ImageView icKefu = ViewBindings.findChildViewById(rootView, id);
      if (icKefu == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      // The IDs line_1 and line_2 map to the names line1 and line2 here.
      id = R.id.line_1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line_2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.ll_delivery_time;
      CustomLinearLayout llDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryTime == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_title_bg;
      View rlTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBg == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means every required child was
      // found.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // The cast succeeds only if the root view is a LinearLayout. Any other root fails here with
      // a ClassCastException even though every child was found.
      return new ActivityMotorEarnestBinding((LinearLayout) rootView, acMotorBookDealer,
          acMotorBookDealerLl, acMotorEarnestCheckbox, acMotorEarnestDealerName,
          acMotorEarnestDeliveryTime, acMotorEarnestFinanceDivide, acMotorEarnestFinanceDivideTip,
          acMotorEarnestFinanceFull, acMotorEarnestFinanceTemp, acMotorEarnestId,
          acMotorEarnestIdTitle, acMotorEarnestMotorPrice, acMotorEarnestName,
          acMotorEarnestNameTitle, acMotorEarnestPay, acMotorEarnestPayWayEarnest,
          acMotorEarnestPayWayFull, acMotorEarnestPayWayTemp, acMotorEarnestPic,
          acMotorEarnestPolicy, acMotorEarnestPolicyLl, acMotorEarnestSkuRecycler,
          acMotorEarnestTypeCompany, acMotorEarnestTypePerson, acMotorEarnestTypeTemp,
          acMotorEarnestWeb, acMotorIntroduceTitleText, icCloseDeliveryTime, icKefu, imageBack,
          line1, line2, llDeliveryTime, rlTitle, rlTitleBg, scroll, statusBar);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full
    // package:type/entry name, e.g. com.pelsano.ranyoumotorcycle:id/ac_motor_book_dealer_ll, so
    // the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a layout that lacks a required view fails at bind time
    // instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
