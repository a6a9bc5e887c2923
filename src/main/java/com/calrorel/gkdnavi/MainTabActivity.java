package com.calrorel.gkdnavi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.calrorel.camera.DeviceUpgradeActivity;
import com.calrorel.camera.dialog.PrivacyPolicyDialog;
import com.calrorel.gkdnavi.fragment.AlbumFragment;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.fragment.SimpleApplicationFragment;
import com.calrorel.gkdnavi.question.ReportTypeActivity;
import com.calrorel.gkdnavi.vm.MainViewModel;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.quabetor.adapters.SectionsPagerAdapter;

/**
 * The dashcam hub the main app opens: three tabs, the local album, the camera ("App") tab that
 * finds and opens the camera, and "mine" (firmware update, reporting a problem, privacy policy,
 * user agreement, app version). The first visit asks for the privacy policy, then for the
 * permissions the camera tab needs.
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public ViewPager mViewPager;
    public RadioGroup mRgTab;
    public RadioButton mRbAblum;
    public RadioButton mRbApp;
    public RadioButton mRbMine;
    public SectionsPagerAdapter mPagerAdapter;
    public MainViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_main_tab);
        init();
        initView();
        // Declining closes the hub. Agreeing asks for the permissions, and the answers are not
        // used here.
        PrivacyPolicyDialog.checkPolicyDialog(this, new PrivacyPolicyDialog.Callback() {
            @Override
            public void agree() {
                BsdzApplication.getInstance().initPermission(MainTabActivity.this, deniedPermissions -> {
                });
            }

            @Override
            public void disagree() {
                finish();
            }
        });
    }

    @Override
    public void init() {
        super.init();
        // Scoped to this activity, so every fragment that asks through the activity gets the same
        // instance.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRbAblum = (RadioButton) findViewById(R.id.rb_album);
        mRbApp = (RadioButton) findViewById(R.id.rb_app);
        mRbMine = (RadioButton) findViewById(R.id.rb_mine);
        mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(new AlbumFragment(), getString(R.string.album));
        mPagerAdapter.addFragment(new SimpleApplicationFragment(), getString(R.string.app));
        mPagerAdapter.addFragment(new MineFragment(), getString(R.string.mine));
        // A limit of 2 keeps all three tab fragments alive, so switching tabs never destroys one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // The listener is set before the check below, so that check moves the pager to page 1 at
        // start.
        mRgTab.setOnCheckedChangeListener(this);
        // The camera tab is where a visit usually starts.
        mRbApp.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_album) {
            // false switches pages without the scroll animation.
            mViewPager.setCurrentItem(0, false);
        } else if (checkedId == R.id.rb_app) {
            mViewPager.setCurrentItem(1, false);
        } else if (checkedId == R.id.rb_mine) {
            mViewPager.setCurrentItem(2, false);
        }
    }

    /**
     * On the album tab, back first leaves the album's edit mode (AlbumFragment observes the
     * request); elsewhere it closes the hub.
     */
    @Override
    public void goBack() {
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            // On the album tab, back never closes the hub here; it only posts true to editMode.
            viewModel.editMode.setValue(true);
        } else {
            finish();
        }
    }

    /**
     * The "mine" tab.
     */
    public static class MineFragment extends BaseFragment implements View.OnClickListener {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bsdz_fragment_mine, container, false);
            view.findViewById(R.id.rl_device_upgrade).setOnClickListener(this);
            view.findViewById(R.id.rl_report).setOnClickListener(this);
            view.findViewById(R.id.rl_privacy).setOnClickListener(this);
            view.findViewById(R.id.rl_user_agreement).setOnClickListener(this);
            view.findViewById(R.id.rl_version).setOnClickListener(this);
            TextView version = (TextView) view.findViewById(R.id.tv_version);
            try {
                // A missing version name leaves the field empty instead of failing the tab.
                version.setText(requireContext().getPackageManager()
                        .getPackageInfo(requireContext().getPackageName(), 0).versionName);
            } catch (Exception e) {
                version.setText("");
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_device_upgrade) {
                startActivity(new Intent(requireContext(), DeviceUpgradeActivity.class));
            } else if (id == R.id.rl_report) {
                startActivity(new Intent(requireContext(), ReportTypeActivity.class));
            } else if (id == R.id.rl_privacy) {
                startActivity(new Intent(requireContext(), PrivacyActivity.class));
            } else if (id == R.id.rl_user_agreement) {
                startActivity(new Intent(requireContext(), UserAgreementActivity.class));
            } else if (id == R.id.rl_version) {
                new CheckVersionTask(requireActivity(), true).execute();
            }
        }
    }
}
