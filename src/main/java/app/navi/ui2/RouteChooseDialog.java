/*
 * A dialog anchored to the bottom of the screen that lists six roadside services in a grid. The
 * constructor inflates the caller's layout and pairs each label with the icon at the same index in
 * a single-entry map. It passes those maps to GridviewRoutechooseAdapter and sets the content
 * view. onCreate then moves the window to the bottom and stretches it to the display width. A
 * touch that reaches the root view dismisses the dialog.
 */
package app.navi.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.GridviewRoutechooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteChooseDialog extends Dialog {
    public RelativeLayout closeLayout;
    public GridView gridView;
    /**
     * labels and icons are matched by index, so both must keep the same order. If labels grows
     * longer than icons, initData throws ArrayIndexOutOfBoundsException.
     */
    public String[] labels = {"加油站", "银行ATM", "卫生间", "加气站", "服务区", "维修站"};
    public int[] icons = {R.mipmap.icon_gas_station, R.mipmap.icon_atm, R.mipmap.icon_wc, R.mipmap.icon_lpg, R.mipmap.icon_service_area, R.mipmap.icon_pit};
    public List<Map<String, Integer>> items;

    public RouteChooseDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        View view = getLayoutInflater().inflate(resLayout, null);
        // requestWindowFeature has to run before setContentView, which is called last in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning true consumes the touch, so the dismiss fires on the first touch that reaches
        // the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        gridView = (GridView) view.findViewById(R.id.gv_search);


        gridView.setSelector(R.color.transport); // 设置为透明色
        closeLayout = (RelativeLayout) view.findViewById(R.id.rl_close);
        initData();
        GridviewRoutechooseAdapter adapter = new GridviewRoutechooseAdapter(items, context);
        gridView.setAdapter(adapter);
        setContentView(view);
    }

    private void initData() {
        items = new ArrayList<Map<String, Integer>>();
        // Each map holds one entry, a label mapped to its icon resource id; index 0, for example,
        // gives 加油站 mapped to icon_gas_station.
        for (int i = 0; i < labels.length; i++) {
            HashMap<String, Integer> item = new HashMap<String, Integer>();
            item.put(labels[i], icons[i]);
            items.add(item);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置dialog的位置在底部，宽度铺满屏幕
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window width is set to the display's width in pixels; the height is left as the
        // window attributes already have it.
        params.width = d.getWidth();
        getWindow().setAttributes(params);
    }
}
