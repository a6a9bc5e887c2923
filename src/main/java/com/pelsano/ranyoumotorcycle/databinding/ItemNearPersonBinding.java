/*
 * Wraps one inflated item_near_person layout, a LinearLayout root, and keeps typed references to
 * its eleven named child views so callers read them as fields instead of looking each one up.
 * Callers either inflate the layout through one of the inflate overloads, which both end in bind,
 * or pass a root they inflated themselves straight to bind. bind finds each child once, in a fixed
 * order. The constructor only stores what bind found, so every public field is set and non-null
 * for the life of the object.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class ItemNearPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView age;

  @NonNull
  public final ImageView genderIc;

  @NonNull
  public final CustomLinearLayout genderLl;

  @NonNull
  public final ImageView head;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView online;

  @NonNull
  public final ImageView realTag;

  /**
   * The three RecyclerViewAtViewPager2 fields are separate lists inside one item. This class only
   * holds them and attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 recyclerLog;

  @NonNull
  public final RecyclerViewAtViewPager2 recyclerPhoto;

  @NonNull
  public final RecyclerViewAtViewPager2 recyclerTag;

  @NonNull
  public final TextView signature;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ItemNearPersonBinding(@NonNull LinearLayout rootView, @NonNull TextView age,
      @NonNull ImageView genderIc, @NonNull CustomLinearLayout genderLl, @NonNull ImageView head,
      @NonNull TextView name, @NonNull TextView online, @NonNull ImageView realTag,
      @NonNull RecyclerViewAtViewPager2 recyclerLog,
      @NonNull RecyclerViewAtViewPager2 recyclerPhoto,
      @NonNull RecyclerViewAtViewPager2 recyclerTag, @NonNull TextView signature) {
    this.rootView = rootView;
    this.age = age;
    this.genderIc = genderIc;
    this.genderLl = genderLl;
    this.head = head;
    this.name = name;
    this.online = online;
    this.realTag = realTag;
    this.recyclerLog = recyclerLog;
    this.recyclerPhoto = recyclerPhoto;
    this.recyclerTag = recyclerTag;
    this.signature = signature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, so the returned root
   * carries none until something adds it to a container.
   */
  @NonNull
  public static ItemNearPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent ends in a NullPointerException at addView, so a caller
   * that passes true must also pass a parent.
   */
  @NonNull
  public static ItemNearPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. Passing parent still lets the inflater build
    // layout params of the parent's type, and attaching by hand below keeps the item root, not the
    // parent, as the value handed to bind.
    View root = inflater.inflate(R.layout.item_near_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes any view whose descendants carry these ids. A root that is not a LinearLayout gets past
   * every lookup and then fails the cast with ClassCastException.
   */
  @NonNull
  public static ItemNearPersonBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Each lookup sets id before it searches, so when a break leaves the block, id still names the
    // view that was not found. For example, if the layout lacks real_tag, the six lookups before
    // it succeed, id holds R.id.real_tag, and the message names real_tag even if later views are
    // also absent.
    missingId: {
      id = R.id.age;
      // findChildViewById searches below the root, not the root itself, and returns null rather
      // than throwing when the id is absent.
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      id = R.id.gender_ic;
      ImageView genderIc = ViewBindings.findChildViewById(rootView, id);
      if (genderIc == null) {
        break missingId;
      }

      id = R.id.gender_ll;
      CustomLinearLayout genderLl = ViewBindings.findChildViewById(rootView, id);
      if (genderLl == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.online;
      TextView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      id = R.id.real_tag;
      ImageView realTag = ViewBindings.findChildViewById(rootView, id);
      if (realTag == null) {
        break missingId;
      }

      id = R.id.recycler_log;
      RecyclerViewAtViewPager2 recyclerLog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLog == null) {
        break missingId;
      }

      id = R.id.recycler_photo;
      RecyclerViewAtViewPager2 recyclerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPhoto == null) {
        break missingId;
      }

      id = R.id.recycler_tag;
      RecyclerViewAtViewPager2 recyclerTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTag == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new ItemNearPersonBinding((LinearLayout) rootView, age, genderIc, genderLl, head, name,
          online, realTag, recyclerLog, recyclerPhoto, recyclerTag, signature);
    }
    // getResourceName gives the full package:type/entry name, so the message names the id instead
    // of printing its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
