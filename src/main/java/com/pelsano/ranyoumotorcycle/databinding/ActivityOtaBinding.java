/*
 * Collects the twenty-three required views of the activity_ota layout into one immutable object.
 * The two inflate overloads create the tree from that layout, optionally add it to a parent, and
 * pass its root to bind. bind resolves each id in a fixed sequence and creates the binding only
 * when all of them are present. If one is missing, it converts that id to its resource name and
 * throws, so the error always points to the first absent view in that sequence. Callers read the
 * public final fields, and each field keeps pointing to the same view for the binding's lifetime.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Implements ViewBinding, so getRoot exposes the LinearLayout root to code that accepts any
 * binding.
 */
public final class ActivityOtaBinding implements ViewBinding {
  /**
   * Set from the view passed to bind after a cast to LinearLayout, so bind rejects a root of any
   * other type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOtaUpdate;

  @NonNull
  public final ImageView imageAgree;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ImageView imageCircleStatus;

  @NonNull
  public final ImageView imageOtaStatus;

  @NonNull
  public final LinearLayout llImageAgree;

  @NonNull
  public final LinearLayout llOtaInfo;

  @NonNull
  public final ProgressBar progress;

  /**
   * Only the RecyclerView itself is bound. Its adapter and layout manager are not set anywhere in
   * this class.
   */
  @NonNull
  public final RecyclerView recyclerOta;

  /**
   * Despite the rl prefix, this field is typed CustomLinearLayout. The lookup in bind casts to
   * that type, so the layout must declare the view with this class or a subclass.
   */
  @NonNull
  public final CustomLinearLayout rlUpdateCondition;

  @NonNull
  public final TextView textAttention;

  @NonNull
  public final TextView textAttentionTitle;

  @NonNull
  public final TextView textExpectedTime;

  @NonNull
  public final TextView textOtaDesc;

  @NonNull
  public final TextView textOtaSize;

  @NonNull
  public final TextView textOtaStatus;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final TextView textUpdateCondition;

  @NonNull
  public final TextView textUpdateConditionAcc;

  @NonNull
  public final TextView textUpdateConditionSpeed;

  @NonNull
  public final TextView textUpdateConditionTitle;

  @NonNull
  public final TextView textUpdateConditionVoltage;

  @NonNull
  public final TitleView title;

  /**
   * Takes the views in the same order in which bind looks them up and assigns them unchanged.
   */
  private ActivityOtaBinding(@NonNull LinearLayout rootView, @NonNull Button btnOtaUpdate,
      @NonNull ImageView imageAgree, @NonNull ImageView imageBg, @NonNull ImageView imageCircleStatus,
      @NonNull ImageView imageOtaStatus, @NonNull LinearLayout llImageAgree,
      @NonNull LinearLayout llOtaInfo, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerOta, @NonNull CustomLinearLayout rlUpdateCondition,
      @NonNull TextView textAttention, @NonNull TextView textAttentionTitle,
      @NonNull TextView textExpectedTime, @NonNull TextView textOtaDesc, @NonNull TextView textOtaSize,
      @NonNull TextView textOtaStatus, @NonNull TextView textProgress, @NonNull TextView textUpdateCondition,
      @NonNull TextView textUpdateConditionAcc, @NonNull TextView textUpdateConditionSpeed,
      @NonNull TextView textUpdateConditionTitle, @NonNull TextView textUpdateConditionVoltage,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.btnOtaUpdate = btnOtaUpdate;
    this.imageAgree = imageAgree;
    this.imageBg = imageBg;
    this.imageCircleStatus = imageCircleStatus;
    this.imageOtaStatus = imageOtaStatus;
    this.llImageAgree = llImageAgree;
    this.llOtaInfo = llOtaInfo;
    this.progress = progress;
    this.recyclerOta = recyclerOta;
    this.rlUpdateCondition = rlUpdateCondition;
    this.textAttention = textAttention;
    this.textAttentionTitle = textAttentionTitle;
    this.textExpectedTime = textExpectedTime;
    this.textOtaDesc = textOtaDesc;
    this.textOtaSize = textOtaSize;
    this.textOtaStatus = textOtaStatus;
    this.textProgress = textProgress;
    this.textUpdateCondition = textUpdateCondition;
    this.textUpdateConditionAcc = textUpdateConditionAcc;
    this.textUpdateConditionSpeed = textUpdateConditionSpeed;
    this.textUpdateConditionTitle = textUpdateConditionTitle;
    this.textUpdateConditionVoltage = textUpdateConditionVoltage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The resulting root has no parent layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the parent supply layout params. It
    // also keeps the returned view as the layout's own root, which bind requires.
    View root = inflater.inflate(R.layout.activity_ota, parent, false);
    // Attaching happens here instead, before bind runs. A null parent with attachToParent true
    // makes addView throw a NullPointerException, and in that case bind is never reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      // Each lookup first stores its id, so that after a break the code below knows which view was
      // missing.
      id = R.id.btn_ota_update;
      Button btnOtaUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnOtaUpdate == null) {
        break missingId;
      }

