package com.calrorel.camera.mstar.setting.subsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one MStar menu (extra "menu_id", its position in the camera's menu); a tap sends
 * the option (SubSettingItemClickListener).
 */
public class MstarSubSettingActivity extends BaseActivity {

    /**
     * Position of the menu in the camera's menu, passed to GetAutoMenu. It is 0 when the extra is
     * missing.
     */
    public int mMenuid;
    public List<String> mMenuItem = new ArrayList<>();
    /**
     * One listener is shared by every tap on this screen.
     */
    public final CameraCommand.RequestListener mRequestListener = new SubSettingResponseListener(this);
    public ListView listView;

    /**
     * The title is shown as given. menuId is the menu's position in the camera's menu.
     */
    public static void actionStart(Activity activity, String title, int menuId) {
        Intent intent = new Intent(activity, MstarSubSettingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("menu_id", menuId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_mstar_sub_setting);
        initView();
        setTitle(getIntent().getStringExtra("title"));
        mMenuid = getIntent().getIntExtra("menu_id", 0);
        MstarRepository.Menu menu = MstarRepository.getInstance().GetAutoMenu(mMenuid);
        // An unknown menu keeps mMenuItem as an empty list, so the screen shows no rows instead of
        // failing.
        if (menu != null) {
            mMenuItem = menu.GetMenuItemIdList();
        }
        listView = (ListView) findViewById(R.id.lv_setting);
        listView.setAdapter(new SettingItemAdapter(this, this, mMenuItem));
        listView.setOnItemClickListener(new SubSettingItemClickListener(this));
    }

    /**
     * One option row.
     */
    public class ChoiceListItemView extends LinearLayout {
        private final TextView nameView;

        public ChoiceListItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp converted to pixels. For example, density 2.0 gives 32 px on every side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            nameView = new TextView(context);
            addView(nameView);
        }

        public void setName(String name) {
            nameView.setText(name);
        }
    }
}
