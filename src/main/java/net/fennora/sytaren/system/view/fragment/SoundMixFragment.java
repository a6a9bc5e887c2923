/*
 * Displays the log and current audio routing held by the SoundMixTrack instance from getInstance.
 * The log text is filled once, then replaced whenever the track's listener reports a new value,
 * and a clear button resets the track and empties the view. The listener is registered in
 * onViewCreated and removed in onDestroyView, so those two must stay paired.
 */
package net.fennora.sytaren.system.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.R;

public class SoundMixFragment extends BaseFragment {
  private TextView txt_log;

  public static SoundMixFragment newInstance() {
    return new SoundMixFragment();
  }

  @Override
  public String getSelfTag() {
    return "SoundMixFragment";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.sound_mix_fragment, container, false);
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
    txt_log = rootView.findViewById(R.id.txt_log);
    TextView txt_current_strategy = rootView.findViewById(R.id.txt_current_strategy);
    // Both the initial fill and listener updates go through post, so setText runs on the view's UI
    // thread whichever thread the listener is called from.
    txt_log.post(() -> txt_log.setText(SoundMixTrack.getInstance().getAllLog()));
    SoundMixTrack.getInstance().setListener(value -> {
      txt_log.post(() -> txt_log.setText(value));
    });
    // The strategy text is built once from the flags at view creation and is not refreshed; each
    // flag picks one of two labels, and the third line appears only when both the music flag and
    // the auto-change-over-Bluetooth flag are true.
    boolean musicFlag = SoundMixTrack.getInstance().getMusicFlag();
    boolean ttsFlag = SoundMixTrack.getInstance().getTTsFlag();
    txt_current_strategy.setText("媒体:" + (musicFlag ? "互联" : "手机") +"\n"
        + "播报:" + (ttsFlag ? "互联" : "手机") +"\n"
        + (musicFlag && (SoundMixTrack.getInstance().getAutoChangeMusicOverBluetoothFlag()) ? "媒体自动切蓝牙" : "")
        +"\n"
    );
    Button btn_clear = rootView.findViewById(R.id.btn_clear_log);
    btn_clear.setOnClickListener(v -> {
      SoundMixTrack.getInstance().reset();
      txt_log.setText("");
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the listener stops the track from posting further updates into this destroyed
    // view's TextView.
    SoundMixTrack.getInstance().setListener(null);
  }
}
