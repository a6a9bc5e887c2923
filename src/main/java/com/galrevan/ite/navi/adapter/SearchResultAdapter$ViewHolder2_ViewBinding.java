/*
 * Connects a SearchResultAdapter.ViewHolder2 to the views of an inflated row. The constructor
 * looks up each required id in the source view and stores the typed result in the holder's field,
 * and unbind sets those fields to null and releases the holder.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class SearchResultAdapter$ViewHolder2_ViewBinding implements Unbinder {
   public SearchResultAdapter.ViewHolder2 target;

   public SearchResultAdapter$ViewHolder2_ViewBinding(SearchResultAdapter.ViewHolder2 target, View source) {
      this.target = target;
      target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
      target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
      target.rlGothere = Utils.findRequiredViewAsType(source, R.id.rl_gothere, "field 'rlGothere'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      SearchResultAdapter.ViewHolder2 target = this.target;
      // A second unbind call finds target already null and throws, so each binding can be cleared
      // only once.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.iv = null;
         target.tvName = null;
         target.tvContent = null;
         target.rlGothere = null;
      }
   }
}
