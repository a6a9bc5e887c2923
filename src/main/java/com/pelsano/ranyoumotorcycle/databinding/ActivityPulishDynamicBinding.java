/*
 * Gives typed, non-null access to the views of the activity_pulish_dynamic layout. Among them is a
 * nested group wrapped in ChildPublishDynamicBinding, the same type and id used by
 * ActivityPublishArticleBinding. Callers inflate the layout through either inflate overload, or
 * hand an existing root to bind. bind resolves ten ids in a fixed order and passes the nested
 * group to that group's own bind. It throws a NullPointerException naming the first id it cannot
 * find, so a returned instance has every field set.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityPulishDynamicBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind requires the inflated root to be a LinearLayout and casts it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acPublishDynamicContent;

  @NonNull
  public final LinearLayout acPublishDynamicLl;

  @NonNull
  public final RecyclerView acPublishDynamicRecycler;

  @NonNull
  public final NestedScrollView acPublishDynamicScroll;

  @NonNull
  public final TitleView acPublishDynamicTitle;

  @NonNull
  public final ImageView checkboxAi;

  /**
   * Holds the nested group's binding, not the view itself; the group's children are reached
   * through that object.
   */
  @NonNull
  public final ChildPublishDynamicBinding childPublishDynamic;

  @NonNull
  public final ImageView imageAiHelp;

  @NonNull
  public final AppCompatButton publish;

  @NonNull
  public final TextView textAi;

  /**
   * Private and called only at the end of bind, once all ten lookups have succeeded.
   */
  private ActivityPulishDynamicBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acPublishDynamicContent, @NonNull LinearLayout acPublishDynamicLl,
      @NonNull RecyclerView acPublishDynamicRecycler,
      @NonNull NestedScrollView acPublishDynamicScroll,
      @NonNull TitleView acPublishDynamicTitle, @NonNull ImageView checkboxAi,
      @NonNull ChildPublishDynamicBinding childPublishDynamic, @NonNull ImageView imageAiHelp,
      @NonNull AppCompatButton publish, @NonNull TextView textAi) {
    this.rootView = rootView;
    this.acPublishDynamicContent = acPublishDynamicContent;
    this.acPublishDynamicLl = acPublishDynamicLl;
    this.acPublishDynamicRecycler = acPublishDynamicRecycler;
    this.acPublishDynamicScroll = acPublishDynamicScroll;
    this.acPublishDynamicTitle = acPublishDynamicTitle;
    this.checkboxAi = checkboxAi;
    this.childPublishDynamic = childPublishDynamic;
    this.imageAiHelp = imageAiHelp;
    this.publish = publish;
    this.textAi = textAi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPulishDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are dropped and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPulishDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams yet still
    // return the layout root for bind. Attaching by hand needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pulish_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPulishDynamicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ac_publish_dynamic_content;
      // The assignment casts findChildViewById's generic result, so a child of the wrong class
      // throws ClassCastException here rather than taking the break path.
      EditText acPublishDynamicContent = ViewBindings.findChildViewById(rootView, id);
      if (acPublishDynamicContent == null) {
        break missingId;
      }

      id = R.id.ac_publish_dynamic_ll;
      LinearLayout acPublishDynamicLl = ViewBindings.findChildViewById(rootView, id);
      if (acPublishDynamicLl == null) {
        break missingId;
      }

      id = R.id.ac_publish_dynamic_recycler;
      RecyclerView acPublishDynamicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acPublishDynamicRecycler == null) {
        break missingId;
      }

      id = R.id.ac_publish_dynamic_scroll;
      NestedScrollView acPublishDynamicScroll = ViewBindings.findChildViewById(rootView, id);
      if (acPublishDynamicScroll == null) {
        break missingId;
      }

      id = R.id.ac_publish_dynamic_title;
      TitleView acPublishDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (acPublishDynamicTitle == null) {
        break missingId;
      }

      id = R.id.checkbox_ai;
      ImageView checkboxAi = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAi == null) {
        break missingId;
      }

      id = R.id.child_publish_dynamic;
      // Checked as a plain View first, so its absence is reported under this id by the message
      // below.
      View childPublishDynamic = ViewBindings.findChildViewById(rootView, id);
      if (childPublishDynamic == null) {
        break missingId;
      }
      // An exception from the nested bind is not caught here and leaves this method directly,
      // bypassing the message below.
      ChildPublishDynamicBinding binding_childPublishDynamic = ChildPublishDynamicBinding.bind(childPublishDynamic);

      id = R.id.image_ai_help;
      ImageView imageAiHelp = ViewBindings.findChildViewById(rootView, id);
      if (imageAiHelp == null) {
        break missingId;
      }

      id = R.id.publish;
      AppCompatButton publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.text_ai;
      TextView textAi = ViewBindings.findChildViewById(rootView, id);
      if (textAi == null) {
        break missingId;
      }

      // Reached only if none of the ten lookups broke out. The cast fails for a root that is not a
      // LinearLayout.
      return new ActivityPulishDynamicBinding((LinearLayout) rootView, acPublishDynamicContent,
          acPublishDynamicLl, acPublishDynamicRecycler, acPublishDynamicScroll,
          acPublishDynamicTitle, checkboxAi, binding_childPublishDynamic, imageAiHelp, publish,
          textAi);
    }
    // For example, if text_ai alone is missing, every earlier lookup and the nested bind have
    // already run, and the message names text_ai.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
