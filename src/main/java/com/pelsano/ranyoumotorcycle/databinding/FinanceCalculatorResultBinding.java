/*
 * Binds the finance_calculator_result layout, which has a ConstraintLayout root and twenty-one
 * required children: nine content TextViews, ten result TextViews and two plain Views for the
 * lines. inflate produces the root and, if asked, adds it to parent, then hands it to bind. bind
 * looks each child up by id in a fixed order and stops at the first one missing, throwing with
 * that id's resource name. It builds the binding only when all twenty-one are found, so every
 * public field is non-null.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class FinanceCalculatorResultBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Content views run from 1 to 9; there is no tenth content view, unlike the results.
   */
  @NonNull
  public final TextView financeCalculatorContent1;

  @NonNull
  public final TextView financeCalculatorContent2;

  @NonNull
  public final TextView financeCalculatorContent3;

  @NonNull
  public final TextView financeCalculatorContent4;

  @NonNull
  public final TextView financeCalculatorContent5;

  @NonNull
  public final TextView financeCalculatorContent6;

  @NonNull
  public final TextView financeCalculatorContent7;

  @NonNull
  public final TextView financeCalculatorContent8;

  @NonNull
  public final TextView financeCalculatorContent9;

  /**
   * Result views run from 1 to 10. Result 10 is declared right after 1, and the fields,
   * constructor parameters and lookups all share this one order.
   */
  @NonNull
  public final TextView financeCalculatorResult1;

  @NonNull
  public final TextView financeCalculatorResult10;

  @NonNull
  public final TextView financeCalculatorResult2;

  @NonNull
  public final TextView financeCalculatorResult3;

  @NonNull
  public final TextView financeCalculatorResult4;

  @NonNull
  public final TextView financeCalculatorResult5;

  @NonNull
  public final TextView financeCalculatorResult6;

  @NonNull
  public final TextView financeCalculatorResult7;

  @NonNull
  public final TextView financeCalculatorResult8;

  @NonNull
  public final TextView financeCalculatorResult9;

  /**
   * Typed only as View, so callers get no TextView methods on the two line views.
   */
  @NonNull
  public final View financeCalculatorResultLine;

  @NonNull
  public final View financeCalculatorResultLine2;

  /**
   * Private, so bind is the only way in. bind passes the arguments by position, so reordering
   * same-typed parameters would silently swap views.
   */
  private FinanceCalculatorResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView financeCalculatorContent1, @NonNull TextView financeCalculatorContent2,
      @NonNull TextView financeCalculatorContent3, @NonNull TextView financeCalculatorContent4,
      @NonNull TextView financeCalculatorContent5, @NonNull TextView financeCalculatorContent6,
      @NonNull TextView financeCalculatorContent7, @NonNull TextView financeCalculatorContent8,
      @NonNull TextView financeCalculatorContent9, @NonNull TextView financeCalculatorResult1,
      @NonNull TextView financeCalculatorResult10, @NonNull TextView financeCalculatorResult2,
      @NonNull TextView financeCalculatorResult3, @NonNull TextView financeCalculatorResult4,
      @NonNull TextView financeCalculatorResult5, @NonNull TextView financeCalculatorResult6,
      @NonNull TextView financeCalculatorResult7, @NonNull TextView financeCalculatorResult8,
      @NonNull TextView financeCalculatorResult9, @NonNull View financeCalculatorResultLine,
      @NonNull View financeCalculatorResultLine2) {
    this.rootView = rootView;
    this.financeCalculatorContent1 = financeCalculatorContent1;
    this.financeCalculatorContent2 = financeCalculatorContent2;
    this.financeCalculatorContent3 = financeCalculatorContent3;
    this.financeCalculatorContent4 = financeCalculatorContent4;
    this.financeCalculatorContent5 = financeCalculatorContent5;
    this.financeCalculatorContent6 = financeCalculatorContent6;
    this.financeCalculatorContent7 = financeCalculatorContent7;
    this.financeCalculatorContent8 = financeCalculatorContent8;
    this.financeCalculatorContent9 = financeCalculatorContent9;
    this.financeCalculatorResult1 = financeCalculatorResult1;
    this.financeCalculatorResult10 = financeCalculatorResult10;
    this.financeCalculatorResult2 = financeCalculatorResult2;
    this.financeCalculatorResult3 = financeCalculatorResult3;
    this.financeCalculatorResult4 = financeCalculatorResult4;
    this.financeCalculatorResult5 = financeCalculatorResult5;
    this.financeCalculatorResult6 = financeCalculatorResult6;
    this.financeCalculatorResult7 = financeCalculatorResult7;
    this.financeCalculatorResult8 = financeCalculatorResult8;
    this.financeCalculatorResult9 = financeCalculatorResult9;
    this.financeCalculatorResultLine = financeCalculatorResultLine;
    this.financeCalculatorResultLine2 = financeCalculatorResultLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout itself, which satisfies the ViewBinding contract with a
    // narrower type.
    return rootView;
  }

  @NonNull
  public static FinanceCalculatorResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FinanceCalculatorResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root, not parent, comes back for bind. When attachToParent is true,
    // the addView below attaches it once, and parent must be non-null.
    View root = inflater.inflate(R.layout.finance_calculator_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind both checks and wraps, so inflate never returns a binding with a missing child. If bind
    // throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FinanceCalculatorResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Worked case: if content 1 and 2 are found but content 3 is not, the block breaks with id
    // equal to finance_calculator_content_3. The message then ends with that resource's name.
    missingId: {
      id = R.id.finance_calculator_content_1;
      TextView financeCalculatorContent1 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent1 == null) {
        break missingId;
      }

      // The content lookups run 1 through 9 in numeric order before any result view is checked.
      id = R.id.finance_calculator_content_2;
      TextView financeCalculatorContent2 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent2 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_3;
      TextView financeCalculatorContent3 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent3 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_4;
      TextView financeCalculatorContent4 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent4 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_5;
      TextView financeCalculatorContent5 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent5 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_6;
      TextView financeCalculatorContent6 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent6 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_7;
      TextView financeCalculatorContent7 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent7 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_8;
      TextView financeCalculatorContent8 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent8 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_content_9;
      TextView financeCalculatorContent9 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorContent9 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_1;
      TextView financeCalculatorResult1 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult1 == null) {
        break missingId;
      }

      // Result 10 is checked second among the results. If results 1 and 10 are both missing, the
      // exception names result 1. If only 10 is missing, it is named before any of results 2 to 9
      // are checked.
      id = R.id.finance_calculator_result_10;
      TextView financeCalculatorResult10 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult10 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_2;
      TextView financeCalculatorResult2 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult2 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_3;
      TextView financeCalculatorResult3 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult3 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_4;
      TextView financeCalculatorResult4 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult4 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_5;
      TextView financeCalculatorResult5 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult5 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_6;
      TextView financeCalculatorResult6 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult6 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_7;
      TextView financeCalculatorResult7 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult7 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_8;
      TextView financeCalculatorResult8 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult8 == null) {
        break missingId;
      }

      id = R.id.finance_calculator_result_9;
      TextView financeCalculatorResult9 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResult9 == null) {
        break missingId;
      }

      // The two line views are taken as plain View, so any view class carrying these ids is
      // accepted without a cast failure.
      id = R.id.finance_calculator_result_line;
      View financeCalculatorResultLine = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResultLine == null) {
        break missingId;
      }

      // This is the last lookup; if it fails, id names finance_calculator_result_line2.
      id = R.id.finance_calculator_result_line2;
      View financeCalculatorResultLine2 = ViewBindings.findChildViewById(rootView, id);
      if (financeCalculatorResultLine2 == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null. The root cast throws
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new FinanceCalculatorResultBinding((ConstraintLayout) rootView,
          financeCalculatorContent1, financeCalculatorContent2, financeCalculatorContent3,
          financeCalculatorContent4, financeCalculatorContent5, financeCalculatorContent6,
          financeCalculatorContent7, financeCalculatorContent8, financeCalculatorContent9,
          financeCalculatorResult1, financeCalculatorResult10, financeCalculatorResult2,
          financeCalculatorResult3, financeCalculatorResult4, financeCalculatorResult5,
          financeCalculatorResult6, financeCalculatorResult7, financeCalculatorResult8,
          financeCalculatorResult9, financeCalculatorResultLine, financeCalculatorResultLine2);
    }
    // getResourceName turns the stored int into a readable package:id/name string. The failure
    // surfaces to callers as a NullPointerException carrying that message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
