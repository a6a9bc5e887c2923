/*
 * Shows one image, named by a path argument, in a PhotoView. The image loads once, only when the
 * page is visible and its view exists; whichever of onCreateView or setUserVisibleHint sees both
 * conditions performs the load. A tap toggles the frame of the host browse activity. When
 * setAdapter supplied the pager adapter and path list and the host is PictureBrowseActivity, a
 * long press offers to delete the file and update the media store, the list and the pager.
 */
package com.quabetor.imagebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.calrorel.camera.FilePathBuilder;
import com.calrorel.gkdnavi.utils.imageloader.ImageLoaderUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import app.intent.extra.IntentFactory;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Location: com.quabetor.imagebrowse
 */

public class ImageFragment extends Fragment {

    /**
     * Set from the "image" argument in onCreate, and null when no arguments were given.
     */
    public String currentPath;
    public PhotoView photoView;
    public PagerAdapter pagerAdapter;
    /**
     * This is the same list the adapter pages over, so removing a path here also shrinks the
     * adapter's count.
     */
    public List<String> imagePaths;
    public AlertDialog deleteDialog;
    /**
     * These flags gate the one-time load: userVisible mirrors the last visibility hint,
     * viewCreated becomes true after onCreateView, and loaded prevents a second load.
     */
    public boolean userVisible;
    public boolean loaded = false;
    public boolean viewCreated = false;

    public static ImageFragment newInstance(String path) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putString("image", path);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentPath = getArguments().getString("image");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_fragment_image, container, false);
        photoView = view.findViewById(R.id.image);

        // A tap toggles the frame only for the two known browse activities; other hosts ignore it.
        photoView.setOnViewTapListener((view1, x, y) -> {
            Log.e("bbbb", "cccccccccccccccccc");
            FragmentActivity activity = getActivity();
            if (activity instanceof PictureBrowseActivity) {
                ((PictureBrowseActivity) activity).toggleFrame();
            } else if (activity instanceof RemotePictureBrowseActivity) {
                ((RemotePictureBrowseActivity) activity).toggleFrame();
            }
        });

        // The long-press delete is installed only if setAdapter was called before the view was
        // created.
        if (imagePaths != null && pagerAdapter != null && getActivity() instanceof PictureBrowseActivity) {
            photoView.setOnLongClickListener(view1 -> {
                // In host mode 2 no dialog is shown, but the long press is still consumed.
                if (getActivity() instanceof PictureBrowseActivity && ((PictureBrowseActivity) getActivity()).getCurrentMode() == 2) {

                } else {
                    deleteDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.wheter_delete_file)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // If the file is missing or the delete fails, the list, media
                                // store and pager stay unchanged.
                                File file = new File(currentPath);
                                if (file.exists()) {
                                    boolean deleted = file.delete();
                                    if (deleted) {
                                        // The where clause targets the media store row whose DATA
                                        // column equals the path, so the gallery index drops the
                                        // deleted image.
                                        String where = FilePathBuilder.appendPair(new StringBuilder(MediaStore.Images.ImageColumns.DATA + "='"), currentPath, "'");
                                        getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
                                        imagePaths.remove(currentPath);
                                        // If images remain, the pager rebuilds its pages, because
                                        // the adapter's getItemPosition returns POSITION_NONE. If
                                        // none remain, the activity finishes with RESULT_OK.
                                        if (!imagePaths.isEmpty()) {
                                            pagerAdapter.notifyDataSetChanged();
                                        } else {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }

                                        // A broadcast limited to this app's package, with isVideo
                                        // set to false, tells the album screen to refresh.
                                        Intent actionIntent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", false);
                                        actionIntent.setPackage(BsdzApplication.getApplication().getPackageName());
                                        BsdzApplication.getAppContext().sendBroadcast(actionIntent);
                                    }

                                }
                            }).setNegativeButton(R.string.cancel, null)
                            .create();

                    deleteDialog.show();
                }
                // Returning true consumes the long press in every branch.
                return true;
            });
        }

        viewCreated = true;

        // The view exists now, so the image loads here if the page was already visible.
        if (userVisible && !loaded) {
            ImageLoaderUtil.getInstance().loadImage(getContext(), currentPath, R.drawable.bsdz_default_image_holder, photoView);
            loaded = true;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open dialog along with the view, so the dialog does not outlive the window it
        // belongs to.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be called before the view is created, or the long-press delete is not installed.
     */
    public void setAdapter(PagerAdapter pagerAdapter, List<String> paths) {
        this.pagerAdapter = pagerAdapter;
        this.imagePaths = paths;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Loads only when the page is visible, not yet loaded and its view exists. Before
        // onCreateView, the load waits for that method.
        if (isVisibleToUser && !loaded && viewCreated) {
            ImageLoaderUtil.getInstance().loadImage(getContext(), currentPath, R.drawable.bsdz_default_image_holder, photoView);
            loaded = true;
        }
    }
}
