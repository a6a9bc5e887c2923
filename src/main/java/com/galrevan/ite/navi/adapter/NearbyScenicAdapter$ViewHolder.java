/*
 * Holds the seven views of one NearbyScenicAdapter row: picture, distance, line, star text, star
 * container, name and address. NearbyScenicAdapter$ViewHolder_ViewBinding fills them in and clears
 * them.
 */
package com.galrevan.ite.navi.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galrevan.ite.R;

class NearbyScenicAdapter$ViewHolder {
  @BindView(R.id.iv_pic)
  public ImageView ivPic;
  @BindView(R.id.tv_dis)
  public TextView tvDis;
  @BindView(R.id.tv_line)
  public TextView tvLine;
  @BindView(R.id.tv_star)
  public TextView tvStar;
  @BindView(R.id.rl_star)
  public RelativeLayout rlStar;
  @BindView(R.id.tv_name)
  public TextView tvName;
  @BindView(R.id.tv_address)
  public TextView tvAddress;
}
