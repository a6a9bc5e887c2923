/*
 * Draws a square group-chat avatar: one image fills the whole square, three images form a triangle
 * of tiles, and any other count fills a two-column grid over a fill colour. setIconResources loads
 * each member's avatar through Glide on an IO thread, keeps results in member order and
 * substitutes the default drawable for missing or failed images. The loaded list replaces the
 * drawn list only when loading completes, and then the view is redrawn. Each new call disposes the
 * load still in flight, so an earlier, slower request cannot overwrite a newer list.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;

/**
 * @desc 群聊列表头像控件
 */

public class RoomIconView extends View {

    static String TAG = "RoomIconView";
    /**
     * Side length in pixels of the square the tiles are laid out in, read from the rectSize
     * attribute and 50 px when that attribute is absent.
     */
    private int rectSize;
    private int spacing;//间距
    /**
     * Tile side chosen so that two tiles plus one spacing fill rectSize; for example rectSize 100
     * and spacing 6 give step 47, so tiles span 0..47 and 53..100.
     */
    private int step;
    private int backgroundColor;
    /**
     * Drawables drawn by onDraw, in member order; the whole content is replaced on the main thread
     * in onComplete or in the empty-list branch.
     */
    private List<Drawable> drawables = new ArrayList<>();
    private Drawable defaultDrawable;
    /**
     * Subscription of the avatar load in flight, kept so the next setIconResources call can cancel
     * it.
     */
    private Disposable iconDisposable;

    public RoomIconView(Context context) {
        this(context, null);
    }

    public RoomIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        spacing = (int) res.getDimension(R.dimen.x6);
        defaultDrawable = res.getDrawable(R.drawable.general_icon_im_user_rect);
        backgroundColor = Color.parseColor("#FF242432");
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomIconView);
        rectSize = (int) a.getDimension(R.styleable.RoomIconView_rectSize, 50);
        a.recycle();
        step = (rectSize - spacing) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single icon, such as the other member of a two-person chat, is stretched over the full
        // square and no background is painted.
        if (drawables.size() == 1) {
            Drawable drawable = drawables.get(0);
            drawable.setBounds(0, 0, rectSize, rectSize);
            drawable.draw(canvas);
            return;
        }
        // The fill colour is painted for every count other than one, including zero, where nothing
        // else is drawn.
        canvas.drawColor(backgroundColor);
        int icons = drawables.size();
        if (icons == 3) {
            for (int i = 0; i < icons; i++) {
                Drawable drawable = drawables.get(i);
                if (i == 0) {
                    // With rectSize 100 and spacing 6, s is 25 and d is 1, so the top tile spans x
                    // 26..74, centred above the two bottom tiles.
                    int s = rectSize / 4;
                    int d = spacing / 4;
                    drawable.setBounds(s + d, 0, s * 3 - d, step);
                } else if (i == 1) {
                    // Bottom-left tile; in the same example its bounds are (0, 53, 47, 100).
                    drawable.setBounds(0, step + spacing, step, step * 2 + spacing);
                } else if (i == 2) {
                    int s = step + spacing;
                    // Bottom-right tile, starting one step plus one spacing in on both axes: (53,
                    // 53, 100, 100) in the example.
                    drawable.setBounds(s, s, s + step, step * 2 + spacing);
                }
                drawable.draw(canvas);
            }
        } else {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            int i = 0;
            int row = 0;
            for (i = 0; i < icons; i++) {
                Drawable drawable = drawables.get(i);
                // Each even index starts a new row at (row-1)*(step+spacing), so with step 47 and
                // spacing 6 the rows start at 0 and 53; two icons fill only the top row.
                if (i % 2 == 0) {
                    row++;
                    if (row == 1) {
                        top = 0;
                    } else {
                        top = step * (row - 1) + spacing * (row - 1);
                    }
                    left = 0;
                    right = step;
                    bottom = top + step;
                }
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
                // Moves to the right-hand column; the next even index resets left to 0.
                left += step;
                left += spacing;
                right = left + step;
            }
        }
    }

    public void setIconResources(@Nullable final List<IUser> users) {
        L.d(TAG, "RoonIconView Users:" + users);
        // Cancelling the earlier chain stops its onComplete from replacing the list this call
        // produces.
        if (iconDisposable != null) {
            iconDisposable.dispose();
            iconDisposable = null;
        }
        // A null or empty list shows only the default drawable, which onDraw then stretches over
        // the full square.
        if (users == null || users.isEmpty()) {
            drawables.clear();
            drawables.add(defaultDrawable);
            postInvalidate();
        } else {
            // A copy, so removing the self entry below leaves the caller's list unchanged.
            ArrayList<IUser> temps = new ArrayList<>(users);
            //如果为两人群聊，且图片为自己，则显示另一个人图片
            if (temps.size() == 2) {
                // Only the first self entry is removed, which leaves one user and therefore the
                // single full-size icon; if neither user is self, both stay and are drawn side by
                // side in the top row.
                for (int i = 0; i < temps.size(); i++) {
                    if (temps.get(i).isSelf()) {
                        temps.remove(i);
                        break;
                    }
                }
            }
            // This local list shadows the field: results collect here and reach the drawn field
            // only in onComplete, so a partly loaded set is never shown.
            final List<Drawable> drawables = new ArrayList<>(temps.size());
            Observable.fromIterable(temps).map(new Function<IUser, RxJavaNonNull<Drawable>>() {

                @NonNull
                @Override
                public RxJavaNonNull<Drawable> apply(@NonNull IUser iUser) throws Throwable {
                    String image = iUser.getAvatar();
                    // A missing or empty avatar yields an empty wrapper, which onNext turns into
                    // the default drawable.
                    if (!TextUtils.isEmpty(image)) {
                        try {
                            RequestOptions requestOptions = new RequestOptions()
                                    .override(Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            // submit().get() blocks until Glide delivers the full-size image,
                            // which is why the chain subscribes on Schedulers.io(); any exception
                            // is logged and falls through to the empty wrapper.
                            Drawable drawable = Glide.with(getContext()).load(image).apply(requestOptions).submit().get();
                            return new RxJavaNonNull<>(drawable);
                        } catch (Exception e) {
                            L.e(TAG, e.toString());
                        }
                    }
                    return new RxJavaNonNull<>();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RxJavaNonNull<Drawable>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Stored so that the next setIconResources call can dispose this
                            // chain.
                            iconDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull RxJavaNonNull<Drawable> drawableRxJavaNonNull) {
                            Drawable drawable = drawableRxJavaNonNull.get();
                            // Runs on the main thread in source order, so positions in onDraw
                            // follow the order of the users.
                            drawables.add(drawable == null ? defaultDrawable : drawable);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // The field is qualified explicitly because the local list shares its
                            // name; clearing and refilling happen together on the main thread
                            // before the redraw.
                            RoomIconView.this.drawables.clear();
                            RoomIconView.this.drawables.addAll(drawables);
                            postInvalidate();
                        }
                    });
        }
    }

    /**
     * Stores the colour for the next onDraw; no redraw is requested here.
     */
    public void setmBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

}
