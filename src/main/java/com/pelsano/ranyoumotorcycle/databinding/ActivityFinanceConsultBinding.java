/*
 * Binds the views of the activity_finance_consult layout, which has a LinearLayout root, to typed
 * final fields, including a nested FinanceCalculatorResultBinding, the same type that
 * ActivityFinanceCalculatorBinding uses for its result detail. Both inflate overloads lead into
 * bind. bind checks ten ids in the order they are declared and builds the object only when every
 * one resolves; otherwise it throws with the name of the first id it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Every field is assigned once in the private constructor, so a binding from bind or inflate keeps
 * pointing at the same views for its whole life.
 */
public final class ActivityFinanceConsultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acFinanceConsultDealer;

  @NonNull
  public final TextView acFinanceConsultDealerAddress;

  @NonNull
  public final EditText acFinanceConsultEditName;

  /**
   * Typed as AppCompatEditText while the name field is a plain EditText. The view inflated at this
   * id must be an AppCompatEditText or a subclass of it, or bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText acFinanceConsultEditPhone;

  @NonNull
  public final CustomTextView acFinanceConsultNext;

  @NonNull
  public final TextView acFinanceConsultResultConfig;

  /**
   * A binding for the sub-layout rather than a View; its inner widgets are reached through that
   * binding's own fields.
   */
  @NonNull
  public final FinanceCalculatorResultBinding acFinanceConsultResultDetail;

  @NonNull
  public final ImageView acFinanceConsultResultImg;

  @NonNull
  public final TextView acFinanceConsultResultModel;

  @NonNull
  public final TitleView acFinanceConsultTitle;

  private ActivityFinanceConsultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acFinanceConsultDealer, @NonNull TextView acFinanceConsultDealerAddress,
      @NonNull EditText acFinanceConsultEditName, @NonNull AppCompatEditText acFinanceConsultEditPhone,
      @NonNull CustomTextView acFinanceConsultNext,
      @NonNull TextView acFinanceConsultResultConfig,
      @NonNull FinanceCalculatorResultBinding acFinanceConsultResultDetail,
      @NonNull ImageView acFinanceConsultResultImg, @NonNull TextView acFinanceConsultResultModel,
      @NonNull TitleView acFinanceConsultTitle) {
    this.rootView = rootView;
    this.acFinanceConsultDealer = acFinanceConsultDealer;
    this.acFinanceConsultDealerAddress = acFinanceConsultDealerAddress;
    this.acFinanceConsultEditName = acFinanceConsultEditName;
    this.acFinanceConsultEditPhone = acFinanceConsultEditPhone;
    this.acFinanceConsultNext = acFinanceConsultNext;
    this.acFinanceConsultResultConfig = acFinanceConsultResultConfig;
    this.acFinanceConsultResultDetail = acFinanceConsultResultDetail;
    this.acFinanceConsultResultImg = acFinanceConsultResultImg;
    this.acFinanceConsultResultModel = acFinanceConsultResultModel;
    this.acFinanceConsultTitle = acFinanceConsultTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinanceConsultBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached and no parent is supplied, so the root comes back with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinanceConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the inflater returns the layout root, which bind
    // needs, instead of parent. Any attaching is done by the addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_finance_consult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in the listed order and returns only when all are present. Apart from the
   * missing-view exception, the cast of rootView to LinearLayout in the return is the one other
   * check that can fail.
   */
  @NonNull
  public static ActivityFinanceConsultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ac_finance_consult_dealer;
      TextView acFinanceConsultDealer = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultDealer == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_dealer_address;
      TextView acFinanceConsultDealerAddress = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultDealerAddress == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_edit_name;
      EditText acFinanceConsultEditName = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultEditName == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_edit_phone;
      AppCompatEditText acFinanceConsultEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultEditPhone == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_next;
      CustomTextView acFinanceConsultNext = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultNext == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_result_config;
      TextView acFinanceConsultResultConfig = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultResultConfig == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_result_detail;
      View acFinanceConsultResultDetail = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultResultDetail == null) {
        break missingId;
      }
      // Built as soon as its container is found, so FinanceCalculatorResultBinding.bind runs
      // before result_img, result_model and title are checked. If it throws, those later ids are
      // never examined.
      FinanceCalculatorResultBinding binding_acFinanceConsultResultDetail = FinanceCalculatorResultBinding.bind(acFinanceConsultResultDetail);

      id = R.id.ac_finance_consult_result_img;
      ImageView acFinanceConsultResultImg = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultResultImg == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_result_model;
      TextView acFinanceConsultResultModel = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultResultModel == null) {
        break missingId;
      }

      id = R.id.ac_finance_consult_title;
      TitleView acFinanceConsultTitle = ViewBindings.findChildViewById(rootView, id);
      if (acFinanceConsultTitle == null) {
        break missingId;
      }

      return new ActivityFinanceConsultBinding((LinearLayout) rootView,
          acFinanceConsultDealer, acFinanceConsultDealerAddress, acFinanceConsultEditName,
          acFinanceConsultEditPhone, acFinanceConsultNext, acFinanceConsultResultConfig,
          binding_acFinanceConsultResultDetail, acFinanceConsultResultImg,
          acFinanceConsultResultModel, acFinanceConsultTitle);
    }
    // For example, in a layout without ac_finance_consult_edit_phone, the method stops at that
    // lookup with id still set to it, and the message ends in id/ac_finance_consult_edit_phone
    // even if later views such as the title are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
