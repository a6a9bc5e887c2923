/*
 * Binds the my_suggest_activity layout: a title, a check box, a commit button, a text field, a
 * RecyclerView and a counter TextView under a LinearLayout root. The inflate overloads inflate the
 * layout and call bind, and bind resolves all six children or throws, naming the first one
 * missing. The fields are final and set together, so the binding is complete or never created.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class MySuggestActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox acSuggestCheck;

  @NonNull
  public final Button acSuggestCommit;

  @NonNull
  public final TitleView acSuggestTitle;

  /**
   * The element with this id must be an EditText or a subclass, or bind throws ClassCastException
   * on assignment.
   */
  @NonNull
  public final EditText etContent;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvNum;

  /**
   * Only bind calls this, after confirming all six views exist.
   */
  private MySuggestActivityBinding(@NonNull LinearLayout rootView, @NonNull CheckBox acSuggestCheck,
      @NonNull Button acSuggestCommit, @NonNull TitleView acSuggestTitle,
      @NonNull EditText etContent, @NonNull RecyclerView rv, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.acSuggestCheck = acSuggestCheck;
    this.acSuggestCommit = acSuggestCommit;
    this.acSuggestTitle = acSuggestTitle;
    this.etContent = etContent;
    this.rv = rv;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySuggestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MySuggestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root even when a parent
    // is given. The parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.my_suggest_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySuggestActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order check, commit, title, etContent, rv, tvNum. If etContent and rv are
    // both absent, the exception names etContent, since the block is left at the first failure.
    missingId: {
      id = R.id.ac_suggest_check;
      CheckBox acSuggestCheck = ViewBindings.findChildViewById(rootView, id);
      if (acSuggestCheck == null) {
        break missingId;
      }

      id = R.id.ac_suggest_commit;
      Button acSuggestCommit = ViewBindings.findChildViewById(rootView, id);
      if (acSuggestCommit == null) {
        break missingId;
      }

      id = R.id.ac_suggest_title;
      TitleView acSuggestTitle = ViewBindings.findChildViewById(rootView, id);
      if (acSuggestTitle == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new MySuggestActivityBinding((LinearLayout) rootView, acSuggestCheck, acSuggestCommit,
          acSuggestTitle, etContent, rv, tvNum);
    }
    // The last id assigned before the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
