/*
 * Shows a platform Dialog that lets the user browse the log directory from FileStorageManager and
 * hands a chosen file to a LogListener. The adapter holds the same list instance as logFiles.
 * Every navigation step therefore clears and refills that list in place and then calls
 * notifyDataSetChanged. Tapping a directory descends into it with a "<<Back" entry on top, tapping
 * that entry moves up one level, and tapping any other row passes the file to the listener. The
 * constructor sizes the content from the smaller screen side, builds the list and applies theme
 * drawables in that order.
 */
package net.fennora.sytaren.system.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.FileStorageManager;

public class EcShareLogDialog extends Dialog {

    /**
     * The back entry is a File built inside the directory being shown, so its parent is that
     * directory. It does not exist on disk.
     */
    private static final String BACK_ITEM_FILE_NAME = "<<Back";
    private ListView lv_which_log;
    private List<File> logFiles;
    private MyAdapter myAdapter;
    private LogListener logListener;
    private View vRoot;
    private TextView vTitle;

    public EcShareLogDialog(Context context, ViewGroup root) {
        super(context, R.style.BleBaseDialog);
        // Width and height are the smaller screen side minus 32 dp and 64 dp. For example, with a
        // 1080 px side at a density where 32 dp is 96 px, the content is 984 by 888 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(), getDialogHeight());
        setContentView(LayoutInflater.from(context)
                .inflate(net.fennora.sytaren.system.R.layout.which_log_dialog, root, false), params);
        initView();
        // This must come after initView, because onThemeChanged uses vRoot and lv_which_log, which
        // initView assigns.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    public int getDialogWidth() {
        return ScreenParams.getMin() - DimenUtil.dp2PixelSize(getContext(), 16 * 2);
    }

    public int getDialogHeight() {
        return ScreenParams.getMin() - DimenUtil.dp2PixelSize(getContext(), 32 * 2);
    }

    private void initView() {
        lv_which_log = findViewById(net.fennora.sytaren.system.R.id.lv_which_log);
        logFiles = new ArrayList<>();
        myAdapter = new MyAdapter(logFiles);
        lv_which_log.setAdapter(myAdapter);
        lv_which_log.setOnItemClickListener((parent, view, position, id) -> {
            File file = logFiles.get(position);
            if (file.isDirectory()) {
                logFiles.clear();
                logFiles.addAll(getAllLogFiles(file, true));
                myAdapter.notifyDataSetChanged();
            } else {
                // Going up means taking the parent of the directory that holds the back entry.
                // needBack is false when that level is the log root, so the root listing never
                // gets a back row. For example, from root/a/b the list becomes root/a with a back
                // row; from root/a it becomes root without one.
                if (file.getName().equals(BACK_ITEM_FILE_NAME)) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null && parentFile.exists()) {
                        File parentFile1 = parentFile.getParentFile();
                        // If either parent is missing or no longer exists, the click does nothing
                        // and the current listing stays.
                        if (parentFile1 != null && parentFile1.exists()) {
                            boolean needBack = !parentFile1.getAbsolutePath().equals(FileStorageManager.getLogDir().getAbsolutePath());
                            logFiles.clear();
                            logFiles.addAll(getAllLogFiles(parentFile1, needBack));
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any other row is a real file and goes to the listener. With no listener set,
                    // the click is ignored.
                    if (logListener != null) {
                        logListener.logFile(file);
                    }
                }
            }
        });

        // The first listing is the log root, without a back row.
        logFiles.addAll(getAllLogFiles(FileStorageManager.getLogDir(), false));
        myAdapter.notifyDataSetChanged();

        vRoot = findViewById(net.fennora.sytaren.system.R.id.v_root);
        vTitle = findViewById(net.fennora.sytaren.system.R.id.title);

        // The title colour comes from the phone theme here, not from the theme given to
        // onThemeChanged, so reapplying a theme does not recolour the title.
        Theme theme = ThemeManager.get().getPhoneTheme();
        vTitle.setTextColor(theme.color(net.fennora.sytaren.system.R.color.c_t1));
    }

    public void onThemeChanged(Theme theme) {
        vRoot.setBackground(theme.drawable(getContext(),
                net.fennora.sytaren.system.R.drawable.theme_phone_dialog_base_bg));
        lv_which_log.setSelector(theme.drawable(getContext(),
                net.fennora.sytaren.system.R.drawable.theme_phone_selector_list_item_bg));
    }

    public void setListener(LogListener listener) {
        this.logListener = listener;
    }

    private static class MyHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_size;
    }

    private class MyAdapter extends BaseAdapter {

        private final List<File> files;
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd HH:mm", Locale.ENGLISH);

        public MyAdapter(List<File> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index rather than the File; the click handler reads logFiles
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            MyHolder myHolder;
            // New row views are inflated only when the ListView has none to recycle. Their
            // TextViews are cached in a MyHolder stored as the view tag, so reused rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(net.fennora.sytaren.system.R.layout.which_log_dialog_item, parent, false);
                myHolder = new MyHolder();
                myHolder.tv_name = convertView.findViewById(net.fennora.sytaren.system.R.id.tv_name);
                myHolder.tv_time = convertView.findViewById(net.fennora.sytaren.system.R.id.tv_time);
                myHolder.tv_size = convertView.findViewById(net.fennora.sytaren.system.R.id.tv_size);
                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }

            File file = files.get(i);
            myHolder.tv_name.setText(file.getName());
            myHolder.tv_time.setText(getContext().getString(net.fennora.sytaren.system.R.string.file_last_modify_time,
                    format.format(new Date(file.lastModified()))));
            myHolder.tv_size.setText(getContext().getString(net.fennora.sytaren.system.R.string.file_size,
                    formetFileSize(file.length())));

            // Colours are reread from the phone theme on every bind, so recycled rows follow the
            // current theme.
            Theme theme = ThemeManager.get().getPhoneTheme();
            myHolder.tv_name.setTextColor(theme.color(net.fennora.sytaren.system.R.color.c_t1));
            myHolder.tv_time.setTextColor(theme.color(net.fennora.sytaren.system.R.color.c_t10));
            myHolder.tv_size.setTextColor(theme.color(net.fennora.sytaren.system.R.color.c_t10));

            return convertView;
        }
    }

    /**
     * Only entries whose length() is above 0 are kept, which drops empty files. For a directory,
     * length() has no defined value, so whether subfolders appear depends on the file system. A
     * missing or non-directory dir gives an empty list, plus the back row when hasBack is true.
     * The back row is inserted after the newest-first sort, so it always stays at index 0.
     */
    public List<File> getAllLogFiles(File dir, boolean hasBack) {
        List<File> allLogFiles = new ArrayList<>();
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.length() > 0) {
                        allLogFiles.add(f);
                    }
                }
            }
        }
        // 根据修改时间排序
        Collections.sort(allLogFiles, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));

        if (hasBack) {
            allLogFiles.add(0, new File(dir, BACK_ITEM_FILE_NAME));
        }

        return allLogFiles;
    }

    /**
     * 转换文件大小
     */
    public static String formetFileSize(Long fileSize) {
        // Units step by powers of 1024: below 1024 bytes, below 1048576, below 1073741824, and
        // above. For example, 1536 becomes "1.50 K " and 500 becomes "500.00 B ". Because "#.00"
        // needs no integer digit, 0 becomes ".00 B ". A null value returns "".
        if (fileSize == null) {
            return "";
        }

        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + " B ";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + " K ";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + " M ";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + " G ";
        }

        return fileSizeString;
    }

    public interface LogListener {
        void logFile(File file);
    }
}
