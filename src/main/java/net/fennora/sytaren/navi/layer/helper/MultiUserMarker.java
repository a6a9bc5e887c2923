/*
 * Groups several users into one map marker. Users are added one at a time and the highest-level
 * one becomes topUser. add2Map loads that user's avatar into an inflated layout, renders the
 * layout to a bitmap with a user count, and places it on the AMap at topUser's position. Avatar
 * loading is asynchronous, so drawMarker runs from the Glide target on success or failure, or
 * directly when the URL is rejected or the load setup throws. The bounds fixed at construction
 * serve hit testing, and remove clears users, the marker and the bitmap so the object can be
 * filled again.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.utils.L;

public class MultiUserMarker {

    private Context context;
    private Rect bounds;                    // 多人标记的位置矩阵
    private List<IUser> users;              // 存在多个相对近的人
    private IUser topUser;                  // 权限最高用户，用于绘制Marker
    private Marker marker;                  // 用于与map交互

    private View markerView;                // 显示view
    private ImageView iconView;             // 头像显示
    private TextView countView;             // 显示数量
    private Bitmap markerBitmap;            // 生成的位图
    private ImCircleImageViewTarget avatarTarget; // 加载头像外壳

    public MultiUserMarker(Context context, Rect bounds) {
        this.context = context;
        this.bounds = bounds;
        this.users = new ArrayList<>();
        this.markerView = LayoutInflater.from(this.context).inflate(R.layout.driver_mirror_talk_back_user_marker_view, new FrameLayout(context), false);
        this.iconView = markerView.findViewById(R.id.iv_user_icon);
        this.countView = markerView.findViewById(R.id.tv_number);
    }

    /**
     * Keeps the first user with the highest level: with levels 1, 3, 3 added in that order,
     * topUser is the second user, since an equal level does not replace it. Duplicates are
     * appended as given.
     */
    public void add(IUser user) {
        if (topUser == null) {
            this.topUser = user;
        } else if (user.getLevel() > topUser.getLevel()) {
            // 找出最高权限用户，用于绘制marker
            this.topUser = user;
        }
        this.users.add(user);
    }

    public void add2Map(final AMap map) {
        // Acts once per marker: a call before any user was added, or while the marker already
        // exists, does nothing.
        if (topUser != null && marker == null) {
            // A loaded avatar and a failed load both end in drawMarker, so the marker appears
            // either way once Glide finishes.
            avatarTarget = new ImCircleImageViewTarget(iconView, true) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    drawMarker(map, topUser);
                }

                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    drawMarker(map, topUser);
                }
            };
            boolean urlLegal = avatarTarget.isUrlLegal(topUser.getAvatar());
            if (urlLegal) {
                RequestOptions requestOptions = new RequestOptions()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                try {
                    L.e("MultiUserMarker", "mContext.getApplicationContext():" + context.getApplicationContext());
                    RequestManagerRetriever requestManagerRetriever = Glide.get(context.getApplicationContext()).getRequestManagerRetriever();
                    // getApplicationManager is not public, so it is reached through reflection
                    Method method_getApplicationManager = RequestManagerRetriever.class.getDeclaredMethod("getApplicationManager", new Class[]{Context.class});
                    method_getApplicationManager.setAccessible(true);
                    RequestManager requestManager = (RequestManager) method_getApplicationManager.invoke(requestManagerRetriever, new Object[]{context.getApplicationContext()});
                    if (requestManager != null) {
                        // The request manager is the one obtained for the application context, so
                        // the load runs into avatarTarget whatever screen is showing.
                        requestManager.asBitmap().load(topUser.getAvatar()).apply(requestOptions).into(avatarTarget);
                    }
                } catch (Exception e) {
                    L.e("MultiUserMarker", e);
                    // Any reflection or Glide failure falls back to drawing with whatever the icon
                    // view already shows.
                    drawMarker(map, topUser);
                }
            } else {
                drawMarker(map, topUser);
            }
        }
    }

    private void drawMarker(AMap aMap, IUser user) {
        if (user != null) {
            int size = users.size();
            // The badge shows the number of grouped users and is hidden for one or none; for three
            // users it reads 3.
            countView.setText(String.format("%s", size));
            countView.setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
            // The layout is rendered only while no usable bitmap exists; later calls reuse the
            // cached bitmap as it is.
            if (markerBitmap == null || markerBitmap.isRecycled()) {
                if (markerView != null) {
                    markerView.setDrawingCacheEnabled(true);
                    markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                    Bitmap drawingCache = markerView.getDrawingCache();
                    if (drawingCache == null) {
                        // When the drawing cache is unavailable, the view is drawn by hand onto a
                        // new ARGB_8888 bitmap of its laid-out size.
                        drawingCache = Bitmap.createBitmap(markerView.getWidth(), markerView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(drawingCache);
                        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                        markerView.draw(canvas);
                        markerBitmap = drawingCache;
                    } else {
                        // A copy is kept because destroyDrawingCache below releases the cache
                        // bitmap.
                        markerBitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, false);
                    }
                    markerView.destroyDrawingCache();
                }
            }
            if (markerBitmap != null) {
                LatLng point = new LatLng(user.getLatitude(), user.getLongitude());
                L.d("MultiUserMarker", "aMap:" + aMap + "  point:" + point);
                // The old marker is removed before adding, so each draw leaves one marker from
                // this object on the map.
                if (marker != null) {
                    marker.remove();
                }
                // Anchor 0.5, 0.95 puts the bottom centre of the image on the user's point; zIndex
                // 1.7 sets its stacking order among map overlays.
                marker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                        .anchor(0.5f, 0.95f)
                        .position(point)
                        .zIndex(1.7f)
                        .visible(true));
            }
        }
    }

    public Marker getMarker() {
        return marker;
    }


    public LatLng getPosition() {
        if (topUser != null) {
            return new LatLng(topUser.getLatitude(), topUser.getLongitude());
        }
        return null;
    }

    /**
     * Rect.contains counts the left and top edges as inside and the right and bottom edges as
     * outside.
     */
    public boolean contains(Point point) {
        return this.bounds.contains(point.x, point.y);
    }

    public String getRect() {
        return String.format("[%s,%s,%s,%s]", bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Returns the live list, or null rather than an empty list when no user has been added.
     */
    public List<IUser> getUsers() {
        if (!users.isEmpty()) {
            return users;
        }
        return null;
    }

    /**
     * Afterwards the marker is gone and topUser is null, so add and add2Map can build a new group
     * with the same bounds and view.
     */
    public void remove() {
        if (users != null) {
            users.clear();
        }
        if (topUser != null) {
            topUser = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (markerBitmap != null && !markerBitmap.isRecycled()) {
            markerBitmap.recycle();
            markerBitmap = null;
        }
    }
}