      id = R.id.image_agree;
      ImageView imageAgree = ViewBindings.findChildViewById(rootView, id);
      if (imageAgree == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.image_circle_status;
      ImageView imageCircleStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageCircleStatus == null) {
        break missingId;
      }

      id = R.id.image_ota_status;
      ImageView imageOtaStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageOtaStatus == null) {
        break missingId;
      }

      id = R.id.ll_image_agree;
      LinearLayout llImageAgree = ViewBindings.findChildViewById(rootView, id);
      if (llImageAgree == null) {
        break missingId;
      }

      id = R.id.ll_ota_info;
      LinearLayout llOtaInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOtaInfo == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_ota;
      RecyclerView recyclerOta = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOta == null) {
        break missingId;
      }

      // The assignment casts the found view to CustomLinearLayout. A view of another type with
      // this id throws ClassCastException instead of the missing-view error.
      id = R.id.rl_update_condition;
      CustomLinearLayout rlUpdateCondition = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdateCondition == null) {
        break missingId;
      }

      id = R.id.text_attention;
      TextView textAttention = ViewBindings.findChildViewById(rootView, id);
      if (textAttention == null) {
        break missingId;
      }

      id = R.id.text_attention_title;
      TextView textAttentionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAttentionTitle == null) {
        break missingId;
      }

      id = R.id.text_expected_time;
      TextView textExpectedTime = ViewBindings.findChildViewById(rootView, id);
      if (textExpectedTime == null) {
        break missingId;
      }

      id = R.id.text_ota_desc;
      TextView textOtaDesc = ViewBindings.findChildViewById(rootView, id);
      if (textOtaDesc == null) {
        break missingId;
      }

      id = R.id.text_ota_size;
      TextView textOtaSize = ViewBindings.findChildViewById(rootView, id);
      if (textOtaSize == null) {
        break missingId;
      }

      id = R.id.text_ota_status;
      TextView textOtaStatus = ViewBindings.findChildViewById(rootView, id);
      if (textOtaStatus == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.text_update_condition;
      TextView textUpdateCondition = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateCondition == null) {
        break missingId;
      }

      id = R.id.text_update_condition_acc;
      TextView textUpdateConditionAcc = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateConditionAcc == null) {
        break missingId;
      }

      id = R.id.text_update_condition_speed;
      TextView textUpdateConditionSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateConditionSpeed == null) {
        break missingId;
      }

      id = R.id.text_update_condition_title;
      TextView textUpdateConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateConditionTitle == null) {
        break missingId;
      }

      id = R.id.text_update_condition_voltage;
      TextView textUpdateConditionVoltage = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateConditionVoltage == null) {
        break missingId;
      }

      // Last lookup in the sequence. If only this view is absent, the other twenty-two lookups all
      // succeed and the exception names title.
      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast of rootView to LinearLayout is
      // the final check before construction.
      return new ActivityOtaBinding((LinearLayout) rootView, btnOtaUpdate, imageAgree, imageBg,
          imageCircleStatus, imageOtaStatus, llImageAgree, llOtaInfo, progress, recyclerOta,
          rlUpdateCondition, textAttention, textAttentionTitle, textExpectedTime, textOtaDesc,
          textOtaSize, textOtaStatus, textProgress, textUpdateCondition, textUpdateConditionAcc,
          textUpdateConditionSpeed, textUpdateConditionTitle, textUpdateConditionVoltage, title);
    }
    // getResourceName turns the stored int id into a readable name of the form package:id/entry
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
