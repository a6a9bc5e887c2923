/*
 * Supplies the rows of a list of AMap PoiItem search results in one of two layouts, chosen by the
 * viewType field. Type 0 inflates a text-only row with up to six tappable sub-POI slots, and type
 * 1 inflates a row with a photo loaded through Glide. Both show the title and a line holding the
 * distance from the current location in LocationHolder.CoordHolder.instance, followed by the best
 * available address parts. Row clicks go to the listener, cast to SearchActivity: prepareNavi for
 * the go-there button and showPoiAt for a sub-POI. Recycled rows keep their holder in the view
 * tag, so viewType must not change while views of the other layout can still be handed back.
 */
package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.SearchActivity;

import app.search.SearchCallback2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import app.city.CityCoordinates;
import city.LocationHolder;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Stored by reference, so getCount, getItem and every getView, including click handlers run
     * later, index into the caller's list.
     */
    public List<PoiItem> poiItems;
    public Context context;
    /**
     * Every click handler casts this to SearchActivity, so a listener of any other type throws
     * ClassCastException on the first tap.
     */
    public SearchCallback2 listener;
    /**
     * Scratch value overwritten by each getView call, so it only ever holds the distance of the
     * most recently bound row.
     */
    public String distanceText = "";
    /**
     * 0 selects the no-picture layout with sub-POI slots, 1 selects the picture layout; it starts
     * at 1.
     */
    public int viewType = 1;
    /**
     * Drawable resource ids indexed by row position, used only for rows whose POI has no photos;
     * if it is null or shorter than the list, the lookup throws and the default picture is used
     * instead.
     */
    public List<Integer> fallbackIcons;

    public SearchResultAdapter(List<PoiItem> poiItems, Context context, SearchCallback2 listener) {
        this.poiItems = poiItems;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int i) {
        return poiItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than identifying a POI.
        return i;
    }

    /**
     * Holder for the no-picture layout; getView treats ll_1 as the first row of sub-POI slots 11
     * to 13 and ll_2 as the second row with slots 21 to 23, each slot being an rl container around
     * a tv label.
     */
    public static class ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_content)
        public TextView tvContent;
        @BindView(R.id.tv_11)
        public TextView tv11;
        @BindView(R.id.tv_12)
        public TextView tv12;
        @BindView(R.id.tv_13)
        public TextView tv13;
        @BindView(R.id.rl_11)
        public RelativeLayout rl_11;
        @BindView(R.id.rl_12)
        public RelativeLayout rl_12;
        @BindView(R.id.rl_13)
        public RelativeLayout rl_13;
        @BindView(R.id.tv_21)
        public TextView tv21;
        @BindView(R.id.tv_22)
        public TextView tv22;
        @BindView(R.id.tv_23)
        public TextView tv23;
        @BindView(R.id.rl_21)
        public RelativeLayout rl_21;
        @BindView(R.id.rl_22)
        public RelativeLayout rl_22;
        @BindView(R.id.rl_23)
        public RelativeLayout rl_23;
        @BindView(R.id.ll_1)
        public LinearLayout ll_1;
        @BindView(R.id.ll_2)
        public LinearLayout ll_2;
        @BindView(R.id.rl_gothere)
        public RelativeLayout rlGothere;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the picture layout; its fields are filled through the generated ViewHolder2
     * binding class.
     */
    public class ViewHolder2 {
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_content)
        public TextView tvContent;
        @BindView(R.id.rl_gothere)
        public RelativeLayout rlGothere;


        public ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Builds or reuses a row for the given position, binding data according to viewType; both
     * branches recompute distance and address text and reattach click listeners on every call.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (viewType == 0) {
            ViewHolder holder;
            // A null view means a new row is inflated and its holder stored in the tag; otherwise
            // the tag's holder is reused, which assumes the recycled row came from the same
            // layout.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_search_result_nopic, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvName.setText(poiItems.get(position).getTitle());
            String content;
            // The POI's own position, used as one end of the distance measurement.
            LatLng latLng1 = new LatLng(poiItems.get(position).getLatLonPoint().getLatitude(), poiItems.get(position).getLatLonPoint().getLongitude());

            // The other end is the current location held in the LocationHolder singleton.
            LocationHolder coords_ = LocationHolder.CoordHolder.instance;
            LatLng latLng2 = new LatLng(coords_.latitude, coords_.longitude);
            //计算两坐标之间的距离
            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
            // Formatting with Locale.US forces a '.' decimal point, which Double.parseDouble
            // requires. For example, 1534.27 m becomes "1534.3", then 1534.3, and since it is at
            // least 1000 the value 1.5343 goes to CityCoordinates.roundToScale with scale 1 and
            // gets the kilometre suffix. A distance of 512.46 m becomes "512.5米".
            DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数
            String format = decimalFormat.format(distance);
            double distance1 = Double.parseDouble(format);
            // The threshold compares the unrounded float, and only the text uses the rounded
            // value.
            if (distance >= 1000) {
                distanceText = CityCoordinates.roundToScale(distance1 / 1000, 1) + "公里";
            } else {
                distanceText = distance1 + "米";
            }
            // The address part picks the most specific fields present, in the order city, area and
            // snippet, joined with '-'. For example, city "A", empty area and snippet "S" give
            // "distance|A-S". When all three are empty, the province name is used.
            String CityName = poiItems.get(position).getCityName();
            String adName = poiItems.get(position).getAdName();
            String snippet = poiItems.get(position).getSnippet();
            if (TextUtils.isEmpty(CityName)) {
                if (TextUtils.isEmpty(adName)) {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + "|" + poiItems.get(position).getProvinceName();
                    } else {
                        content = distanceText + "|" + snippet;
                    }
                } else {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + "|" + adName;
                    } else {
                        content = distanceText + "|" + adName + "-" + poiItems.get(position).getSnippet();
                    }
                }
                holder.tvContent.setText(content);
            } else {
                if (TextUtils.isEmpty(adName)) {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + "|" + CityName;
                        holder.tvContent.setText(content);

                    } else {
                        content = distanceText + "|" + CityName + "-" + snippet;
                        holder.tvContent.setText(content);
                    }
                } else {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + "|" + CityName + "-" + adName;
                        holder.tvContent.setText(content);
                    } else {
                        content = distanceText + "|" + CityName + "-" + adName + "-" + snippet;
                        holder.tvContent.setText(content);
                    }
                }
            }
            // A recycled row may still have slots hidden by an earlier item with fewer sub-POIs,
            // so the slots that the switch can hide are first made visible again.
            holder.rl_12.setVisibility(View.VISIBLE);
            holder.rl_13.setVisibility(View.VISIBLE);
            holder.rl_22.setVisibility(View.VISIBLE);
            holder.rl_23.setVisibility(View.VISIBLE);
            // The sub-POI count decides the layout. With 0, both rows are gone. With 1 to 3, the
            // first row is filled and its unused slots are INVISIBLE, so spacing is kept, while
            // the second row is gone. With 4 or 5, both rows show and the unused second-row slots
            // are invisible. With 6 or more, only the first six names appear.
            switch (poiItems.get(position).getSubPois().size()) {
                case 0:
                    holder.ll_1.setVisibility(View.GONE);
                    holder.ll_2.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.rl_12.setVisibility(View.INVISIBLE);
                    holder.rl_13.setVisibility(View.INVISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.ll_2.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv12.setText(poiItems.get(position).getSubPois().get(1).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.tv12.setVisibility(View.VISIBLE);
                    holder.rl_13.setVisibility(View.INVISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.ll_2.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv12.setText(poiItems.get(position).getSubPois().get(1).getSubName());
                    holder.tv13.setText(poiItems.get(position).getSubPois().get(2).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.tv12.setVisibility(View.VISIBLE);
                    holder.tv13.setVisibility(View.VISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.ll_2.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv12.setText(poiItems.get(position).getSubPois().get(1).getSubName());
                    holder.tv13.setText(poiItems.get(position).getSubPois().get(2).getSubName());
                    holder.tv21.setText(poiItems.get(position).getSubPois().get(3).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.tv12.setVisibility(View.VISIBLE);
                    holder.tv13.setVisibility(View.VISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.tv21.setVisibility(View.VISIBLE);
                    holder.rl_22.setVisibility(View.INVISIBLE);
                    holder.rl_23.setVisibility(View.INVISIBLE);
                    holder.ll_2.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv12.setText(poiItems.get(position).getSubPois().get(1).getSubName());
                    holder.tv13.setText(poiItems.get(position).getSubPois().get(2).getSubName());
                    holder.tv21.setText(poiItems.get(position).getSubPois().get(3).getSubName());
                    holder.tv22.setText(poiItems.get(position).getSubPois().get(4).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.tv12.setVisibility(View.VISIBLE);
                    holder.tv13.setVisibility(View.VISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.tv21.setVisibility(View.VISIBLE);
                    holder.tv22.setVisibility(View.VISIBLE);
                    holder.rl_23.setVisibility(View.INVISIBLE);
                    holder.ll_2.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.tv11.setText(poiItems.get(position).getSubPois().get(0).getSubName());
                    holder.tv12.setText(poiItems.get(position).getSubPois().get(1).getSubName());
                    holder.tv13.setText(poiItems.get(position).getSubPois().get(2).getSubName());
                    holder.tv21.setText(poiItems.get(position).getSubPois().get(3).getSubName());
                    holder.tv22.setText(poiItems.get(position).getSubPois().get(4).getSubName());
                    holder.tv23.setText(poiItems.get(position).getSubPois().get(5).getSubName());
                    holder.tv11.setVisibility(View.VISIBLE);
                    holder.tv12.setVisibility(View.VISIBLE);
                    holder.tv13.setVisibility(View.VISIBLE);
                    holder.ll_1.setVisibility(View.VISIBLE);
                    holder.tv21.setVisibility(View.VISIBLE);
                    holder.tv22.setVisibility(View.VISIBLE);
                    holder.tv23.setVisibility(View.VISIBLE);
                    holder.ll_2.setVisibility(View.VISIBLE);
                    break;
            }
            ViewHolder finalHolder = holder;
            // The go-there button sends the position, POI id, coordinates, title, the address text
            // currently shown, province and city to SearchActivity.prepareNavi. The text is read
            // from the holder at click time, and this listener is reattached on each bind, so the
            // text belongs to the row's current item.
            holder.rlGothere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).prepareNavi(
                            position, poiItems.get(position).getPoiId(), poiItems.get(position).getLatLonPoint().getLatitude(),
                            poiItems.get(position).getLatLonPoint().getLongitude(), poiItems.get(position).getTitle(), finalHolder.tvContent.getText().toString(),
                            poiItems.get(position).getProvinceName(), poiItems.get(position).getCityName());
                }
            });
            // Each slot k reports sub-POI k: its coordinates, the row position, the parent title
            // joined directly to the sub-POI name, and its snippet. The listener captures position
            // and reads poiItems again when tapped; it is attached even to slots the switch has
            // hidden, which need a sub-POI at that index if they are ever tapped.
            holder.rl_11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(0).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(0).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(0).getSubName(), poiItems.get(position).getSubPois().get(0).getSnippet());
                }
            });
            // Slot 12 maps to sub-POI index 1; it is invisible when there is only one sub-POI.
            holder.rl_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(1).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(1).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(1).getSubName(), poiItems.get(position).getSubPois().get(1).getSnippet());

                }
            });
            // Slot 13 maps to sub-POI index 2; it is invisible with fewer than three.
            holder.rl_13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(2).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(2).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(2).getSubName(), poiItems.get(position).getSubPois().get(2).getSnippet());

                }
            });
            // Slot 21 maps to sub-POI index 3 and is reachable only when ll_2 is shown, that is
            // with four or more.
            holder.rl_21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(3).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(3).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(3).getSubName(), poiItems.get(position).getSubPois().get(3).getSnippet());

                }
            });
            // Slot 22 maps to sub-POI index 4; it is invisible when there are exactly four.
            holder.rl_22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(4).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(4).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(4).getSubName(), poiItems.get(position).getSubPois().get(4).getSnippet());

                }
            });
            // Slot 23 maps to sub-POI index 5, shown only in the default case of six or more
            // sub-POIs.
            holder.rl_23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).showPoiAt(poiItems.get(position).getSubPois().get(5).getLatLonPoint().getLatitude(), poiItems.get(position).getSubPois().get(5).getLatLonPoint().getLongitude(), position,
                            poiItems.get(position).getTitle() + poiItems.get(position).getSubPois().get(5).getSubName(), poiItems.get(position).getSubPois().get(5).getSnippet());

                }
            });

        } else if (viewType == 1) {
            // Picture layout: image, title, distance and address line, and the go-there button;
            // sub-POIs are not shown.
            ViewHolder2 holder2;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_search_result_pic, null);
                holder2 = new ViewHolder2(view);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }
            RequestBuilder<Drawable> into;
            // Without photos, the row tries a per-position icon from fallbackIcons; otherwise it
            // loads the first photo's URL.
            if (poiItems.get(position).getPhotos().size() == 0) {
                int fallbackResId;
                // A null fallbackIcons list or an out-of-range position throws here, and the -1
                // marker then selects the default picture.
                try {
                    fallbackResId = fallbackIcons.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    fallbackResId = -1;
                }
                if (fallbackResId == -1) {
                    // No per-position icon: placeholder, error and fallback drawables are all set
                    // to the default picture.
                    into = Glide.with(context)
                            .load("")
                            .apply(new RequestOptions()
                                    .fallback(R.mipmap.img_default_picture)
                                    .error(R.mipmap.img_default_picture)
                                    .placeholder(R.mipmap.img_default_picture));
                } else {
                    // The per-position icon serves as placeholder, error and fallback drawable
                    // alike.
                    into = Glide.with(context)
                            .load("")
                            .apply(new RequestOptions()
                                    .fallback(fallbackResId)
                                    .error(fallbackResId)
                                    .placeholder(fallbackResId));
                }
            } else {
                // Only the first photo is used; on failure or while loading, the default picture
                // appears.
                String url = poiItems.get(position).getPhotos().get(0).getUrl();
                into = Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .fallback(R.mipmap.img_default_picture)
                                .error(R.mipmap.img_default_picture)
                                .placeholder(R.mipmap.img_default_picture));
            }
            // All three request variants share the zoom_in animation as their transition and load
            // into the holder's image view.
            into.transition(GenericTransitionOptions.with(R.anim.zoom_in))
                    .into(holder2.iv);

            holder2.tvName.setText(poiItems.get(position).getTitle());
            String content;
            // Same distance and address rules as the no-picture branch, except that the separator
            // after the distance has spaces around it: " | ".
            LatLng latLng1 = new LatLng(poiItems.get(position).getLatLonPoint().getLatitude(), poiItems.get(position).getLatLonPoint().getLongitude());

            LocationHolder coords_ = LocationHolder.CoordHolder.instance;
            LatLng latLng2 = new LatLng(coords_.latitude, coords_.longitude);
            //计算两坐标之间的距离
            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
            DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数
            String format = decimalFormat.format(distance);
            double distance1 = Double.parseDouble(format);
            if (distance >= 1000) {
                distanceText = CityCoordinates.roundToScale(distance1 / 1000, 1) + "公里";
            } else {
                distanceText = distance1 + "米";
            }
            String CityName = poiItems.get(position).getCityName();
            String adName = poiItems.get(position).getAdName();
            String snippet = poiItems.get(position).getSnippet();
            if (TextUtils.isEmpty(CityName)) {
                if (TextUtils.isEmpty(adName)) {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + " | " + poiItems.get(position).getProvinceName();
                    } else {
                        content = distanceText + " | " + snippet;
                    }
                } else {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + " | " + adName;
                    } else {
                        content = distanceText + " | " + adName + "-" + poiItems.get(position).getSnippet();
                    }
                }
                holder2.tvContent.setText(content);
            } else {
                if (TextUtils.isEmpty(adName)) {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + " | " + CityName;
                        holder2.tvContent.setText(content);

                    } else {
                        content = distanceText + " | " + CityName + "-" + snippet;
                        holder2.tvContent.setText(content);
                    }
                } else {
                    if (TextUtils.isEmpty(snippet)) {
                        content = distanceText + " | " + CityName + "-" + adName;
                        holder2.tvContent.setText(content);
                    } else {
                        content = distanceText + " | " + CityName + "-" + adName + "-" + snippet;
                        holder2.tvContent.setText(content);
                    }
                }
            }
            // Same navigation hand-off as the no-picture branch, reading the address text from
            // this layout's holder.
            ViewHolder2 finalHolder2 = holder2;
            holder2.rlGothere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity) listener).prepareNavi(
                            position, poiItems.get(position).getPoiId(), poiItems.get(position).getLatLonPoint().getLatitude(),
                            poiItems.get(position).getLatLonPoint().getLongitude(), poiItems.get(position).getTitle(), finalHolder2.tvContent.getText().toString(),
                            poiItems.get(position).getProvinceName(), poiItems.get(position).getCityName());
                }
            });
        }
        // A viewType other than 0 or 1 matches neither branch, so the incoming view is returned
        // unchanged.
        return view;
    }
}
