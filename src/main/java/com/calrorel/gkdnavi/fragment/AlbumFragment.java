/*
 * Hosts a three-tab album (video, photo and cut video), each tab a file-manager fragment, and
 * keeps one pair of select buttons in step with whichever tab is showing. The child fragments
 * report edit-mode changes back through onModeChange, which sets the buttons' labels and
 * visibility. A shared view model's editMode value is used as a back request: it either leaves
 * edit mode or finishes the activity. Refresh flags make a tab reload its files on the next
 * resume.
 */
package com.calrorel.gkdnavi.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ReceiverUtils;
import com.calrorel.camera.FileEditModeChangeListener;
import com.calrorel.camera.novatek.filemanager.NovatekFileManagerFragment;
import com.calrorel.gkdnavi.vm.MainViewModel;
import com.example.ipcamera.application.BsdzApplication;
import com.quabetor.adapters.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.garsavex.resource.R;

public class AlbumFragment extends BaseFragment implements FileEditModeChangeListener {

    public ViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    public NovatekFileManagerFragment videoFragment;
    public NovatekFileManagerFragment cutVideoFragment;
    public NovatekFileManagerFragment photoFragment;
    public TextView selectButton;
    public TextView allSelectButton;
    public static final String ACTION_FRESH = "com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh";
    /**
     * Created with the fragment and registered in onCreateView for ACTION_FRESH broadcasts, then
     * unregistered in onDestroy.
     */
    public final FreshReceiver freshReceiver = new FreshReceiver(this);
    public MainViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_activity_local_album, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        selectButton = view.findViewById(R.id.tv_select);
        allSelectButton = view.findViewById(R.id.all_select);
        allSelectButton.setOnClickListener(this::toggleSelectAll);
        selectButton.setOnClickListener(this::toggleEditMode);
        // Pages are added in the order video, photo, cut video, so the pager index 0, 1, 2 maps to
        // those fragments in toggleEditMode and toggleSelectAll.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The null checks keep fragments that already exist when the view is rebuilt, so the same
        // instances and their listeners are reused.
        if (videoFragment == null) {
            videoFragment = NovatekFileManagerFragment.newInstance(2, 4, BsdzApplication.getApplication().getDownloadPath());
            videoFragment.setFileEditModeChangeListener(this);
        }
        pagerAdapter.addFragment(videoFragment, getString(R.string.video));
        if (photoFragment == null) {
            photoFragment = NovatekFileManagerFragment.newInstance(3, 2, BsdzApplication.getApplication().getDownloadPath());
            photoFragment.setFileEditModeChangeListener(this);
        }
        pagerAdapter.addFragment(photoFragment, getString(R.string.photo));
        if (cutVideoFragment == null) {
            cutVideoFragment = NovatekFileManagerFragment.newInstance(2, 128, BsdzApplication.getApplication().getCutVideoPath());
            cutVideoFragment.setFileEditModeChangeListener(this);
        }
        pagerAdapter.addFragment(cutVideoFragment, getString(R.string.splendid));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video),true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.photo));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.splendid));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, keeping two pages on each side of the current one means no tab is ever
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        IntentFilter freshFilter = new IntentFilter(ACTION_FRESH);
        ReceiverUtils.registerReceiver(requireActivity(), freshReceiver, freshFilter);
        viewPager.addOnPageChangeListener(new AlbumPageChangeListener(this));
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // Only a true value acts. Resetting to false stops a later true from being read as the
        // same request, and the false itself falls through doing nothing.
        viewModel.editMode.observe(getViewLifecycleOwner(), aBoolean -> {
            //处于编辑模式则退出编辑模式,否则结束Activity
            if (aBoolean) {
                if (isEditMode()){
                    setEditMode(false);
                    viewModel.editMode.setValue(false);
                }else {
                    requireActivity().finish();
                }
            }
        });
        return view;
    }

    /**
     * The label is set for the mode being entered: a tab that was editing shows "select" again,
     * and one that was not shows "cancel".
     */
    public final void toggleEditMode(View v) {
        NovatekFileManagerFragment lf = (NovatekFileManagerFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        boolean isEditMode = lf.isEditMode();
        selectButton.setText(isEditMode ? R.string.select : R.string.cancel);
        boolean newMode = !isEditMode;
        lf.setEditMode(newMode);
    }

    /**
     * Kept once for the whole album, not per tab, so it carries over when the user switches tabs.
     */
    public boolean allSelected = false;

    /**
     * Edit mode follows the flag. Selecting all turns edit mode on for the current tab, and
     * clearing the selection turns it off.
     */
    public final void toggleSelectAll(View v) {
        NovatekFileManagerFragment lf = (NovatekFileManagerFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        allSelected = !allSelected;
        lf.selectAll(allSelected);
        allSelectButton.setText(getString(allSelected ? R.string.cancel : R.string.select_all));
        lf.setEditMode(allSelected);
    }

    /**
     * While a flag is set, onResume reloads that tab's files once and then clears it, so each
     * request triggers only one reload.
     */
    public boolean needRefreshVideo = false;
    public boolean needRefreshPhoto = false;
    public boolean needRefreshCutVideo = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // and that exception is swallowed here.
        try {
            mContext.unregisterReceiver(freshReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onModeChange(boolean isEditMode) {
        selectButton.setText(isEditMode ? R.string.cancel : R.string.select);
        allSelectButton.setText(getString(allSelected ? R.string.cancel : R.string.select_all));
        if (isEditMode) {
            allSelectButton.setVisibility(View.VISIBLE);
            if (allSelected) {
                selectButton.setVisibility(View.GONE);
            } else {
                selectButton.setVisibility(View.VISIBLE);
            }
        } else {
            selectButton.setVisibility(View.VISIBLE);
            allSelectButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshVideo && videoFragment != null) {
            videoFragment.initFile();
            needRefreshVideo = false;
        }
        if (needRefreshPhoto && photoFragment != null) {
            photoFragment.initFile();
            needRefreshPhoto = false;
        }

        if (needRefreshCutVideo && cutVideoFragment != null){
            cutVideoFragment.initFile();
            needRefreshCutVideo = false;
        }
    }
    /**
     * Returns true if any of the three tabs is editing, checked photo first, then video, then cut
     * video; a tab that does not exist counts as not editing.
     */
    public boolean isEditMode(){
        if (photoFragment!=null && photoFragment.isEditMode()){
            return true;
        }
        if (videoFragment!=null && videoFragment.isEditMode()){
            return true;
        }
        return cutVideoFragment != null && cutVideoFragment.isEditMode();
    }
    /**
     * Only reaches tabs that are already editing, so passing true changes nothing; in practice it
     * takes every editing tab out of edit mode.
     */
    public void setEditMode(boolean editMode){
        if (photoFragment!=null && photoFragment.isEditMode()){
            photoFragment.setEditMode(editMode);
        }
        if (videoFragment!=null && videoFragment.isEditMode()){
            videoFragment.setEditMode(editMode);
        }
        if (cutVideoFragment!=null && cutVideoFragment.isEditMode()){
            cutVideoFragment.setEditMode(editMode);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the screen always drops every tab out of edit mode.
        if (!isVisibleToUser){
            setEditMode(false);
        }
    }
}
