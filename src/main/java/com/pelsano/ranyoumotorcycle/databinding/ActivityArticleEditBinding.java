package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RichEditor;

/**
 * Holds the views of the article-edit layout; unlike the other bindings, its root is a
 * FrameLayout.
 */
public final class ActivityArticleEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RichEditor acArticleEditEditor;

  @NonNull
  public final ImageView acArticleEditImage;

  @NonNull
  public final ImageView acArticleEditKeyboard;

  @NonNull
  public final LinearLayout acArticleEditLl;

  @NonNull
  public final CustomTextView acArticleEditNext;

  @NonNull
  public final ImageView acArticleEditParagraph;

  @NonNull
  public final EditText acArticleEditTitle;

  @NonNull
  public final ImageView acArticleEditVideo;

  @NonNull
  public final FrameLayout acArticleEditWebRoot;

  @NonNull
  public final ImageView checkboxAi;

  @NonNull
  public final ImageView imageAiHelp;

  @NonNull
  public final ImageView imageCancel;

  @NonNull
  public final TextView textAi;

  private ActivityArticleEditBinding(@NonNull FrameLayout rootView,
      @NonNull RichEditor acArticleEditEditor, @NonNull ImageView acArticleEditImage,
      @NonNull ImageView acArticleEditKeyboard, @NonNull LinearLayout acArticleEditLl,
      @NonNull CustomTextView acArticleEditNext, @NonNull ImageView acArticleEditParagraph,
      @NonNull EditText acArticleEditTitle, @NonNull ImageView acArticleEditVideo,
      @NonNull FrameLayout acArticleEditWebRoot, @NonNull ImageView checkboxAi,
      @NonNull ImageView imageAiHelp, @NonNull ImageView imageCancel, @NonNull TextView textAi) {
    this.rootView = rootView;
    this.acArticleEditEditor = acArticleEditEditor;
    this.acArticleEditImage = acArticleEditImage;
    this.acArticleEditKeyboard = acArticleEditKeyboard;
    this.acArticleEditLl = acArticleEditLl;
    this.acArticleEditNext = acArticleEditNext;
    this.acArticleEditParagraph = acArticleEditParagraph;
    this.acArticleEditTitle = acArticleEditTitle;
    this.acArticleEditVideo = acArticleEditVideo;
    this.acArticleEditWebRoot = acArticleEditWebRoot;
    this.checkboxAi = checkboxAi;
    this.imageAiHelp = imageAiHelp;
    this.imageCancel = imageCancel;
    this.textAi = textAi;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached so that bind receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_article_edit, parent, false);
    if (attachToParent) {
      // Attaching to a null parent throws, so callers passing true must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out with id set to that view's id, and the throw below reports
    // it.
    missingId: {
      id = R.id.ac_article_edit_editor;
      // RichEditor is a custom view type; the layout must declare this id on that type for the
      // lookup's cast to hold.
      RichEditor acArticleEditEditor = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditEditor == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_image;
      ImageView acArticleEditImage = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditImage == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_keyboard;
      ImageView acArticleEditKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditKeyboard == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_ll;
      LinearLayout acArticleEditLl = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditLl == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_next;
      CustomTextView acArticleEditNext = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditNext == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_paragraph;
      ImageView acArticleEditParagraph = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditParagraph == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_title;
      EditText acArticleEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditTitle == null) {
        break missingId;
      }

      id = R.id.ac_article_edit_video;
      ImageView acArticleEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (acArticleEditVideo == null) {
        break missingId;
      }

      // This field is the root itself rather than a child, so it is not looked up and cannot be
      // missing; it and rootView refer to the same view.
      FrameLayout acArticleEditWebRoot = (FrameLayout) rootView;

      // The views after the root alias are checked in the same way, so the order of the fields is
      // kept in the order of the checks.
      id = R.id.checkbox_ai;
      ImageView checkboxAi = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAi == null) {
        break missingId;
      }

      id = R.id.image_ai_help;
      ImageView imageAiHelp = ViewBindings.findChildViewById(rootView, id);
      if (imageAiHelp == null) {
        break missingId;
      }

      id = R.id.image_cancel;
      ImageView imageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imageCancel == null) {
        break missingId;
      }

      id = R.id.text_ai;
      TextView textAi = ViewBindings.findChildViewById(rootView, id);
      if (textAi == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; acArticleEditWebRoot was cast the
      // same way above.
      return new ActivityArticleEditBinding((FrameLayout) rootView, acArticleEditEditor,
          acArticleEditImage, acArticleEditKeyboard, acArticleEditLl, acArticleEditNext,
          acArticleEditParagraph, acArticleEditTitle, acArticleEditVideo, acArticleEditWebRoot,
          checkboxAi, imageAiHelp, imageCancel, textAi);
    }
    // Turns the id of the first missing view into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
