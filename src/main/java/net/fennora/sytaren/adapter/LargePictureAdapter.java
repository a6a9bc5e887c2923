package net.fennora.sytaren.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of full-screen pictures (by URL or path), each inset by a border; a tap on a picture is
 * reported with its position.
 */
public class LargePictureAdapter extends PagerAdapter {

    /** A picture was tapped. */
    public interface OnActionListener {
        void onPictureClick(int position);
    }

    private final List<String> pictures;
    private final int borderSize;
    private OnActionListener actionListener;

    /** @param borderSize the border around each picture, in pixels */
    public LargePictureAdapter(List<String> pictures, int borderSize) {
        this.pictures = pictures;
        this.borderSize = borderSize;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the ImageView itself, as instantiateItem returns it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(borderSize, borderSize, borderSize, borderSize);
        // The listener is read at tap time, so a listener set later still hears taps on pages
        // already built.
        imageView.setOnClickListener(v -> {
            if (actionListener != null) {
                // The position captured when this page was built.
                actionListener.onPictureClick(position);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts after the view is in the container; the string may be a URL or a path.
        Glide.with(container.getContext()).load(pictures.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view instantiateItem added for this position.
        container.removeView((View) object);
    }
}
