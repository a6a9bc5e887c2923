/*
 * Binds the item_motor_earnest_sku layout, a LinearLayout root with a single text view, to final
 * fields. Both inflate methods create the layout and call bind, which looks up the text view by id
 * and throws a NullPointerException naming it if it is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorEarnestSkuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMotorEarnestSkuText;

  private ItemMotorEarnestSkuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMotorEarnestSkuText) {
    this.rootView = rootView;
    this.itemMotorEarnestSkuText = itemMotorEarnestSkuText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorEarnestSkuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorEarnestSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; the addView below attaches instead, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_motor_earnest_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorEarnestSkuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, a break can only mean item_motor_earnest_sku_text is missing.
    missingId: {
      id = R.id.item_motor_earnest_sku_text;
      TextView itemMotorEarnestSkuText = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorEarnestSkuText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemMotorEarnestSkuBinding((LinearLayout) rootView, itemMotorEarnestSkuText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
