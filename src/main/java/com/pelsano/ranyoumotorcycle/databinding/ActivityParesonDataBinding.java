/*
 * Holds direct references to the views of the activity_pareson_data layout: the age, auth,
 * emotional, height, sex and tag text views and their row containers, the nickname and signature
 * inputs, the header and real-person views, a location switch, a save button and a title. Either
 * inflate overload builds the view tree and passes it to bind. bind resolves every child id in a
 * fixed order and only then calls the private constructor. A caller that already has the tree
 * calls bind directly, and getRoot returns the LinearLayout to install as screen content.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Every public field is final and non-null once construction succeeds, because bind refuses to
 * build an instance while any of the twenty-one children is absent.
 */
public final class ActivityParesonDataBinding implements ViewBinding {
  /**
   * Same object that bind received; all child fields sit beneath it in the view tree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chooseAge;

  @NonNull
  public final LinearLayout chooseAgeLl;

  @NonNull
  public final TextView chooseAuth;

  @NonNull
  public final LinearLayout chooseAuthLl;

  @NonNull
  public final TextView chooseEmotional;

  @NonNull
  public final LinearLayout chooseEmotionalLl;

  @NonNull
  public final TextView chooseHeight;

  @NonNull
  public final LinearLayout chooseHeightLl;

  @NonNull
  public final TextView chooseSex;

  @NonNull
  public final LinearLayout chooseSexLl;

  @NonNull
  public final TextView chooseTag;

  @NonNull
  public final LinearLayout chooseTagLl;

  @NonNull
  public final EditText editNickname;

  @NonNull
  public final EditText editSignature;

  @NonNull
  public final LinearLayout headerUpload;

  @NonNull
  public final ImageView icPersonReal;

  @NonNull
  public final SwitchCompat locationSwitch;

  @NonNull
  public final Button personDataSave;

  @NonNull
  public final ImageView personHeader;

  @NonNull
  public final LinearLayout personReal;

  @NonNull
  public final TitleView title;

  /**
   * Private, so an instance can only come from bind, which has already checked that each argument
   * is non-null.
   */
  private ActivityParesonDataBinding(@NonNull LinearLayout rootView, @NonNull TextView chooseAge,
      @NonNull LinearLayout chooseAgeLl, @NonNull TextView chooseAuth,
      @NonNull LinearLayout chooseAuthLl, @NonNull TextView chooseEmotional,
      @NonNull LinearLayout chooseEmotionalLl, @NonNull TextView chooseHeight,
      @NonNull LinearLayout chooseHeightLl, @NonNull TextView chooseSex,
      @NonNull LinearLayout chooseSexLl, @NonNull TextView chooseTag,
      @NonNull LinearLayout chooseTagLl, @NonNull EditText editNickname,
      @NonNull EditText editSignature, @NonNull LinearLayout headerUpload,
      @NonNull ImageView icPersonReal, @NonNull SwitchCompat locationSwitch,
      @NonNull Button personDataSave, @NonNull ImageView personHeader,
      @NonNull LinearLayout personReal, @NonNull TitleView title) {
    this.rootView = rootView;
    this.chooseAge = chooseAge;
    this.chooseAgeLl = chooseAgeLl;
    this.chooseAuth = chooseAuth;
    this.chooseAuthLl = chooseAuthLl;
    this.chooseEmotional = chooseEmotional;
    this.chooseEmotionalLl = chooseEmotionalLl;
    this.chooseHeight = chooseHeight;
    this.chooseHeightLl = chooseHeightLl;
    this.chooseSex = chooseSex;
    this.chooseSexLl = chooseSexLl;
    this.chooseTag = chooseTag;
    this.chooseTagLl = chooseTagLl;
    this.editNickname = editNickname;
    this.editSignature = editSignature;
    this.headerUpload = headerUpload;
    this.icPersonReal = icPersonReal;
    this.locationSwitch = locationSwitch;
    this.personDataSave = personDataSave;
    this.personHeader = personHeader;
    this.personReal = personReal;
    this.title = title;
  }

