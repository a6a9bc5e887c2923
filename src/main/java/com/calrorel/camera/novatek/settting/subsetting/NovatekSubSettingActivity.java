package com.calrorel.camera.novatek.settting.subsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.settting.NovateCustomMenuItem;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * The options of one Novatek setting (extra "cmd"), the current one checked; a tap sends it.
 */
public class NovatekSubSettingActivity extends BaseActivity {

    public int cmd;
    public ListView listView;
    public SparseArray<String> items;
    public final ArrayList<String> labels = new ArrayList<>();

    public static void actionStart(Activity activity, String title, int cmd) {
        Intent intent = new Intent(activity, NovatekSubSettingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cmd", cmd);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_sub_setting);
        initView();
        setTitle(getIntent().getStringExtra("title"));
        // A missing extra gives command 0.
        cmd = getIntent().getIntExtra("cmd", 0);
        items = NovatekRepository.getInstance().getMenuItem(cmd);
        // A command with no menu shows an empty list instead of failing on null.
        if (items == null) {
            items = new SparseArray<>();
        }
        for (int i = 0; i < items.size(); i++) {
            // Labels are looked up by option name; names missing from the dictionary are shown as
            // they are.
            String label = NovateCustomMenuItem.MENU_ITEM_DICTIONARY.get(items.valueAt(i));
            // labels keeps the order of items, so a list position is also an index into items.
            labels.add(label != null ? label : items.valueAt(i));
        }
        listView = (ListView) findViewById(R.id.lv_setting);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // The stored value is an option key, so stored "2" checks the row whose key is 2. An empty
        // or non-numeric value parses to -1, and no row is checked unless -1 is a key.
        int current = items.indexOfKey(parse(NovatekRepository.getInstance().getCurStateId(cmd)));
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> choose(position));
    }

    public void choose(int position) {
        // The key, not the label, is what the camera receives.
        String par = String.valueOf(items.keyAt(position));
        showpDialog();
        CameraUtils.sendCmd(cmd, par, new CameraUtils.CmdCallback() {
            @Override
            public void success(int id, String value, MovieRecord movieRecord) {
                hidepDialog();
                // Only a parsed reply with status 0 is stored and closes the screen; otherwise the
                // user stays to pick again.
                if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
                    NovatekRepository.getInstance().setCurStateId(id, value);
                    showShortToast(R.string.set_success);
                    finish();
                } else {
                    showShortToast(R.string.set_failure);
                }
            }

            @Override
            public void failed(int id, String value, String error) {
                hidepDialog();
                showShortToast(R.string.set_failure);
            }
        });
    }

    /**
     * Any parse failure, null included, maps to -1.
     */
    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }
}
