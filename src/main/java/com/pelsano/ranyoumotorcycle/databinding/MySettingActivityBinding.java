/*
 * Binds the my_setting_activity layout to typed, final references: one TitleView and nine
 * ComOptionView rows under a LinearLayout root. Either inflate overload inflates the layout,
 * optionally attaches it to a parent, and passes the root to bind. bind resolves the ten children
 * in a fixed order, builds the binding only when all are present, and otherwise throws an
 * exception that names the first missing id. Once built, a binding only exposes the views it found
 * and holds no other state.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.ComOptionView;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class MySettingActivityBinding implements ViewBinding {
  /**
   * Root of the layout, cast from the view given to bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the nine option rows shares the ComOptionView type, so every element with these ids
   * must be a ComOptionView or a subclass.
   */
  @NonNull
  public final ComOptionView acMySettingAbout;

  @NonNull
  public final ComOptionView acMySettingAccount;

  @NonNull
  public final ComOptionView acMySettingCleanCache;

  @NonNull
  public final ComOptionView acMySettingCleanScreen;

  @NonNull
  public final ComOptionView acMySettingExit;

  @NonNull
  public final ComOptionView acMySettingInfo;

  @NonNull
  public final ComOptionView acMySettingNotify;

  @NonNull
  public final ComOptionView acMySettingPraise;

  @NonNull
  public final ComOptionView acMySettingTheme;

  /**
   * The only child typed TitleView, resolved last in bind.
   */
  @NonNull
  public final TitleView acMySettingTitle;

  /**
   * Private constructor reached only from bind, after every lookup has returned a non-null view.
   */
  private MySettingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ComOptionView acMySettingAbout, @NonNull ComOptionView acMySettingAccount,
      @NonNull ComOptionView acMySettingCleanCache,
      @NonNull ComOptionView acMySettingCleanScreen, @NonNull ComOptionView acMySettingExit,
      @NonNull ComOptionView acMySettingInfo, @NonNull ComOptionView acMySettingNotify,
      @NonNull ComOptionView acMySettingPraise, @NonNull ComOptionView acMySettingTheme,
      @NonNull TitleView acMySettingTitle) {
    this.rootView = rootView;
    this.acMySettingAbout = acMySettingAbout;
    this.acMySettingAccount = acMySettingAccount;
    this.acMySettingCleanCache = acMySettingCleanCache;
    this.acMySettingCleanScreen = acMySettingCleanScreen;
    this.acMySettingExit = acMySettingExit;
    this.acMySettingInfo = acMySettingInfo;
    this.acMySettingNotify = acMySettingNotify;
    this.acMySettingPraise = acMySettingPraise;
    this.acMySettingTheme = acMySettingTheme;
    this.acMySettingTitle = acMySettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root stands alone until the
    // caller places it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MySettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching through the inflater would make
    // it return the parent instead of the layout root.
    View root = inflater.inflate(R.layout.my_setting_activity, parent, false);
    // A true flag with a null parent fails on this addView call, so callers that attach must
    // supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySettingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup jumps past the return to the throw. The lookup order (about, account, clean
    // cache, clean screen, exit, info, notify, praise, theme, title) decides which id is reported.
    // If both theme and title are absent, theme is named, because its lookup runs first.
    missingId: {
      id = R.id.ac_my_setting_about;
      ComOptionView acMySettingAbout = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAbout == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account;
      ComOptionView acMySettingAccount = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccount == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_clean_cache;
      ComOptionView acMySettingCleanCache = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingCleanCache == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_clean_screen;
      ComOptionView acMySettingCleanScreen = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingCleanScreen == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_exit;
      ComOptionView acMySettingExit = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingExit == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_info;
      ComOptionView acMySettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingInfo == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_notify;
      ComOptionView acMySettingNotify = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingNotify == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_praise;
      ComOptionView acMySettingPraise = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingPraise == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_theme;
      ComOptionView acMySettingTheme = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingTheme == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_title;
      TitleView acMySettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingTitle == null) {
        break missingId;
      }

      // All ten children are non-null here. The root cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new MySettingActivityBinding((LinearLayout) rootView, acMySettingAbout,
          acMySettingAccount, acMySettingCleanCache, acMySettingCleanScreen, acMySettingExit,
          acMySettingInfo, acMySettingNotify, acMySettingPraise, acMySettingTheme, acMySettingTitle);
    }
    // id still holds the value from the lookup that failed, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
