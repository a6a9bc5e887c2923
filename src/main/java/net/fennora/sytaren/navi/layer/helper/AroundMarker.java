/*
 * Represents one grouped user marker on an AMap. The constructor inflates a marker layout with a
 * count badge at a fixed position, and setUser collects users and picks the one with the highest
 * level. add2Map then loads that user's avatar with Glide and snapshots the layout into a bitmap
 * before placing it on the map. Calling add2Map before setUser does nothing because there is no
 * top user yet. remove() clears the users, the top user, the map marker and the cached bitmap.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;

public class AroundMarker {
    private Context context;
    private Marker marker; // 地图展示的marker
    private IUser topUser; // 要展示的用户
    private LatLng position;
    private Bitmap markerBitmap;
    private ImageView iconView;
    private ImCircleImageViewTarget avatarTarget;
    private View markerView;
    private List<IUser> users;

    /**
     * number only feeds the badge text. The badge shows only when number exceeds 1, e.g. 3 shows
     * "3" while 1 hides it.
     */
    public AroundMarker(Context context, double latitude, double longitude, int number) {
        this.context = context;
        this.position = new LatLng(latitude, longitude);
        this.users = new ArrayList<>();
        FrameLayout container = new FrameLayout(context);
        // Inflated against a throwaway FrameLayout without attaching, so layout params resolve but
        // the view never joins a hierarchy. addMarker later draws it off-screen.
        this.markerView = LayoutInflater.from(context).inflate(R.layout.driver_mirror_talk_back_user_marker_view, container, false);
        this.iconView = (ImageView) markerView.findViewById(R.id.iv_user_icon);
        TextView numberView = (TextView) markerView.findViewById(R.id.tv_number);
        numberView.setText(String.format("%s", number));
        numberView.setVisibility(number > 1 ? View.VISIBLE : View.GONE);
    }

    public void add2Map(final AMap map) {
        // No top user means nothing to show, and an existing marker means a repeat call is skipped
        // instead of adding a second one.
        if (topUser != null && marker == null) {
            avatarTarget = new ImCircleImageViewTarget(iconView, true) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    addMarker(map, topUser);
                }

                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    // The marker is added only after the superclass has handled the bitmap, so the
                    // snapshot taken in addMarker comes after that handling.
                    if (resource != null) {
                        addMarker(map, topUser);
                    }
                }
            };
            // A URL the target rejects skips loading and places the marker at once, with the icon
            // view left as inflated.
            if (!avatarTarget.isUrlLegal(topUser.getAvatar())) { // 头像url不合法
                addMarker(map, topUser);
                return;
            }
            RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).asBitmap().load(topUser.getAvatar()).apply(options).into(avatarTarget); // 加载对方头像
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Gives null rather than an empty list when no users were set, so callers must null-check.
     */
    public List<IUser> getUsers() {
        if (!users.isEmpty()) {
            return users;
        } else {
            return null;
        }
    }

    public void remove() {
        if (users != null) {
            users.clear();
        }
        if (topUser != null) topUser = null;
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (markerBitmap != null && !markerBitmap.isRecycled()) {
            markerBitmap.recycle();
            markerBitmap = null;
        }
    }

    /**
     * Appends to any users already held rather than replacing them. Only a strictly greater level
     * replaces the top user, so with levels 2, 5, 5 the first 5 is kept.
     */
    public void setUser(List<IUser> users) {
        for (IUser user : users) {
            if (topUser == null) {
                topUser = user;
            } else {
                topUser = user.getLevel() > topUser.getLevel() ? user : topUser;
            }
            this.users.add(user);
        }
    }

    private void addMarker(AMap map, IUser user) {
        if (user == null) {
            return;
        }
        // Renders the view only when no usable bitmap exists. The copy is reused for later calls
        // until remove() recycles it.
        if (markerBitmap == null || markerBitmap.isRecycled()) {
            if (markerView != null) {
                markerView.setDrawingCacheEnabled(true);
                // UNSPECIFIED lets the view take its natural size, and layout at the origin gives
                // it bounds so the drawing cache has content.
                markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                // Copied before destroyDrawingCache so the marker keeps its own bitmap once the
                // cache is released.
                markerBitmap = markerView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                markerView.destroyDrawingCache();
            }
        }
        if (markerBitmap != null) {
            // Anchor 0.5, 0.95 puts the bitmap's horizontal centre, just above its bottom edge, on
            // the position.
            marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                    .anchor(0.5f, 0.95f)
                    .position(position)
                    .zIndex(1.7f)
                    .visible(true));
        }
    }
}
