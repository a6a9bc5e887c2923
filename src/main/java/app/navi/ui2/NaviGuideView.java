/*
 * A FrameLayout holding a navigation guidance panel and a junction image. The panel shows the next
 * turn icon, its distance and unit, the next road, the remaining distance and time, and the
 * arrival time. setView fills the panel's fields. setIv_enlarge_view shows the image and hides the
 * info layout. Nothing here switches the info layout back, so once an image is shown it stays
 * hidden until a caller changes the views returned by getLaneView and getCrossView.
 */
package app.navi.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.NaviEnlargeProgressbar;
import com.galrevan.ite.navi.view.NextTurnTipView;
import com.galrevan.ite.navi.view.RadiusCardView;

public class NaviGuideView extends FrameLayout {
    public Context context;
    public View contentView;

    // 下一导航指引
    public NextTurnTipView turnTipView;

    // 下一导航路口距离
    public TextView distanceView;

    // 距离单位
    public TextView unitView;

    // 下一道路名
    public TextView nextStreetView;

    // 放大预览图
    public ImageView enlargeImageView;

    // 剩余距离时间
    public TextView distanceTimeView;

    // 到达时间
    public TextView arriveTimeView;

    // 导航信息layout
    public ConstraintLayout infoLayout;

    public NaviGuideView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        // With attachToRoot true the layout becomes this view's child and inflate returns this
        // view, so contentView and getView refer to the panel itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.mynavienlargeprogressbar, this, true);
        turnTipView = (NextTurnTipView) contentView.findViewById(R.id.guide_view);
        distanceView = (TextView) contentView.findViewById(R.id.tv_distance);
        unitView = (TextView) contentView.findViewById(R.id.tv_danwei);
        nextStreetView = (TextView) contentView.findViewById(R.id.tv_next_street);

        NaviEnlargeProgressbar naviView = (NaviEnlargeProgressbar) contentView.findViewById(R.id.navibar);

        RadiusCardView enlargImageView = (RadiusCardView) contentView.findViewById(R.id.enlarge_view);
        enlargeImageView = (ImageView) contentView.findViewById(R.id.iv_enlarge_view);
        distanceTimeView = (TextView) contentView.findViewById(R.id.distance_time);
        arriveTimeView = (TextView) contentView.findViewById(R.id.arrive_time);
        infoLayout = (ConstraintLayout) contentView.findViewById(R.id.cl_naviinfo);
    }

    public View getView() {
        return contentView;
    }

    /** The enlarged junction image. */
    public View getCrossView() {
        return enlargeImageView;
    }

    /** The guidance info shown while there is no junction image. */
    public View getLaneView() {
        return infoLayout;
    }

    /** Fills the panel with the next turn, its distance, the next road and the remaining route. */
    public void setView(int iconType, String distance, String unit, String nextRoad, String distanceTime, String arriveTime) {
        // iconType goes to NextTurnTipView.setIconType unchanged; the strings are shown exactly as
        // given, so the caller must format them.
        turnTipView.setIconType(iconType);
        distanceView.setText(distance);
        unitView.setText(unit);
        nextStreetView.setText(nextRoad);
        distanceTimeView.setText(distanceTime);
        arriveTimeView.setText(arriveTime);
    }

    /**
     * 显示放大图
     */
    public void setIv_enlarge_view(Bitmap bitmap) {
        // The image and the info layout take turns: showing the image makes the info layout GONE,
        // which also frees its space.
        enlargeImageView.setImageBitmap(bitmap);
        enlargeImageView.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
    }
}
