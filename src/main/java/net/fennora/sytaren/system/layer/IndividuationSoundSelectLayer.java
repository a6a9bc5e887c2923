/*
 * A layer where the user picks an audio file, previews it and uploads it as Base64 into a
 * sound-effect slot. processArguments reads the allowed extensions, the byte limit and the slot
 * indices from the arguments and shows the first two in the hints. Select starts a system content
 * picker from the host Activity. processSelectedFile reads the chosen Uri on a worker thread,
 * checks its extension and size, stores the Base64 text and hands a NormalSoundEffect to the
 * adapter on the main thread. Upload sends the stored text with the slot indices and, on the
 * manager's callback, returns RESULT_OK and closes.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.entity.NormalSoundEffect;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.personalized.PersonalizedEffectCallback;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.SoundSelectAdapter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class IndividuationSoundSelectLayer extends IndividuationBaseLayer {
    /**
     * Request code passed to the host Activity's startActivityForResult when the picker is
     * launched.
     */
    public static final int REQUEST_SELECT_AUDIO = 10036;

    private ViewGroup vRoot;
    private ConstraintLayout vParaet;
    private TextView tvSelect;
    private TextView tvUpload;
    private TextView tvHint;
    private TextView tvHint1;
    private TextView tvHint2;
    private View vLine;

    private SoundSelectAdapter mSoundSelectAdapter;

    /**
     * Handed to the adapter by reference; this class never adds to it, and its size becomes the
     * selected position after a pick.
     */
    private final List<NormalSoundEffect> mSoundEffectList = new ArrayList<>();
    /**
     * Extensions without the dot, for example "mp3", filled by processArguments and matched
     * against the end of the picked file name.
     */
    private final List<String> mFormatList = new ArrayList<>();

    /**
     * Null until a picked file has been read within the size limit; the upload button does nothing
     * while it is null.
     */
    private String mSoundBase64;
    private int mSoundParentIndex;
    private int mSoundIndex;
    /**
     * Byte limit taken from the arguments; it stays 0 when the arguments or the format are
     * missing.
     */
    private int mMaxSize;

    @Override
    public String TAG() {
        return "IndividuationSoundSelectLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_individuation_sound_select;
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);

        // Gives the content view a translucent black background behind the rounded ll_root panel.
        contentView.setBackgroundColor(getResources().getColor(R.color.black_0_5));

        vParaet = contentView.findViewById(R.id.cl_parent);
        vRoot = contentView.findViewById(R.id.ll_root);
        OutlineProvider.clipRoundRect(vRoot, R.dimen.R_3);

        tvSelect = contentView.findViewById(R.id.tv_select);
        tvUpload = contentView.findViewById(R.id.tv_upload);
        tvHint = contentView.findViewById(R.id.tv_hint);
        tvHint1 = contentView.findViewById(R.id.tv_hint_1);
        tvHint2 = contentView.findViewById(R.id.tv_hint_2);
        vLine = contentView.findViewById(R.id.view_line);

        Theme theme = ThemeManager.get().getTheme(getContext());
        vRoot.setBackgroundColor(theme.color(R.color.P_List_Bg));
        tvSelect.setTextColor(theme.color(R.color.P_Text_Main));
        tvSelect.setBackgroundColor(theme.color(R.color.P_List_line));
        OutlineProvider.clipRoundRect(tvSelect, R.dimen.R_3);
        tvUpload.setTextColor(theme.color(R.color.P_Pop_Text_Focus));
        tvHint.setTextColor(theme.color(R.color.P_Text_Main));
        tvHint1.setTextColor(theme.color(R.color.P_Text_Main));
        tvHint2.setTextColor(theme.color(R.color.P_Text_Main));
        vLine.setBackgroundColor(theme.color(R.color.P_List_Line));

        View vBg = contentView.findViewById(R.id.view_bg);
        // Tapping view_bg closes the layer without setting a result.
        vBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        tvSelect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // startActivityForResult exists only on Activity, so with any other context the
                // click is ignored.
                if (getContext() instanceof Activity) {

                    if (mSoundSelectAdapter != null) {
                        // Stops any preview playback before the picker opens.
                        mSoundSelectAdapter.stopListen();
                    }

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Any MIME type is accepted here; extensions are filtered later against
                    // mFormatList.
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_SELECT_AUDIO);
                }
            }
        });

        tvUpload.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mSoundBase64 == null)
                    return;

                PersonalizedEffectManager.getInstance().uploadSoundEffect(mSoundParentIndex, mSoundIndex, mSoundBase64, new PersonalizedEffectCallback() {
                    @Override
                    public void onHandleEffectResult() {
                        // RESULT_OK makes IndividuationSoundLayer.onLayerResult reload its list.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

        // Posted so it runs after layout, when vParaet has a real height; ll_root is capped at 80%
        // of it, so a 1000 px parent allows at most 800 px.
        vRoot.post(() -> {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(vParaet);
            constraintSet.constrainMaxHeight(R.id.ll_root, (int) (vParaet.getHeight() * 0.8));
            constraintSet.applyTo(vParaet);
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the notifyDataSetChanged after a pick redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        mSoundSelectAdapter = new SoundSelectAdapter(getContext(), mSoundEffectList);
        recyclerView.setAdapter(mSoundSelectAdapter);

        // Runs last because it writes to tvHint1 and tvHint2, which are looked up above.
        processArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops preview playback so it does not outlive the layer.
        if (mSoundSelectAdapter != null) {
            mSoundSelectAdapter.stopListen();
        }
    }

    @Override
    public boolean goneTop() {
        return false;
    }

    /**
     * Takes the picker result Intent; a result with no Uri is ignored. The file is read off the
     * main thread, and the adapter is updated back on the main thread.
     */
    public void processSelectedFile(Intent data) {

        final Uri selectedAudioUri = data.getData();
        if (selectedAudioUri == null)
            return;

        L.d(TAG(), "processSelectedFile data = " + selectedAudioUri);

        CBThreadPoolExecutor.runOnSubThread(() -> {
            final NormalSoundEffect normalSoundEffect = getSelectedFileBase64(selectedAudioUri);

            CBThreadPoolExecutor.runOnMainThread(() -> {
                // Null means the name, format, size or read step failed; the format and size
                // failures have already shown a toast.
                if (normalSoundEffect == null) {
                    return;
                }

                if (mSoundSelectAdapter == null)
                    return;

                mSoundSelectAdapter.setNormalSoundEffect(normalSoundEffect);
                // Points the selection at the index equal to the shared list's size, one past its
                // last entry.
                mSoundSelectAdapter.setSelectPosition(mSoundEffectList.size());
                mSoundSelectAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Returns a preview effect for the Uri, or null on any failure, and also stores the file's
     * Base64 text in mSoundBase64. The name comes from the resolver's display name, with the last
     * path segment as a fallback.
     */
    private NormalSoundEffect getSelectedFileBase64(Uri selectedFileUri) {

        String fileName = queryDisplayName(selectedFileUri);
        if (fileName == null) {
            fileName = getFileNameFromFileUri(selectedFileUri);
        }
        //未获取到选中文件名称
        if (fileName == null) {
            return null;
        }

        //文件格式不支持
        boolean isContain = false;
        // Matching is a case-sensitive suffix test on the name; for example, "ring.mp3" passes
        // when mFormatList holds "mp3".
        for (String format : mFormatList) {
            if (fileName.endsWith(format)) {
                isContain = true;
                break;
            }
        }

        if (!isContain) {
            MToast.show("格式不支持");
            return null;
        }

        InputStream inputStream = null;
        long begin = System.currentTimeMillis();
        NormalSoundEffect normalSoundEffect;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            inputStream = getContext().getContentResolver().openInputStream(selectedFileUri);
            if (inputStream == null) {
                L.e(TAG(), "inputStream is null");
                return null;
            }
            int len;
            byte[] buffer = new byte[1024];
            // The limit is checked after each chunk, so reading stops early. With maxSize 512000
            // and full 1024-byte reads, 500 chunks reach exactly 512000 and pass, and the 501st
            // makes 513024 and aborts.
            while ((len = inputStream.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
                if (bo.size() > mMaxSize) {
                    MToast.show("文件过大");
                    return null;
                }
            }
            L.d(TAG(), "processSelectedFile size = " + bo.size());
            // NO_WRAP keeps the Base64 text free of line breaks.
            mSoundBase64 = Base64.encodeToString(bo.toByteArray(), Base64.NO_WRAP);

            normalSoundEffect = new NormalSoundEffect(1);
            normalSoundEffect.setName(fileName);
            normalSoundEffect.setUri(selectedFileUri);
            return normalSoundEffect;
        } catch (Exception e) {
            L.e(TAG(), e);
        } finally {
            // Closed on every path, including the early returns for an oversized file.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    L.e(TAG(), e);
                }
            }
            L.d(TAG(), "read file cost: " + (System.currentTimeMillis() - begin));
        }

        return null;
    }

    private static String getFileNameFromFileUri(Uri selectedFileUri) {
        String uriPath = selectedFileUri.getPath();
        if (uriPath != null) {
            // Takes the text after the last '/' of the URI path. For content URIs this may be a
            // document id, so it is used only when the resolver gives no display name.
            return uriPath.substring(uriPath.lastIndexOf('/') + 1);
        }
        return null;
    }

    /**
     * Asks the content resolver for the display name in the first row. Returns null when the query
     * gives no cursor, no rows or no such column, or when it throws.
     */
    private String queryDisplayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) {
                    return cursor.getString(idx);
                }
            }
        } catch (Exception e) {
            L.e(TAG(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 读取格式限制与 maxSize 最大大小限制。
     */
    private void processArguments() {
        Bundle arg = getArguments();
        try {
            if (arg == null) {
                return;
            }
            String format = arg.getString("format");
            if (format == null) {
                return;
            }

            mFormatList.clear();

            // Each ';' part keeps only the text after its last '.', so "*.mp3;*.wav" gives
            // mFormatList [mp3, wav] and the hint text "mp3/wav".
            String[] soundFormatArray = format.split(";");

            StringBuilder sb = new StringBuilder();
            for (String soundFormat : soundFormatArray) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("/");
                }

                String name = soundFormat.substring(soundFormat.lastIndexOf('.') + 1);
                sb.append(name);

                mFormatList.add(name);
            }

            mMaxSize = arg.getInt("maxSize");

            // Whole kilobytes for the hint, rounded down: 512000 bytes shows 500.
            int kb = mMaxSize / 1024;

            mSoundParentIndex = arg.getInt("parentIndex");
            mSoundIndex = arg.getInt("index");

            tvHint1.setText(String.format(getContext().getString(R.string.ringtone_hint_1), sb));
            tvHint2.setText(String.format(getContext().getString(R.string.ringtone_hint_2), kb));

        } catch (Exception e) {
            // Any exception while reading the arguments or setting the hints shows a toast and
            // closes the layer.
            L.e(TAG(), e);
            MToast.show("音频格式错误");
            finishSafely();
        }
    }
}
