/*
 * A LinearLayout that inflates a list of one brand's cars, fills it through a CarAdapter when
 * setData is called, and reports a tapped car to a CarSelectListener. The report carries the car
 * and a brand id that the adapter looks up from the car's id. Touches on the list pass through a
 * GestureDetector whose callbacks all return false, so the list keeps its own scrolling and
 * clicking. setCarSelectListener must be called before any item is tapped, because the click
 * handler calls the listener without a check.
 */
package net.fennora.sytaren.system.carcollection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.fennora.sytaren.common.entity.CarEntity;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class CarCollectionView extends LinearLayout implements GestureDetector.OnGestureListener{

    private CarAdapter adapter;

    private ListView mSubListView;

    private CarEntity mSubCarEntity;

    private CarSelectListener mListener;

    public void setCarSelectListener(CarSelectListener l) {
        this.mListener = l;
    }

    private View subCarCollectionPopView;

    private Context mContext;

    private GestureDetector mDetector;

    public static final String TAG = "MusicListPopupWindow";

    public CarCollectionView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public CarCollectionView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors run initViews, so the adapter exists here. The entity is kept and passed
     * on to the adapter to rebuild its rows.
     */
    public void setData(CarEntity data) {
        this.mSubCarEntity = data;
        adapter.updateData(data);
    }

    private void initViews(Context context) {
        // The detector sends its events to this view's own OnGestureListener methods below.
        mDetector = new GestureDetector(this);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null){
            // Inflating with this view as root attaches the layout inside it and returns this
            // view, so the findViewById below searches the whole inflated tree.
            subCarCollectionPopView = layoutInflater.inflate(R.layout.car_sub_collection, this);
        }

        mSubListView = subCarCollectionPopView.findViewById(R.id.sub_car_collection_list);
        mSubListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter is asked for the brand id by car id, so the listener gets both ids
				// from one tap.
				CarEntity entity = (CarEntity) adapter.getItem(position);
                L.d(TAG, "car brand id:" + adapter.getBrandId(entity.getId()) + " car id:" + entity.getId());
				mListener.onCarSelected(entity,adapter.getBrandId(entity.getId()));
            }
        });
        mSubListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returning false means the detector only observes, and the ListView still handles
                // the touch, including item clicks.
                return false;
            }
        });
        // At construction no entity has been set yet, so the adapter starts from null and gets its
        // data later through setData.
        adapter = new CarAdapter(context, mSubCarEntity);
        mSubListView.setAdapter(adapter);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Callback for a chosen car; brandId is the adapter's brand for that car's id.
     */
    interface CarSelectListener {
        void onCarSelected(CarEntity car, int brandId);
    }
}
