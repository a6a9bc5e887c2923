/*
 * Gives typed access to the item_second_channel layout: a name TextView, a RecyclerView and the
 * root itself. The root is exposed twice, as getRoot and as itemFinancingBrandLl. inflate creates
 * the tree and passes it to bind. bind looks up only the two real children and throws, naming the
 * first one it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemSecondChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat itemFinancingBrandLl;

  @NonNull
  public final TextView itemSecondChannelName;

  @NonNull
  public final RecyclerView itemSecondChannelRecycler;

  /**
   * The first two arguments are always the same object when called from bind.
   */
  private ItemSecondChannelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat itemFinancingBrandLl, @NonNull TextView itemSecondChannelName,
      @NonNull RecyclerView itemSecondChannelRecycler) {
    this.rootView = rootView;
    this.itemFinancingBrandLl = itemFinancingBrandLl;
    this.itemSecondChannelName = itemSecondChannelName;
    this.itemSecondChannelRecycler = itemSecondChannelRecycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSecondChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSecondChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout's root, not the parent, comes back. A true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_second_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSecondChannelBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    LinearLayoutCompat itemFinancingBrandLl = (LinearLayoutCompat) rootView;
    int id;
    // Only two lookups are needed because the third field is the root. If the recycler is missing,
    // the name lookup succeeds and id is left as item_second_channel_recycler.
    missingId: {
      id = R.id.item_second_channel_name;
      TextView itemSecondChannelName = ViewBindings.findChildViewById(rootView, id);
      if (itemSecondChannelName == null) {
        break missingId;
      }

      id = R.id.item_second_channel_recycler;
      RecyclerView itemSecondChannelRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemSecondChannelRecycler == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as itemFinancingBrandLl. A root that
      // is not a LinearLayoutCompat has already thrown ClassCastException at the first cast above.
      return new ItemSecondChannelBinding((LinearLayoutCompat) rootView, itemFinancingBrandLl,
          itemSecondChannelName, itemSecondChannelRecycler);
    }
    // Reached only by a break; turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
