/*
 * Binds the views of the fragment_service layout to typed final fields, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree and passes its root to
 * bind, and bind can also be called directly on a tree inflated elsewhere. bind looks up nineteen
 * child ids in a fixed order and hands all of them to the private constructor. The root must be a
 * RelativeLayout, and a missing id aborts with an exception naming it, so an instance exists only
 * when every view was found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.baselib.customview.DraggableImageButton;
import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class FragmentServiceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is typed as RelativeLayout so callers need no
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is non-null once built, because bind refuses to construct an instance
   * when any lookup returns null. Each field's type must match the view class used in the layout,
   * or bind fails with a ClassCastException instead.
   */
  @NonNull
  public final DraggableImageButton fab;

  @NonNull
  public final RoundImageView fgServiceFunction1;

  @NonNull
  public final LinearLayout fgServiceFunction2;

  @NonNull
  public final LinearLayout fgServiceFunction3;

  @NonNull
  public final LinearLayout fgServiceFunction4;

  @NonNull
  public final LinearLayout fgServiceInfoTitle;

  @NonNull
  public final TextView fgServiceMotorTitle;

  /**
   * Both lists are typed as RecyclerViewAtViewPager2, so the layout must use that class for these
   * two ids and not a plain RecyclerView.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 fgServiceRecyclerInfo;

  @NonNull
  public final RecyclerViewAtViewPager2 fgServiceRecyclerMotor;

  @NonNull
  public final RoundedImageView ivServiceDealer;

  @NonNull
  public final LinearLayout llDealerAddress;

  @NonNull
  public final LinearLayout llServiceBuy;

  @NonNull
  public final LinearLayout llServiceDealer;

  @NonNull
  public final TextView tvDealerNearAddress;

  @NonNull
  public final TextView tvDealerNearName;

  @NonNull
  public final TextView tvDealerNearNavigation;

  @NonNull
  public final TextView tvDealerNearPhone;

  @NonNull
  public final TextView tvServiceDealerAll;

  @NonNull
  public final TextView tvServiceInfoAll;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentServiceBinding(@NonNull RelativeLayout rootView, @NonNull DraggableImageButton fab,
      @NonNull RoundImageView fgServiceFunction1, @NonNull LinearLayout fgServiceFunction2,
      @NonNull LinearLayout fgServiceFunction3, @NonNull LinearLayout fgServiceFunction4,
      @NonNull LinearLayout fgServiceInfoTitle, @NonNull TextView fgServiceMotorTitle,
      @NonNull RecyclerViewAtViewPager2 fgServiceRecyclerInfo,
      @NonNull RecyclerViewAtViewPager2 fgServiceRecyclerMotor,
      @NonNull RoundedImageView ivServiceDealer, @NonNull LinearLayout llDealerAddress,
      @NonNull LinearLayout llServiceBuy, @NonNull LinearLayout llServiceDealer,
      @NonNull TextView tvDealerNearAddress, @NonNull TextView tvDealerNearName,
      @NonNull TextView tvDealerNearNavigation, @NonNull TextView tvDealerNearPhone,
      @NonNull TextView tvServiceDealerAll, @NonNull TextView tvServiceInfoAll) {
    this.rootView = rootView;
    this.fab = fab;
    this.fgServiceFunction1 = fgServiceFunction1;
    this.fgServiceFunction2 = fgServiceFunction2;
    this.fgServiceFunction3 = fgServiceFunction3;
    this.fgServiceFunction4 = fgServiceFunction4;
    this.fgServiceInfoTitle = fgServiceInfoTitle;
    this.fgServiceMotorTitle = fgServiceMotorTitle;
    this.fgServiceRecyclerInfo = fgServiceRecyclerInfo;
    this.fgServiceRecyclerMotor = fgServiceRecyclerMotor;
    this.ivServiceDealer = ivServiceDealer;
    this.llDealerAddress = llDealerAddress;
    this.llServiceBuy = llServiceBuy;
    this.llServiceDealer = llServiceDealer;
    this.tvDealerNearAddress = tvDealerNearAddress;
    this.tvDealerNearName = tvDealerNearName;
    this.tvDealerNearNavigation = tvDealerNearNavigation;
    this.tvDealerNearPhone = tvDealerNearPhone;
    this.tvServiceDealerAll = tvServiceDealerAll;
    this.tvServiceInfoAll = tvServiceInfoAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view passed to bind, which after inflate is the layout's own top view and not
    // the parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to be resolved against, and
    // the caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false and adds the view afterwards, because inflating with
    // attach true makes inflate return the parent, and bind would then receive the wrong view. The
    // parent is still passed so that layout params suited to it are generated for the root.
    View root = inflater.inflate(R.layout.fragment_service, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labeled block holds the success path: the constructor call returns from inside it, and
    // any failed lookup breaks out to the throw below.
    missingId: {
      id = R.id.fab;
      // findChildViewById is generic and the cast happens at this assignment, so a view that
      // exists but has the wrong class throws ClassCastException here, not the missing-id
      // exception.
      DraggableImageButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fg_service_function_1;
      RoundImageView fgServiceFunction1 = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceFunction1 == null) {
        break missingId;
      }

      id = R.id.fg_service_function_2;
      LinearLayout fgServiceFunction2 = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceFunction2 == null) {
        break missingId;
      }

      // Worked case: if fg_service_function_3 is absent, the lookups for fab, function_1 and
      // function_2 succeed, id is left holding R.id.fg_service_function_3, and the break reports
      // that id. Later ids are never checked, so only the first missing one is named.
      id = R.id.fg_service_function_3;
      LinearLayout fgServiceFunction3 = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceFunction3 == null) {
        break missingId;
      }

      id = R.id.fg_service_function_4;
      LinearLayout fgServiceFunction4 = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceFunction4 == null) {
        break missingId;
      }

      id = R.id.fg_service_info_title;
      LinearLayout fgServiceInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceInfoTitle == null) {
        break missingId;
      }

      id = R.id.fg_service_motor_title;
      TextView fgServiceMotorTitle = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceMotorTitle == null) {
        break missingId;
      }

      id = R.id.fg_service_recycler_info;
      RecyclerViewAtViewPager2 fgServiceRecyclerInfo = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceRecyclerInfo == null) {
        break missingId;
      }

      id = R.id.fg_service_recycler_motor;
      RecyclerViewAtViewPager2 fgServiceRecyclerMotor = ViewBindings.findChildViewById(rootView, id);
      if (fgServiceRecyclerMotor == null) {
        break missingId;
      }

      id = R.id.iv_service_dealer;
      RoundedImageView ivServiceDealer = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceDealer == null) {
        break missingId;
      }

      id = R.id.ll_dealer_address;
      LinearLayout llDealerAddress = ViewBindings.findChildViewById(rootView, id);
      if (llDealerAddress == null) {
        break missingId;
      }

      id = R.id.ll_service_buy;
      LinearLayout llServiceBuy = ViewBindings.findChildViewById(rootView, id);
      if (llServiceBuy == null) {
        break missingId;
      }

      id = R.id.ll_service_dealer;
      LinearLayout llServiceDealer = ViewBindings.findChildViewById(rootView, id);
      if (llServiceDealer == null) {
        break missingId;
      }

      id = R.id.tv_dealer_near_address;
      TextView tvDealerNearAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDealerNearAddress == null) {
        break missingId;
      }

      id = R.id.tv_dealer_near_name;
      TextView tvDealerNearName = ViewBindings.findChildViewById(rootView, id);
      if (tvDealerNearName == null) {
        break missingId;
      }

      id = R.id.tv_dealer_near_navigation;
      TextView tvDealerNearNavigation = ViewBindings.findChildViewById(rootView, id);
      if (tvDealerNearNavigation == null) {
        break missingId;
      }

      id = R.id.tv_dealer_near_phone;
      TextView tvDealerNearPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvDealerNearPhone == null) {
        break missingId;
      }

      id = R.id.tv_service_dealer_all;
      TextView tvServiceDealerAll = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceDealerAll == null) {
        break missingId;
      }

      id = R.id.tv_service_info_all;
      TextView tvServiceInfoAll = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceInfoAll == null) {
        break missingId;
      }

      // The root cast runs only after all nineteen lookups succeed, so a tree whose top view is
      // not a RelativeLayout fails here with a ClassCastException.
      return new FragmentServiceBinding((RelativeLayout) rootView, fab, fgServiceFunction1,
          fgServiceFunction2, fgServiceFunction3, fgServiceFunction4, fgServiceInfoTitle,
          fgServiceMotorTitle, fgServiceRecyclerInfo, fgServiceRecyclerMotor, ivServiceDealer,
          llDealerAddress, llServiceBuy, llServiceDealer, tvDealerNearAddress, tvDealerNearName,
          tvDealerNearNavigation, tvDealerNearPhone, tvServiceDealerAll, tvServiceInfoAll);
    }
    // Turns the numeric id into its package:id/name form, so the message reads, for example,
    // "Missing required view with ID: package:id/fg_service_function_3".
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned, and callers see the failure as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
