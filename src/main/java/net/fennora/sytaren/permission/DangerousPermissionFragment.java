package net.fennora.sytaren.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.fragment.DangerShadeActionCallback;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.DangerousPermissionView;

/**
 * Phone page listing the permissions the rider must grant by hand (the float window); a click
 * leads to the grant. The car screen shows the same list in the {@link DangerousPermissionView}
 * given by the caller. Once everything is granted the page closes and tells the shade callback.
 */
public class DangerousPermissionFragment extends BaseFragment {

    private static final String TAG = "DangerousPermissionFragment";
    private final ArrayList<DangerPermission> permissions = new ArrayList<>();
    private DangerousPermissionView mirrorDangerView;
    private DangerShadeActionCallback shadeAction;
    private DangerPermissionAdapter adapter;
    /**
     * Set by the first report, so shadeAction.onBack runs at most once, whichever of close or back
     * comes first.
     */
    private boolean reported;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    public void setMirrorDangerView(DangerousPermissionView view) {
        this.mirrorDangerView = view;
        if (view != null) {
            // The car view's callback closes the page, reporting success only if everything is
            // granted at that moment.
            view.setCallback(() -> close(DangerPermissionCheckHelper.isAllPermissionSuccess()));
            // Before onCreate the list is still empty; onCreateView hands it over then.
            if (!permissions.isEmpty()) {
                view.setResources(permissions);
            }
        }
    }

    public void setShadeAction(DangerShadeActionCallback shadeAction) {
        this.shadeAction = shadeAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so a recreated fragment does not list the float window twice.
        permissions.clear();
        permissions.add(new FloatWindowPermission(requireContext().getApplicationContext()));
        // shadeAction must be set before onCreate to hear onExecute; set later, it only gets
        // onBack.
        if (shadeAction != null) {
            shadeAction.onExecute(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DangerPermissionAdapter(inflater.getContext());
        adapter.setDisplayPermission(permissions);
        adapter.setItemClickListener(new DangerPermissionAdapter.PermissionAdapterListener() {
            @Override
            public void itemClick(View view, DangerPermission permission) {
                L.d(TAG, "itemClick " + permission.getOderId());
                permission.requestPermission();
            }

            @Override
            public void onHighLightChanged(int pos) {
                if (mirrorDangerView != null) {
                    mirrorDangerView.setCurrentDisplayImg(pos);
                }
            }
        });
        list.setAdapter(adapter);
        // Height 0 with weight 1: the list takes the space left above the next button.
        list.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (mirrorDangerView != null) {
            mirrorDangerView.setResources(permissions);
        }
        // The rows only show their state; "next" leads to the grant of the highlighted one.
        android.widget.LinearLayout page = new android.widget.LinearLayout(inflater.getContext());
        page.setOrientation(android.widget.LinearLayout.VERTICAL);
        page.addView(list);
        android.widget.Button next = new android.widget.Button(inflater.getContext());
        next.setId(R.id.tv_next);
        next.setText(R.string.to_setting);
        next.setOnClickListener(v -> {
            // The highlighted row's holder is null when that row is not laid out, and then the tap
            // does nothing.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.getPosition());
            if (row != null) adapter.click((DangerPermissionAdapter.ViewHolder) row);
        });
        page.addView(next);
        return page;
    }

    /** Back from the system settings: closes when all is granted, else shows the new states. */
    @Override
    public void onResume() {
        super.onResume();
        // Checked before refreshing, so a full grant closes the page without redrawing the rows.
        if (DangerPermissionCheckHelper.isAllPermissionSuccess()) {
            close(true);
            return;
        }
        if (adapter != null) {
            adapter.resetHighLightPos();
            adapter.notifyDataSetChanged();
        }
        if (mirrorDangerView != null) {
            mirrorDangerView.setResources(permissions);
        }
    }

    @Override
    public boolean onBackPressed() {
        report(DangerPermissionCheckHelper.isAllPermissionSuccess());
        // Only reports the result; false leaves the back press to the default handling.
        return false;
    }

    private void close(boolean success) {
        report(success);
        // The car view keeps its callback after this page goes, so close can run detached; finish
        // is skipped then.
        if (isAdded()) {
            finish();
        }
    }

    private void report(boolean success) {
        if (reported) return;
        reported = true;
        L.d(TAG, "permission result " + success);
        if (shadeAction != null) {
            shadeAction.onBack(success);
        }
    }
}
