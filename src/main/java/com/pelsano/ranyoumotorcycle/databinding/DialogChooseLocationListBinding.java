/*
 * Binds the dialog_choose_location_list layout to six typed child fields and its
 * CustomLinearLayout root. The inflate overloads build the view tree from the layout and pass its
 * root to bind. bind locates each child by ID in order and constructs the binding only when all
 * are found. A missing child raises a NullPointerException naming its resource.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogChooseLocationListBinding implements ViewBinding {
  /**
   * Root view, exposed through getRoot as CustomLinearLayout.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final EditText acChooseLocationListEdit;

  @NonNull
  public final RecyclerView acChooseLocationListRecycler;

  /**
   * Typed as the SmartRefreshLayout library class, so the view with this ID in the layout must be
   * that class or a subclass of it. This binding only holds the reference and sets up no refresh
   * or load listeners.
   */
  @NonNull
  public final SmartRefreshLayout acChooseLocationListRefresh;

  @NonNull
  public final ImageView imageTitleRight;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textTitle;

  private DialogChooseLocationListBinding(@NonNull CustomLinearLayout rootView,
      @NonNull EditText acChooseLocationListEdit,
      @NonNull RecyclerView acChooseLocationListRecycler,
      @NonNull SmartRefreshLayout acChooseLocationListRefresh,
      @NonNull ImageView imageTitleRight, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.acChooseLocationListEdit = acChooseLocationListEdit;
    this.acChooseLocationListRecycler = acChooseLocationListRecycler;
    this.acChooseLocationListRefresh = acChooseLocationListRefresh;
    this.imageTitleRight = imageTitleRight;
    this.rlTitle = rlTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root rather than
    // parent. parent, when non-null, only supplies layout params, and it must be non-null if
    // attachToParent is true because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_choose_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseLocationListBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its resource name.
    int id;
    // id always holds the ID of the current lookup, so after a break it names the first child not
    // found. For example, if the edit text and recycler are present but the refresh layout is not,
    // the error reports R.id.ac_choose_location_list_refresh.
    missingId: {
      id = R.id.ac_choose_location_list_edit;
      EditText acChooseLocationListEdit = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationListEdit == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_list_recycler;
      RecyclerView acChooseLocationListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationListRecycler == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_list_refresh;
      SmartRefreshLayout acChooseLocationListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationListRefresh == null) {
        break missingId;
      }

      id = R.id.image_title_right;
      ImageView imageTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (imageTitleRight == null) {
        break missingId;
      }

      id = R.id.rl_title;
      // Declared as RelativeLayout, so the view with this ID must be a RelativeLayout or a
      // subclass of it, or the assignment throws ClassCastException.
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Cast of the root to CustomLinearLayout; a different root type fails here after all lookups
      // have passed.
      return new DialogChooseLocationListBinding((CustomLinearLayout) rootView,
          acChooseLocationListEdit, acChooseLocationListRecycler, acChooseLocationListRefresh,
          imageTitleRight, rlTitle, textTitle);
    }
    // Converts the failed numeric ID to its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