  /**
   * Returns the stored root typed as LinearLayout rather than plain View, so callers can use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not matched to any container's
   * LayoutParams and nothing is attached.
   */
  @NonNull
  public static ActivityParesonDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build LayoutParams for the root; attachToParent true with
   * a null parent makes parent.addView throw a NullPointerException.
   */
  @NonNull
  public static ActivityParesonDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred here (third argument false), so the call returns the layout's
    // own root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_pareson_data, parent, false);
    // Adding after inflation gives the same tree as inflating attached, while keeping a handle on
    // the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, for example one set through
   * setContentView. rootView must itself be a LinearLayout, or the cast before construction throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityParesonDataBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // Any break leaves this block with id still holding the id that failed, so the code after it
    // can name that view. The block never falls through: each path ends in the return or a break.
    missingId: {
      id = R.id.choose_age;
      // findChildViewById is generic, so the declared type decides the cast; a view with this id
      // but a different class fails here with ClassCastException instead of yielding null.
      TextView chooseAge = ViewBindings.findChildViewById(rootView, id);
      if (chooseAge == null) {
        break missingId;
      }

      id = R.id.choose_age_ll;
      LinearLayout chooseAgeLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseAgeLl == null) {
        break missingId;
      }

      id = R.id.choose_auth;
      TextView chooseAuth = ViewBindings.findChildViewById(rootView, id);
      if (chooseAuth == null) {
        break missingId;
      }

      id = R.id.choose_auth_ll;
      LinearLayout chooseAuthLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseAuthLl == null) {
        break missingId;
      }

      id = R.id.choose_emotional;
      TextView chooseEmotional = ViewBindings.findChildViewById(rootView, id);
      if (chooseEmotional == null) {
        break missingId;
      }

      id = R.id.choose_emotional_ll;
      LinearLayout chooseEmotionalLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseEmotionalLl == null) {
        break missingId;
      }

      id = R.id.choose_height;
      TextView chooseHeight = ViewBindings.findChildViewById(rootView, id);
      if (chooseHeight == null) {
        break missingId;
      }

      id = R.id.choose_height_ll;
      LinearLayout chooseHeightLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseHeightLl == null) {
        break missingId;
      }

      id = R.id.choose_sex;
      TextView chooseSex = ViewBindings.findChildViewById(rootView, id);
      if (chooseSex == null) {
        break missingId;
      }

      id = R.id.choose_sex_ll;
      LinearLayout chooseSexLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseSexLl == null) {
        break missingId;
      }

      id = R.id.choose_tag;
      TextView chooseTag = ViewBindings.findChildViewById(rootView, id);
      if (chooseTag == null) {
        break missingId;
      }

      id = R.id.choose_tag_ll;
      LinearLayout chooseTagLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseTagLl == null) {
        break missingId;
      }

      id = R.id.edit_nickname;
      EditText editNickname = ViewBindings.findChildViewById(rootView, id);
      if (editNickname == null) {
        break missingId;
      }

      id = R.id.edit_signature;
      EditText editSignature = ViewBindings.findChildViewById(rootView, id);
      if (editSignature == null) {
        break missingId;
      }

      id = R.id.header_upload;
      LinearLayout headerUpload = ViewBindings.findChildViewById(rootView, id);
      if (headerUpload == null) {
        break missingId;
      }

      id = R.id.ic_person_real;
      ImageView icPersonReal = ViewBindings.findChildViewById(rootView, id);
      if (icPersonReal == null) {
        break missingId;
      }

      id = R.id.location_switch;
      SwitchCompat locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.person_data_save;
      Button personDataSave = ViewBindings.findChildViewById(rootView, id);
      if (personDataSave == null) {
        break missingId;
      }

      id = R.id.person_header;
      ImageView personHeader = ViewBindings.findChildViewById(rootView, id);
      if (personHeader == null) {
        break missingId;
      }

      id = R.id.person_real;
      LinearLayout personReal = ViewBindings.findChildViewById(rootView, id);
      if (personReal == null) {
        break missingId;
      }

      // The lookup order fixes which id gets reported: if both choose_age and title were absent,
      // the message names choose_age, because the first break ends the search.
      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups found a view.
      return new ActivityParesonDataBinding((LinearLayout) rootView, chooseAge, chooseAgeLl,
          chooseAuth, chooseAuthLl, chooseEmotional, chooseEmotionalLl, chooseHeight, chooseHeightLl,
          chooseSex, chooseSexLl, chooseTag, chooseTagLl, editNickname, editSignature, headerUpload,
          icPersonReal, locationSwitch, personDataSave, personHeader, personReal, title);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, so a missing
    // choose_tag_ll appears by that entry name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
