/*
 * Holds typed references to the views of the club detail layout, whose root is a RelativeLayout,
 * so callers can reach them without repeated lookups. Both inflate overloads expand
 * R.layout.activity_club_detail and hand the root to bind. bind looks up each required child by id
 * and either builds the holder or throws an error naming the first id it could not find. The
 * fields are set once at construction and all point into the one view tree returned by getRoot.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Instances come only from bind, because the constructor is private, and no reference field is
 * reassigned after construction.
 */
public final class ActivityClubDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout clubEmpty;

  @NonNull
  public final ImageView imageClubBg;

  @NonNull
  public final ImageView imageClubBrand;

  @NonNull
  public final ImageView imageClubIcon;

  @NonNull
  public final ImageView imageExit;

  @NonNull
  public final ImageView imagePublish;

  @NonNull
  public final ImageView imageReturn;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llJoin;

  /**
   * This is the same object as rootView. bind assigns the root itself here instead of searching
   * for a child.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final View statusBar;

  @NonNull
  public final MagicIndicator tab;

  @NonNull
  public final TextView textClubDesc;

  @NonNull
  public final TextView textClubName;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textJoin;

  @NonNull
  public final View viewHead;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityClubDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clubEmpty, @NonNull ImageView imageClubBg,
      @NonNull ImageView imageClubBrand, @NonNull ImageView imageClubIcon,
      @NonNull ImageView imageExit, @NonNull ImageView imagePublish, @NonNull ImageView imageReturn,
      @NonNull ImageView imageShare, @NonNull View line, @NonNull LinearLayout llJoin,
      @NonNull RelativeLayout main, @NonNull RelativeLayout rlHead, @NonNull View statusBar,
      @NonNull MagicIndicator tab, @NonNull TextView textClubDesc, @NonNull TextView textClubName,
      @NonNull TextView textEmpty, @NonNull TextView textJoin, @NonNull View viewHead,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clubEmpty = clubEmpty;
    this.imageClubBg = imageClubBg;
    this.imageClubBrand = imageClubBrand;
    this.imageClubIcon = imageClubIcon;
    this.imageExit = imageExit;
    this.imagePublish = imagePublish;
    this.imageReturn = imageReturn;
    this.imageShare = imageShare;
    this.line = line;
    this.llJoin = llJoin;
    this.main = main;
    this.rlHead = rlHead;
    this.statusBar = statusBar;
    this.tab = tab;
    this.textClubDesc = textClubDesc;
    this.textClubName = textClubName;
    this.textEmpty = textEmpty;
    this.textJoin = textJoin;
    this.viewHead = viewHead;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClubDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClubDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_club_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClubDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.club_empty;
      LinearLayout clubEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clubEmpty == null) {
        break missingId;
      }

      id = R.id.image_club_bg;
      ImageView imageClubBg = ViewBindings.findChildViewById(rootView, id);
      if (imageClubBg == null) {
        break missingId;
      }

      id = R.id.image_club_brand;
      ImageView imageClubBrand = ViewBindings.findChildViewById(rootView, id);
      if (imageClubBrand == null) {
        break missingId;
      }

      id = R.id.image_club_icon;
      ImageView imageClubIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageClubIcon == null) {
        break missingId;
      }

      id = R.id.image_exit;
      ImageView imageExit = ViewBindings.findChildViewById(rootView, id);
      if (imageExit == null) {
        break missingId;
      }

      id = R.id.image_publish;
      ImageView imagePublish = ViewBindings.findChildViewById(rootView, id);
      if (imagePublish == null) {
        break missingId;
      }

      id = R.id.image_return;
      ImageView imageReturn = ViewBindings.findChildViewById(rootView, id);
      if (imageReturn == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_join;
      LinearLayout llJoin = ViewBindings.findChildViewById(rootView, id);
      if (llJoin == null) {
        break missingId;
      }

      // There is no lookup and no change to id here. main is the root cast to RelativeLayout, so a
      // root of another type throws ClassCastException rather than the missing-view error.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.rl_head;
      RelativeLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tab;
      MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.text_club_desc;
      TextView textClubDesc = ViewBindings.findChildViewById(rootView, id);
      if (textClubDesc == null) {
        break missingId;
      }

      id = R.id.text_club_name;
      TextView textClubName = ViewBindings.findChildViewById(rootView, id);
      if (textClubName == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_join;
      TextView textJoin = ViewBindings.findChildViewById(rootView, id);
      if (textJoin == null) {
        break missingId;
      }

      id = R.id.view_head;
      View viewHead = ViewBindings.findChildViewById(rootView, id);
      if (viewHead == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is passed twice, once as rootView and
      // once as main.
      return new ActivityClubDetailBinding((RelativeLayout) rootView, clubEmpty, imageClubBg,
          imageClubBrand, imageClubIcon, imageExit, imagePublish, imageReturn, imageShare, line,
          llJoin, main, rlHead, statusBar, tab, textClubDesc, textClubName, textEmpty, textJoin,
          viewHead, viewPager);
    }
    // getResourceName turns the int id into its resource name, such as one ending in
    // id/image_club_bg, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
