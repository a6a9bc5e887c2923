package net.fennora.sytaren.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The twin space's first-install guide, shown when the space has started for the first time: the
 * apps that can be imported into it (pre-install ones ticked), "skip" and "install". The choice
 * goes to the FirstInstallCallback, and the layer closes.
 */
public class VmGuideInstallLayer extends VmBaseLayer {

    /** Pre-install mark in InstallAppInfo.type (see VmMirrorAppHelper's import list). */
    private static final int TYPE_PRE_INSTALL = 0x1000;

    /**
     * Both calls come after close(), so the layer is already finishing when the receiver reacts.
     */
    public interface FirstInstallCallback {
        void onSkipInstall();

        void onEnterInstall(List<VMBridge.InstallAppInfo> importApkList);
    }

    private final FirstInstallCallback callback;
    /**
     * apps and boxes run in parallel: box i belongs to app i, and install reads both by the same
     * index.
     */
    private final List<VMBridge.InstallAppInfo> apps = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();

    public VmGuideInstallLayer(FirstInstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public String TAG() {
        return "VmGuideInstallLayer";
    }

    @Override
    public int getLayoutId() {
        // 0 means no layout resource, because onCreateView builds the whole view in code.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("选择要导入分身空间的应用");
        root.addView(title);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows are added to apps and boxes in the same loop, which keeps index i of both lists on
        // the same app.
        apps.addAll(VmMirrorAppHelper.getInstance().getVmAppList());
        for (VMBridge.InstallAppInfo app : apps) {
            CheckBox box = new CheckBox(context);
            // Falls back to the package name when the app has no name.
            box.setText(app.appName != null ? app.appName : app.packageName);
            // Apps with the pre-install bit start ticked. For example, type 0x1001 is ticked and
            // 0x0001 is not.
            box.setChecked((app.type & TYPE_PRE_INSTALL) == TYPE_PRE_INSTALL);
            boxes.add(box);
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // A height of 0 with weight 1 gives the list only the space left over, so the buttons stay
        // visible below it.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button skip = new Button(context);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            // Closes first, then reports the choice.
            close();
            if (callback != null) {
                callback.onSkipInstall();
            }
        });
        Button install = new Button(context);
        install.setText("安装");
        install.setOnClickListener(v -> {
            // If nothing is ticked, an empty list still goes to onEnterInstall rather than to
            // onSkipInstall.
            List<VMBridge.InstallAppInfo> chosen = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    chosen.add(apps.get(i));
                }
            }
            close();
            if (callback != null) {
                callback.onEnterInstall(chosen);
            }
        });
        buttons.addView(skip);
        buttons.addView(install);
        root.addView(buttons);
        return root;
    }

    private void close() {
        finish();
    }
}
