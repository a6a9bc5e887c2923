/*
 * Binds the dialog_near_complete_info layout: thirty child views of eight types under a
 * RelativeLayout root, each kept in a public final field. Both inflate overloads create the tree
 * and call bind, which looks up every child by id in a fixed sequence. The first missing view
 * stops the whole binding with a NullPointerException carrying its resource name, so a binding is
 * only ever returned with all thirty fields filled. The constructor takes the root and the thirty
 * children by position, so the field list, the constructor signature and bind's final call must
 * stay in the same order.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogNearCompleteInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is a different view from dialogNearCompleteInfoContain, even though
   * both are RelativeLayouts.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar completeInfoProgress;

  @NonNull
  public final CustomTextView dialogNearCompleteInfoCancel;

  @NonNull
  public final ImageView dialogNearCompleteInfoClose;

  /**
   * Looked up as a child of the root, not as the root itself, so it is a second, nested
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout dialogNearCompleteInfoContain;

  @NonNull
  public final LinearLayout dialogNearCompleteInfoFinish;

  @NonNull
  public final CustomTextView dialogNearCompleteInfoNext;

  /**
   * step0 through step4 are LinearLayouts of the same type, so swapping two of them in the
   * constructor or in bind's call would compile and silently mis-wire the fields.
   */
  @NonNull
  public final LinearLayout dialogNearCompleteInfoStep0;

  @NonNull
  public final LinearLayout dialogNearCompleteInfoStep1;

  @NonNull
  public final LinearLayout dialogNearCompleteInfoStep2;

  @NonNull
  public final LinearLayout dialogNearCompleteInfoStep3;

  @NonNull
  public final LinearLayout dialogNearCompleteInfoStep4;

  /**
   * Unlike step0 to step4, step5 is a RecyclerView, so code that treats the steps uniformly must
   * handle this field separately.
   */
  @NonNull
  public final RecyclerView dialogNearCompleteInfoStep5;

  @NonNull
  public final TextView dialogNearCompleteInfoTitle;

  /**
   * editAge, editHeight and editNickname are EditTexts; editNicknameRefresh, declared next, is a
   * plain TextView despite its prefix.
   */
  @NonNull
  public final EditText editAge;

  @NonNull
  public final EditText editHeight;

  @NonNull
  public final EditText editNickname;

  @NonNull
  public final TextView editNicknameRefresh;

  /**
   * The gender fields come in pairs, a base ImageView and a matching Choose ImageView, giving six
   * ImageViews that all share one type.
   */
  @NonNull
  public final ImageView genderMan;

  @NonNull
  public final ImageView genderManChoose;

  @NonNull
  public final ImageView genderUnknow;

  @NonNull
  public final ImageView genderUnknowChoose;

  @NonNull
  public final ImageView genderWomen;

  @NonNull
  public final ImageView genderWomenChoose;

  /**
   * headerUpload is a LinearLayout, while personHeader is an ImageView; both are required.
   */
  @NonNull
  public final LinearLayout headerUpload;

  @NonNull
  public final ImageView personHeader;

  @NonNull
  public final TextView skipReal;

  /**
   * textGenderMan, textUnknow and textWomenMan are TextViews, distinct from the ImageView gender
   * fields above.
   */
  @NonNull
  public final TextView textGenderMan;

  @NonNull
  public final TextView textUnknow;

  @NonNull
  public final TextView textWomenMan;

  /**
   * Thirty-one positional parameters, many sharing a type, so adding or removing a view means
   * changing the field, this signature, the assignments and bind's call together, all in the same
   * order.
   */
  private DialogNearCompleteInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar completeInfoProgress,
      @NonNull CustomTextView dialogNearCompleteInfoCancel,
      @NonNull ImageView dialogNearCompleteInfoClose,
      @NonNull RelativeLayout dialogNearCompleteInfoContain,
      @NonNull LinearLayout dialogNearCompleteInfoFinish,
      @NonNull CustomTextView dialogNearCompleteInfoNext,
      @NonNull LinearLayout dialogNearCompleteInfoStep0,
      @NonNull LinearLayout dialogNearCompleteInfoStep1,
      @NonNull LinearLayout dialogNearCompleteInfoStep2,
      @NonNull LinearLayout dialogNearCompleteInfoStep3,
      @NonNull LinearLayout dialogNearCompleteInfoStep4,
      @NonNull RecyclerView dialogNearCompleteInfoStep5,
      @NonNull TextView dialogNearCompleteInfoTitle, @NonNull EditText editAge,
      @NonNull EditText editHeight, @NonNull EditText editNickname,
      @NonNull TextView editNicknameRefresh, @NonNull ImageView genderMan,
      @NonNull ImageView genderManChoose, @NonNull ImageView genderUnknow,
      @NonNull ImageView genderUnknowChoose, @NonNull ImageView genderWomen,
      @NonNull ImageView genderWomenChoose, @NonNull LinearLayout headerUpload,
      @NonNull ImageView personHeader, @NonNull TextView skipReal,
      @NonNull TextView textGenderMan, @NonNull TextView textUnknow,
      @NonNull TextView textWomenMan) {
    // Every field is final and set only here, and bind only reaches this constructor after all
    // lookups succeed.
    this.rootView = rootView;
    this.completeInfoProgress = completeInfoProgress;
    this.dialogNearCompleteInfoCancel = dialogNearCompleteInfoCancel;
    this.dialogNearCompleteInfoClose = dialogNearCompleteInfoClose;
    this.dialogNearCompleteInfoContain = dialogNearCompleteInfoContain;
    this.dialogNearCompleteInfoFinish = dialogNearCompleteInfoFinish;
    this.dialogNearCompleteInfoNext = dialogNearCompleteInfoNext;
    this.dialogNearCompleteInfoStep0 = dialogNearCompleteInfoStep0;
    this.dialogNearCompleteInfoStep1 = dialogNearCompleteInfoStep1;
    this.dialogNearCompleteInfoStep2 = dialogNearCompleteInfoStep2;
    this.dialogNearCompleteInfoStep3 = dialogNearCompleteInfoStep3;
    this.dialogNearCompleteInfoStep4 = dialogNearCompleteInfoStep4;
    this.dialogNearCompleteInfoStep5 = dialogNearCompleteInfoStep5;
    this.dialogNearCompleteInfoTitle = dialogNearCompleteInfoTitle;
    this.editAge = editAge;
    this.editHeight = editHeight;
    this.editNickname = editNickname;
    this.editNicknameRefresh = editNicknameRefresh;
    this.genderMan = genderMan;
    this.genderManChoose = genderManChoose;
    this.genderUnknow = genderUnknow;
    this.genderUnknowChoose = genderUnknowChoose;
    this.genderWomen = genderWomen;
    this.genderWomenChoose = genderWomenChoose;
    this.headerUpload = headerUpload;
    this.personHeader = personHeader;
    this.skipReal = skipReal;
    this.textGenderMan = textGenderMan;
    this.textUnknow = textUnknow;
    this.textWomenMan = textWomenMan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNearCompleteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container LayoutParams and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNearCompleteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the view handed to bind is the RelativeLayout root; a supplied parent
    // only provides LayoutParams.
    View root = inflater.inflate(R.layout.dialog_near_complete_info, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, before any lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNearCompleteInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in declaration order, from complete_info_progress to text_women_man; when
      // several views are missing, only the earliest in this sequence is reported.
      id = R.id.complete_info_progress;
      ProgressBar completeInfoProgress = ViewBindings.findChildViewById(rootView, id);
      if (completeInfoProgress == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_cancel;
      CustomTextView dialogNearCompleteInfoCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoCancel == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_close;
      ImageView dialogNearCompleteInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoClose == null) {
        break missingId;
      }

      // Looked up under the root like every other child, so its id must belong to a descendant,
      // not to the root itself.
      id = R.id.dialog_near_complete_info_contain;
      RelativeLayout dialogNearCompleteInfoContain = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoContain == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_finish;
      LinearLayout dialogNearCompleteInfoFinish = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoFinish == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_next;
      CustomTextView dialogNearCompleteInfoNext = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoNext == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_step0;
      LinearLayout dialogNearCompleteInfoStep0 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep0 == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_step1;
      LinearLayout dialogNearCompleteInfoStep1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep1 == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_step2;
      LinearLayout dialogNearCompleteInfoStep2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep2 == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_step3;
      LinearLayout dialogNearCompleteInfoStep3 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep3 == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_step4;
      LinearLayout dialogNearCompleteInfoStep4 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep4 == null) {
        break missingId;
      }

      // A RecyclerView is expected here; a LinearLayout at this id would be found but would not be
      // the type that field declares.
      id = R.id.dialog_near_complete_info_step5;
      RecyclerView dialogNearCompleteInfoStep5 = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoStep5 == null) {
        break missingId;
      }

      id = R.id.dialog_near_complete_info_title;
      TextView dialogNearCompleteInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNearCompleteInfoTitle == null) {
        break missingId;
      }

      id = R.id.edit_age;
      EditText editAge = ViewBindings.findChildViewById(rootView, id);
      if (editAge == null) {
        break missingId;
      }

      id = R.id.edit_height;
      EditText editHeight = ViewBindings.findChildViewById(rootView, id);
      if (editHeight == null) {
        break missingId;
      }

      id = R.id.edit_nickname;
      EditText editNickname = ViewBindings.findChildViewById(rootView, id);
      if (editNickname == null) {
        break missingId;
      }

      id = R.id.edit_nickname_refresh;
      TextView editNicknameRefresh = ViewBindings.findChildViewById(rootView, id);
      if (editNicknameRefresh == null) {
        break missingId;
      }

      // From here on come the six gender ImageViews in base-then-Choose order; a missing
      // gender_man_choose is reported only if gender_man was found first.
      id = R.id.gender_man;
      ImageView genderMan = ViewBindings.findChildViewById(rootView, id);
      if (genderMan == null) {
        break missingId;
      }

      id = R.id.gender_man_choose;
      ImageView genderManChoose = ViewBindings.findChildViewById(rootView, id);
      if (genderManChoose == null) {
        break missingId;
      }

      id = R.id.gender_unknow;
      ImageView genderUnknow = ViewBindings.findChildViewById(rootView, id);
      if (genderUnknow == null) {
        break missingId;
      }

      id = R.id.gender_unknow_choose;
      ImageView genderUnknowChoose = ViewBindings.findChildViewById(rootView, id);
      if (genderUnknowChoose == null) {
        break missingId;
      }

      id = R.id.gender_women;
      ImageView genderWomen = ViewBindings.findChildViewById(rootView, id);
      if (genderWomen == null) {
        break missingId;
      }

      id = R.id.gender_women_choose;
      ImageView genderWomenChoose = ViewBindings.findChildViewById(rootView, id);
      if (genderWomenChoose == null) {
        break missingId;
      }

      id = R.id.header_upload;
      LinearLayout headerUpload = ViewBindings.findChildViewById(rootView, id);
      if (headerUpload == null) {
        break missingId;
      }

      id = R.id.person_header;
      ImageView personHeader = ViewBindings.findChildViewById(rootView, id);
      if (personHeader == null) {
        break missingId;
      }

      // skip_real is one of the last lookups, so it is reported only if all the views before it
      // were found.
      id = R.id.skip_real;
      TextView skipReal = ViewBindings.findChildViewById(rootView, id);
      if (skipReal == null) {
        break missingId;
      }

      id = R.id.text_gender_man;
      TextView textGenderMan = ViewBindings.findChildViewById(rootView, id);
      if (textGenderMan == null) {
        break missingId;
      }

      id = R.id.text_unknow;
      TextView textUnknow = ViewBindings.findChildViewById(rootView, id);
      if (textUnknow == null) {
        break missingId;
      }

      id = R.id.text_women_man;
      TextView textWomenMan = ViewBindings.findChildViewById(rootView, id);
      if (textWomenMan == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new DialogNearCompleteInfoBinding((RelativeLayout) rootView, completeInfoProgress,
          dialogNearCompleteInfoCancel, dialogNearCompleteInfoClose, dialogNearCompleteInfoContain,
          dialogNearCompleteInfoFinish, dialogNearCompleteInfoNext, dialogNearCompleteInfoStep0,
          dialogNearCompleteInfoStep1, dialogNearCompleteInfoStep2, dialogNearCompleteInfoStep3,
          dialogNearCompleteInfoStep4, dialogNearCompleteInfoStep5, dialogNearCompleteInfoTitle,
          editAge, editHeight, editNickname, editNicknameRefresh, genderMan, genderManChoose,
          genderUnknow, genderUnknowChoose, genderWomen, genderWomenChoose, headerUpload,
          personHeader, skipReal, textGenderMan, textUnknow, textWomenMan);
    }
    // id holds the lookup that broke out; for example, if edit_height alone is missing, the
    // message ends in id/edit_height, and getResourceName throws Resources.NotFoundException
    // instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
