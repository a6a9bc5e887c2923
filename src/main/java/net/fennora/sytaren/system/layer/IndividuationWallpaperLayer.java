/*
 * Shows a list of wallpaper slots fetched from PersonalizedEffectManager and lets the user select,
 * delete or replace each one. onCreate shows a loading dialog and calls getWallpaperData, whose
 * callback parses the JSON reply with Gson and rebuilds one inflated item per slot inside vRoot.
 * Select and delete go back to the manager and refetch when it reports a result. Modify checks the
 * image-read permission, configures the picker and opens a selection layer; the crop engine then
 * pushes IndividuationWallpaperCropLayer, and a RESULT_OK from that crop request triggers another
 * refetch. mIndex, mMaxSize and mInstImage carry state from the last render and the last modify
 * click into the crop step.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.FileDirMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.entity.WallpaperInfo;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.personalized.PersonalizedEffectCallback;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.system.GlideEngine;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Base64ImageUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenUtils;

public class IndividuationWallpaperLayer extends IndividuationBaseLayer {

    /**
     * Request codes passed to startForResult; only REQUEST_CODE_CROP is acted on in onLayerResult.
     */
    private final static int REQUEST_CODE_SELECT = 1;
    private final static int REQUEST_CODE_CROP = 2;
    /**
     * Container that showWallpaper clears and refills with one item view per wallpaper entry.
     */
    private ViewGroup vRoot;
    /**
     * Slot index of the last modify click, read later by the crop engine and passed to the crop
     * layer as "index".
     */
    private int mIndex;
    /**
     * Max size from the last parsed WallpaperInfo, forwarded to the crop layer as "maxSize".
     */
    private int mMaxSize;
    /**
     * Base64 image from the last reply; its decoded size sets the aspect ratio of every item, and
     * it is handed to PersonalizedEffectManager before cropping.
     */
    private String mInstImage;

    @Override
    public String TAG() {
        return "IndividuationWallpaperLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_individuation_wallpaper;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        vRoot = view.findViewById(R.id.ll_root);
        // The loading dialog is dismissed only inside the getWallpaperData callback, so it stays
        // up until the manager answers.
        SytarenDialogUtil.show();
        getWallpaperData();
    }

    //获取仪表盘图片列表数据
    private void getWallpaperData() {
        // The same query is reused after select, delete and a successful crop, so each change is
        // shown by redrawing from the manager's reply.
        PersonalizedEffectManager.getInstance().getWallpaperList(new PersonalizedEffectCallback() {
            @Override
            public void onQueryEffectList(String ret) {
                L.d(TAG(), "getWallpaperData() ret: " + Thread.currentThread().getName());
                SytarenDialogUtil.dismiss();
                showWallpaper(ret);
            }
        });
    }

    /**
     * Rebuilds the whole list from the JSON reply; an exception while building is logged and
     * leaves whatever item views were already added.
     */
    private void showWallpaper(String ret) {
        try {
            // An empty reply returns before removeAllViews, so the previous list stays on screen.
            if (TextUtils.isEmpty(ret)) {
                return;
            }
            // Clearing happens before parsing, so a reply that fails to parse or carries a bad
            // inst image leaves the container empty.
            vRoot.removeAllViews();
            Theme theme = ThemeManager.get().getTheme(getContext());
            WallpaperInfo wallpaperInfo = parseWallpaperInfo(ret);
            if (wallpaperInfo == null) {
                return;
            }
            // Width and height stay 0 when the image is missing or fails to decode, which routes
            // into the toast-and-return branch below.
            int imageWidth = 0;
            int imageHeight = 0;
            mInstImage = wallpaperInfo.getInstImage();
            if (!TextUtils.isEmpty(mInstImage)) {
                Bitmap instBitmap = Base64ImageUtils.base64ToBitmap(mInstImage);
                if (instBitmap != null) {
                    imageWidth = instBitmap.getWidth();
                    imageHeight = instBitmap.getHeight();
                }
            }

            // Both dimensions must be positive because they become the item aspect ratio; for
            // example a 1920x720 image gives the ratio string "H,1920:720".
            if (imageWidth > 0 && imageHeight > 0) {
                L.d(TAG(), "imageWidth: " + imageWidth + " imageHeight: " + imageHeight);
            } else {
                MToast.showPhone("仪表图片异常");
                return;
            }

            mMaxSize = wallpaperInfo.getMaxSize();
            int selectIndex = wallpaperInfo.getSelectIndex();
            List<WallpaperInfo.WallpaperItem> list = wallpaperInfo.getList();
            // Each item's listeners capture its own index and the selectIndex of this render; the
            // selection shown changes only when a refetch redraws the list.
            for (WallpaperInfo.WallpaperItem info : list) {
                boolean modifiable = info.isModifiable();
                boolean exist = info.isExist();
                int index = info.getIndex();
                // Inflated against vRoot without attaching so vRoot's layout params are applied,
                // then added explicitly.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_individuation_wallpaper, vRoot, false);
                vRoot.addView(view);
                ConstraintLayout layout = (ConstraintLayout) view;
                ConstraintSet set = new ConstraintSet();
                set.clone(layout);
                // The "H," prefix makes ConstraintLayout derive the height from the width: an
                // image box 600 wide with ratio 1920:720 gets height 600*720/1920 = 225.
                set.setDimensionRatio(R.id.cl_image_root, "H," + imageWidth + ":" + imageHeight);
                set.applyTo(layout);
                OutlineProvider.clipRoundRect(view.findViewById(R.id.cl_image_root), R.dimen.r_3);
                TextView tv_wallpaper_title = view.findViewById(R.id.tv_wallpaper_title);
                ImageView iv_wallpaper = view.findViewById(R.id.iv_wallpaper);
                ImageView iv_wallpaper_on = view.findViewById(R.id.iv_wallpaper_on);
                ImageView iv_select_rect = view.findViewById(R.id.iv_select_rect);
                ImageView iv_select_icon = view.findViewById(R.id.iv_select_icon);
                TextView tv_wallpaper_modify = view.findViewById(R.id.tv_wallpaper_modify);
                TextView tv_wallpaper_delete = view.findViewById(R.id.tv_wallpaper_delete);
                TextView tv_wallpaper_select = view.findViewById(R.id.tv_wallpaper_select);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // Stroke-only rectangle, 4dp wide in the theme button color, drawn over the item
                // as its selection frame.
                gradientDrawable.setStroke(ScreenUtils.dp2px(getContext(), 4), theme.color(R.color.P_Button_Bg));
                iv_select_rect.setImageDrawable(gradientDrawable);
                // The frame and the check icon both show only for the entry whose index equals
                // selectIndex.
                iv_select_rect.setVisibility(selectIndex == index ? View.VISIBLE : View.GONE);
                iv_select_icon.setImageResource(R.drawable.ic_wallpaper_select);
                iv_select_icon.setVisibility(selectIndex == index ? View.VISIBLE : View.GONE);

                tv_wallpaper_title.setTextColor(theme.color(R.color.P_Text_main));
                tv_wallpaper_title.setText(info.getName());

                String preview = info.getPreview();
                OutlineProvider.clipRoundRect(iv_wallpaper, R.dimen.r_3);
                // Entries that do not exist get a placeholder color and image with select and
                // delete disabled; modify is left enabled so an empty slot can still be filled.
                if (exist) {
                    iv_wallpaper.setImageBitmap(Base64ImageUtils.base64ToBitmap(preview));
                    iv_wallpaper_on.setVisibility(View.GONE);
                    tv_wallpaper_select.setEnabled(true);
                    tv_wallpaper_delete.setEnabled(true);
                } else {
                    iv_wallpaper.setImageDrawable(new ColorDrawable(theme.color(R.color.P_List_Line)));
                    iv_wallpaper_on.setVisibility(View.VISIBLE);
                    iv_wallpaper_on.setImageResource(R.drawable.bg_img_not_loaded);
                    tv_wallpaper_select.setEnabled(false);
                    tv_wallpaper_delete.setEnabled(false);
                }

                int disabledColor = theme.color(R.color.P_Button_Down);
                int pressedColor = theme.color(R.color.P_Button_Down);
                int normalColor = theme.color(R.color.P_Button_Bg);
                // ColorStateList takes the first spec that matches, so disabled wins over pressed,
                // and the empty spec last matches every other state.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                };
                // Disabled and pressed share one color; the normal state uses the button
                // background color.
                int[] color = new int[]{disabledColor, pressedColor, normalColor};
                ColorStateList csl = new ColorStateList(states, color);

                tv_wallpaper_select.setText(selectIndex == index ? R.string.wallpaper_selected : R.string.wallpaper_select);
                tv_wallpaper_select.setTextColor(csl);
                tv_wallpaper_select.setBackgroundColor(theme.color(R.color.C_SpecialButton_Bg6));
                OutlineProvider.clipRoundRectByHeight(tv_wallpaper_select);
                tv_wallpaper_select.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Clicking the entry that was selected at render time does nothing.
                        if (selectIndex != index) {
                            PersonalizedEffectManager.getInstance().selectWallpaper(index, new PersonalizedEffectCallback() {
                                @Override
                                public void onHandleEffectResult() {
                                    getWallpaperData();
                                }
                            });
                        }
                    }
                });
                // Delete and modify buttons appear only on modifiable entries.
                tv_wallpaper_delete.setVisibility(modifiable ? View.VISIBLE : View.GONE);
                tv_wallpaper_delete.setTextColor(csl);
                tv_wallpaper_delete.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The entry in use cannot be deleted; the check uses the selection
                        // captured when this item was built.
                        if (selectIndex == index) {
                            MToast.showPhone(R.string.cannot_delete_use);
                        } else {
                            deleteWallpaper(index);
                        }
                    }
                });

                tv_wallpaper_modify.setVisibility(modifiable ? View.VISIBLE : View.GONE);
                tv_wallpaper_modify.setTextColor(csl);
                tv_wallpaper_modify.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Stored before the asynchronous permission check because the crop engine
                        // reads mIndex later, after the picker returns.
                        mIndex = index;
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_IMAGES, onAllow -> {
                            if (onAllow) {
                                // The picker opens only when permission is granted; a denial does
                                // nothing.
                                toSelectView();
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            L.e(TAG(), e);
        }
    }

    //解析仪表图片参数
    private WallpaperInfo parseWallpaperInfo(String ret) {
        // Malformed JSON is logged and mapped to null, which showWallpaper treats as nothing to
        // show.
        try {
            Gson gson = new Gson();
            WallpaperInfo wallpaperInfo = gson.fromJson(ret, WallpaperInfo.class);
            return wallpaperInfo;
        } catch (Exception e) {
            L.e(TAG(), e);
            return null;
        }
    }

    /**
     * Asks for confirmation first; only the enter button calls deleteWallpaper on the manager,
     * whose result callback refetches the list.
     */
    private void deleteWallpaper(int index) {
        MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        // If the factory yields no dialog, nothing is shown and nothing is deleted.
        if (dialog != null) {
            dialog.setCancelable(true);
            // Back dismisses the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(null);
            dialog.setContent(R.string.delete_confirm_text);
            dialog.setEnterText(R.string.wallpaper_delete);
            dialog.setCancelText(R.string.easy_conn_dialog_cancel);
            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {

                @Override
                public void onEnterClick() {
                    PersonalizedEffectManager.getInstance().deleteWallpaper(index, new PersonalizedEffectCallback() {
                        @Override
                        public void onHandleEffectResult() {
                            getWallpaperData();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Configures the PictureSelector builder and the shared selector style, then pushes
     * IndividuationWallpaperSelectLayer on the phone layer stack.
     */
    private void toSelectView() {
        PictureSelector.create(getContext())
                .openGallery(SelectMimeType.ofImage()) // 选择图片 .ofAll()--全部、ofImage()--图片、ofVideo()--视频、ofAudio()--音频
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(1)
                .isDisplayCamera(false)
                .isPreviewImage(false)
                .isDirectReturnSingle(true)
                .setCropEngine(new ImageFileCropEngine());

        // The style is changed on the shared SelectorProviders config, which
        // IndividuationWallpaperSelectLayer resets in its onDestroy.
        PictureSelectorStyle selectorStyle = SelectorProviders.getInstance().getSelectorConfig().selectorStyle;
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideTitleBar(true);
        selectorStyle.setTitleBarStyle(titleBarStyle);
        SelectMainStyle selectMainStyle = selectorStyle.getSelectMainStyle();
        selectMainStyle.setMainListBackgroundColor(ThemeManager.get().getTheme(getContext()).color(R.color.C_Scend_bg));
        selectorStyle.setSelectMainStyle(selectMainStyle);

        // Without a phone layer manager no layer opens and the click has no effect.
        LayerManagerImpl mobileImpl = LayerManager.get().getPhoneImpl();
        if (mobileImpl != null) {
            mobileImpl.startForResult(new IndividuationWallpaperSelectLayer(), REQUEST_CODE_SELECT);
        }
    }

    /**
     * Instead of starting an external crop screen, this engine opens
     * IndividuationWallpaperCropLayer inside the phone layer stack. The library calls the Fragment
     * overload, which hands the picked picture to the Context overload.
     */
    private class ImageFileCropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            // Wraps the single source Uri as a one-item LocalMedia list so both entry points share
            // the Context overload.
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(LocalMedia.generateLocalMedia(fragment.requireContext(), srcUri.toString()));
            onStartCrop(fragment.requireContext(), result);
        }

        public void onStartCrop(Context context, ArrayList<LocalMedia> result) {
            LayerManagerImpl mobileImpl = LayerManager.get().getPhoneImpl();
            // The crop aborts with a log if the phone layer stack is missing or nothing was
            // picked.
            if (mobileImpl == null) {
                L.e(TAG(), "onStartCrop getPhoneImpl is NULL");
                return;
            }

            if (result == null || result.isEmpty()) {
                L.e(TAG(), "onStartCrop result is empty");
                return;
            }

            L.d(TAG(), "onStartCrop");

            Bundle bundle = new Bundle();
            // Only the first picked item is cropped.
            String path = result.get(0).getAvailablePath();
            // Content URIs are parsed as they are; plain paths are turned into file URIs.
            Uri inputUri = PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
            bundle.putParcelable("com.yalantis.ucrop.InputUri", inputUri);

            // The output goes to a new .jpg file with the CROP_ prefix in the directory returned
            // by FileDirMap.
            String fileName = DateUtils.getCreateFileName("CROP_") + ".jpg";
            File dir = new File(FileDirMap.getFileDirPath(context, 1));
            File file = new File(dir.getAbsolutePath(), fileName);
            Uri outputUri = Uri.fromFile(file);
            bundle.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);

            // The inst image from the last render travels through the manager singleton, while
            // index and max size travel in the bundle.
            PersonalizedEffectManager.getInstance().setInstImageString(mInstImage);
            bundle.putInt("index", mIndex);
            bundle.putInt("maxSize", mMaxSize);

            // The crop layer's result comes back to onLayerResult under REQUEST_CODE_CROP.
            mobileImpl.startForResult(new IndividuationWallpaperCropLayer(), bundle, REQUEST_CODE_CROP);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        // Only a RESULT_OK crop refreshes the list; select results and canceled crops are ignored.
        if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                getWallpaperData();
            }
        }
    }
}
