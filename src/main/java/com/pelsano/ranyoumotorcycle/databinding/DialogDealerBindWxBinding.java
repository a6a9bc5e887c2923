/*
 * Binds the dialog_dealer_bind_wx layout, whose root is a CustomLinearLayout, exposing three
 * TextViews and an ImageView. Both inflate overloads end in bind, which checks the four child IDs
 * in order. It builds the binding only when all four exist and otherwise throws naming the first
 * absent ID. Because the constructor is private, every instance comes from that check.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogDealerBindWxBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogDealerBindWxCancel;

  @NonNull
  public final ImageView dialogDealerBindWxLogo;

  @NonNull
  public final TextView dialogDealerBindWxSure;

  /**
   * Its ID prefix differs from the other fields, but it is looked up in this layout's root and is
   * required just like them.
   */
  @NonNull
  public final TextView dialogNoticeUserBlackContent;

  private DialogDealerBindWxBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogDealerBindWxCancel, @NonNull ImageView dialogDealerBindWxLogo,
      @NonNull TextView dialogDealerBindWxSure, @NonNull TextView dialogNoticeUserBlackContent) {
    this.rootView = rootView;
    this.dialogDealerBindWxCancel = dialogDealerBindWxCancel;
    this.dialogDealerBindWxLogo = dialogDealerBindWxLogo;
    this.dialogDealerBindWxSure = dialogDealerBindWxSure;
    this.dialogNoticeUserBlackContent = dialogNoticeUserBlackContent;
  }

  /**
   * Returns CustomLinearLayout, narrower than the View the interface declares, so callers get the
   * custom class without a cast.
   */
  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDealerBindWxBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout params come only from the
    // layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDealerBindWxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind casts. The addView below
    // attaches it, requiring a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.dialog_dealer_bind_wx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDealerBindWxBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run cancel, logo, sure, then the content text. A missing logo, for instance, stops
      // the search there with id set to R.id.dialog_dealer_bind_wx_logo.
      id = R.id.dialog_dealer_bind_wx_cancel;
      TextView dialogDealerBindWxCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogDealerBindWxCancel == null) {
        break missingId;
      }

      id = R.id.dialog_dealer_bind_wx_logo;
      ImageView dialogDealerBindWxLogo = ViewBindings.findChildViewById(rootView, id);
      if (dialogDealerBindWxLogo == null) {
        break missingId;
      }

      id = R.id.dialog_dealer_bind_wx_sure;
      TextView dialogDealerBindWxSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogDealerBindWxSure == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_black_content;
      TextView dialogNoticeUserBlackContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackContent == null) {
        break missingId;
      }

      // All four children exist. A root that is not a CustomLinearLayout throws ClassCastException
      // at this cast.
      return new DialogDealerBindWxBinding((CustomLinearLayout) rootView, dialogDealerBindWxCancel,
          dialogDealerBindWxLogo, dialogDealerBindWxSure, dialogNoticeUserBlackContent);
    }
    // Resolves the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
