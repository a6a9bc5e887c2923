/*
 * Shows the panic log read through L.readPanicLog. The read runs on a CBThreadPoolExecutor thread
 * while a progress dialog shows, and the dialog dismissal plus the text are posted back to the UI
 * thread. The delete button removes the log via L.deletePanicLog and empties the view at once.
 */
package net.fennora.sytaren.system.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class PanicLogFragment extends BaseFragment {
    private TextView txt_log;

    public static PanicLogFragment newInstance() {
        return new PanicLogFragment();
    }

    @Override
    public String getSelfTag() {
        return "PanicLogFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.panic_log_fragment, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            mActivity.onBackPressed();
        });
        txt_log = rootView.findViewById(R.id.txt_panic_log);
        Button btn_delete = rootView.findViewById(R.id.btn_delete_log);
        loadContact();

        btn_delete.setOnClickListener(v -> {
            L.deletePanicLog();
            txt_log.setText("");
        });

    }

    private void loadContact() {
        SytarenDialogUtil.show();
        // The read runs off the UI thread; notifyLoaded then switches back with runOnUiThread,
        // since views may only be touched on that thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            String log = L.readPanicLog();
            notifyLoaded(log);
        });
    }

    private void notifyLoaded(String log) {
        // Dismissal and display happen only while mActivity is non-null; when it is null, neither
        // runs.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                SytarenDialogUtil.dismiss();
                txt_log.setText(log);
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
