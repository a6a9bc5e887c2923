/*
 * Shows a settings page of privacy-related entries and opens each one as a web page. onCreate
 * finds five clickable rows and six text views, and gives every row the same single-click
 * listener. The listener maps the clicked row's id to an address read from KeyConfig and hands it
 * to gotoWebPage. gotoWebPage opens a NormalWebviewLayer, through the phone-side LayerManager when
 * the layer's context is an Activity. onThemeChanged reapplies a themed background to each row and
 * one themed text color to each text view, and reads those fields without null checks, so it must
 * run after onCreate.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public class PersonalInformationProtectionLayer extends SettingBaseLayer{
    public static final String TAG = "PersonalInformationProtectionLayer";
    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_personal_information_protection;
    }

    /**
     * Text views are looked up in onCreate and only recolored afterwards; tvReporterEmailAddr has
     * no matching clickable row.
     */
    private TextView tvCollectedInformationManifest;
    private TextView tvSharedInformationManifest;
    private TextView tvThreedSdkDir;
    private TextView tvPermissionRequestUsed;
    private TextView tvReporterEmail;
    private TextView tvReporterEmailAddr;
    /**
     * Row containers: each gets the shared click listener in onCreate and a themed background
     * selector in onThemeChanged.
     */
    private LinearLayout vCollectedInformationManifest;
    private LinearLayout vSharedInformationManifest;
    private LinearLayout vThreedSdkDir;
    private LinearLayout vPermissionRequestUsed;
    private LinearLayout vReporterEmail;

    @Override
    public void onCreate(final View view) {
        super.onCreate(view);
        vCollectedInformationManifest = view.findViewById(R.id.item_collected_information_manifest);
        vSharedInformationManifest = view.findViewById(R.id.item_shared_information_manifest);
        vThreedSdkDir = view.findViewById(R.id.item_threed_sdk_dir);
        vPermissionRequestUsed = view.findViewById(R.id.item_permission_request_used);
        vReporterEmail = view.findViewById(R.id.item_reporter_email);

        // All five rows share one listener that tells them apart by view id, so the ids looked up
        // here must match those compared in onSingleClick.
        vCollectedInformationManifest.setOnClickListener(listener);
        vSharedInformationManifest.setOnClickListener(listener);
        vThreedSdkDir.setOnClickListener(listener);
        vPermissionRequestUsed.setOnClickListener(listener);
        vReporterEmail.setOnClickListener(listener);

        tvCollectedInformationManifest = view.findViewById(R.id.collected_information_manifest);
        tvSharedInformationManifest = view.findViewById(R.id.shared_information_manifest);
        tvThreedSdkDir = view.findViewById(R.id.threed_sdk_dir);
        tvPermissionRequestUsed = view.findViewById(R.id.permission_request_used);
        tvReporterEmail = view.findViewById(R.id.reporter_email);
        tvReporterEmailAddr = view.findViewById(R.id.reporter_email_addr);
    }


    /**
     * Passes the address as the new web layer's arguments under the key "url". Each call creates a
     * fresh NormalWebviewLayer, so repeated clicks add repeated layers.
     */
    private void gotoWebPage(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("url", address);
        // The phone path goes through getPhoneImpl(); any other context uses the default
        // LayerManager.
        if(isOnPhone()) {
            LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
        } else {
            LayerManager.get().add(new NormalWebviewLayer(), bundle);
        }
    }

    private boolean isOnPhone() {
        // A null context yields false, so a detached layer falls back to the default LayerManager
        // path.
        if (getContext() != null) {
            return getContext() instanceof Activity;
        }
        return false;
    }

    /**
     * Addresses are fetched from KeyConfig at click time, not cached in onCreate, so a changed
     * configuration applies on the next click.
     */
    private OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v.getId() == R.id.item_collected_information_manifest){
                gotoWebPage(KeyConfig.get().getCollectedInformationManifestAddress());
            } else if(v.getId() == R.id.item_shared_information_manifest) {
                gotoWebPage(KeyConfig.get().getSharedInformationManifestAddress());
            } else if(v.getId() == R.id.item_threed_sdk_dir) {
                gotoWebPage(KeyConfig.get().getThreedSdkDirAddress());
            } else if(v.getId() == R.id.item_permission_request_used) {
                gotoWebPage(KeyConfig.get().getPermissionRequestUsedAddress());
            } else if(v.getId() == R.id.item_reporter_email) {
            }
        }
    };

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // All rows use the same selector resource resolved through the current theme; it is
        // requested once per row.
        vCollectedInformationManifest.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vSharedInformationManifest.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vThreedSdkDir.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vPermissionRequestUsed.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vReporterEmail.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));

        // Every label, including the address line, takes the same theme color.
        tvCollectedInformationManifest.setTextColor(theme.color(R.color.c_t12));
        tvSharedInformationManifest.setTextColor(theme.color(R.color.c_t12));
        tvThreedSdkDir.setTextColor(theme.color(R.color.c_t12));
        tvPermissionRequestUsed.setTextColor(theme.color(R.color.c_t12));
        tvReporterEmail.setTextColor(theme.color(R.color.c_t12));
        tvReporterEmailAddr.setTextColor(theme.color(R.color.c_t12));
    }
}
