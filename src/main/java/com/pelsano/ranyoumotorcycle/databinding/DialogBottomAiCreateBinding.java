/*
 * Binds the twenty-two child views of the dialog_bottom_ai_create layout and its
 * CustomLinearLayout root. The views mix an EditText, images, two scroll views, a RecyclerView,
 * relative and linear layouts, and plain Views. inflate builds the tree and passes it to bind,
 * which resolves each id in a fixed order and constructs the binding only after all are found;
 * otherwise it throws with the name of the first missing one. No adapter, listener or text is set
 * here, so any setup happens in the caller.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * With twenty-two lookups, a missing id late in the order, such as text_title, is found only after
 * all earlier ones succeed. The thrown name is the first gap, not necessarily the only one.
 */
public final class DialogBottomAiCreateBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  /**
   * Typed as a plain View, so the layout may use any view class for this id. The same holds for
   * editThinkGradient.
   */
  @NonNull
  public final View editContentGradient;

  @NonNull
  public final EditText editTheme;

  @NonNull
  public final ImageView editThemeClean;

  @NonNull
  public final View editThinkGradient;

  @NonNull
  public final ImageView imageLoading;

  @NonNull
  public final LinearLayout llEditTheme;

  /**
   * A CustomLinearLayout nested inside the root, which is itself a CustomLinearLayout. The two are
   * separate objects found by different means: the root by cast and this one by id.
   */
  @NonNull
  public final CustomLinearLayout llTheme;

  @NonNull
  public final LinearLayout llThinkTitle;

  /**
   * Held without an adapter or layout manager. bind does not configure it, so it shows nothing
   * until the caller sets them.
   */
  @NonNull
  public final RecyclerView recyclerTheme;

  @NonNull
  public final RelativeLayout rlStop;

  @NonNull
  public final RelativeLayout rlThink;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ScrollView scrollThink;

  @NonNull
  public final TextView textAdd;

  @NonNull
  public final TextView textAiTip;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final CustomTextView textDeep;

  @NonNull
  public final TextView textRegenerate;

  @NonNull
  public final TextView textReplace;

  @NonNull
  public final TextView textStop;

  @NonNull
  public final TextView textThink;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores all twenty-two references in parameter order, and the call in bind must keep that
   * order. Several parameters share a type (TextView, ScrollView, RelativeLayout), so a swap would
   * still compile and would silently bind the wrong view.
   */
  private DialogBottomAiCreateBinding(@NonNull CustomLinearLayout rootView,
      @NonNull View editContentGradient, @NonNull EditText editTheme,
      @NonNull ImageView editThemeClean, @NonNull View editThinkGradient,
      @NonNull ImageView imageLoading, @NonNull LinearLayout llEditTheme,
      @NonNull CustomLinearLayout llTheme, @NonNull LinearLayout llThinkTitle,
      @NonNull RecyclerView recyclerTheme, @NonNull RelativeLayout rlStop,
      @NonNull RelativeLayout rlThink, @NonNull ScrollView scrollContent,
      @NonNull ScrollView scrollThink, @NonNull TextView textAdd, @NonNull TextView textAiTip,
      @NonNull TextView textContent, @NonNull CustomTextView textDeep,
      @NonNull TextView textRegenerate, @NonNull TextView textReplace, @NonNull TextView textStop,
      @NonNull TextView textThink, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.editContentGradient = editContentGradient;
    this.editTheme = editTheme;
    this.editThemeClean = editThemeClean;
    this.editThinkGradient = editThinkGradient;
    this.imageLoading = imageLoading;
    this.llEditTheme = llEditTheme;
    this.llTheme = llTheme;
    this.llThinkTitle = llThinkTitle;
    this.recyclerTheme = recyclerTheme;
    this.rlStop = rlStop;
    this.rlThink = rlThink;
    this.scrollContent = scrollContent;
    this.scrollThink = scrollThink;
    this.textAdd = textAdd;
    this.textAiTip = textAiTip;
    this.textContent = textContent;
    this.textDeep = textDeep;
    this.textRegenerate = textRegenerate;
    this.textReplace = textReplace;
    this.textStop = textStop;
    this.textThink = textThink;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomAiCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomAiCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. parent only supplies layout params, and the
    // attach below runs only when asked.
    View root = inflater.inflate(R.layout.dialog_bottom_ai_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a CustomLinearLayout, which is checked only by the cast after all
   * twenty-two lookups. It also accepts views inflated elsewhere, as long as every id is present
   * beneath it.
   */
  @NonNull
  public static DialogBottomAiCreateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the field names, edit_content_gradient first and
      // text_title last. If both rl_stop and text_stop are missing, rl_stop is reported because it
      // is checked earlier.
      id = R.id.edit_content_gradient;
      View editContentGradient = ViewBindings.findChildViewById(rootView, id);
      if (editContentGradient == null) {
        break missingId;
      }

      id = R.id.edit_theme;
      EditText editTheme = ViewBindings.findChildViewById(rootView, id);
      if (editTheme == null) {
        break missingId;
      }

      id = R.id.edit_theme_clean;
      ImageView editThemeClean = ViewBindings.findChildViewById(rootView, id);
      if (editThemeClean == null) {
        break missingId;
      }

      id = R.id.edit_think_gradient;
      View editThinkGradient = ViewBindings.findChildViewById(rootView, id);
      if (editThinkGradient == null) {
        break missingId;
      }

      id = R.id.image_loading;
      ImageView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.ll_edit_theme;
      LinearLayout llEditTheme = ViewBindings.findChildViewById(rootView, id);
      if (llEditTheme == null) {
        break missingId;
      }

      id = R.id.ll_theme;
      CustomLinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.ll_think_title;
      LinearLayout llThinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (llThinkTitle == null) {
        break missingId;
      }

      id = R.id.recycler_theme;
      RecyclerView recyclerTheme = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTheme == null) {
        break missingId;
      }

      id = R.id.rl_stop;
      RelativeLayout rlStop = ViewBindings.findChildViewById(rootView, id);
      if (rlStop == null) {
        break missingId;
      }

      id = R.id.rl_think;
      RelativeLayout rlThink = ViewBindings.findChildViewById(rootView, id);
      if (rlThink == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.scroll_think;
      ScrollView scrollThink = ViewBindings.findChildViewById(rootView, id);
      if (scrollThink == null) {
        break missingId;
      }

      id = R.id.text_add;
      TextView textAdd = ViewBindings.findChildViewById(rootView, id);
      if (textAdd == null) {
        break missingId;
      }

      id = R.id.text_ai_tip;
      TextView textAiTip = ViewBindings.findChildViewById(rootView, id);
      if (textAiTip == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      // text_deep must be a CustomTextView, unlike its TextView neighbours. A plain TextView with
      // this id fails with a ClassCastException at this assignment, before the null check runs.
      id = R.id.text_deep;
      CustomTextView textDeep = ViewBindings.findChildViewById(rootView, id);
      if (textDeep == null) {
        break missingId;
      }

      id = R.id.text_regenerate;
      TextView textRegenerate = ViewBindings.findChildViewById(rootView, id);
      if (textRegenerate == null) {
        break missingId;
      }

      id = R.id.text_replace;
      TextView textReplace = ViewBindings.findChildViewById(rootView, id);
      if (textReplace == null) {
        break missingId;
      }

      id = R.id.text_stop;
      TextView textStop = ViewBindings.findChildViewById(rootView, id);
      if (textStop == null) {
        break missingId;
      }

      id = R.id.text_think;
      TextView textThink = ViewBindings.findChildViewById(rootView, id);
      if (textThink == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new DialogBottomAiCreateBinding((CustomLinearLayout) rootView, editContentGradient,
          editTheme, editThemeClean, editThinkGradient, imageLoading, llEditTheme, llTheme,
          llThinkTitle, recyclerTheme, rlStop, rlThink, scrollContent, scrollThink, textAdd,
          textAiTip, textContent, textDeep, textRegenerate, textReplace, textStop, textThink,
          textTitle);
    }
    // Converts the int saved in id to its resource name, for example one ending in id/text_title,
    // so the message points at the layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
