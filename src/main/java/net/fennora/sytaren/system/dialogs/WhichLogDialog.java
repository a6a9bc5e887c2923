/*
 * Shows, in a mirror dialog container, a centred list that browses the log directory and passes a
 * picked file to a LogListener. onCreate sets the layout and calls initView, which creates
 * logFiles, hands that same list to the adapter and fills it with the log root. Navigation
 * replaces the list contents in place and calls notifyDataSetChanged: directories open with a
 * "<<Back" row on top, the back row goes up one level, and other files go to the listener.
 * onThemeChanged restyles the root, title and selector, so it needs initView to have run.
 */
package net.fennora.sytaren.system.dialogs;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.FileStorageManager;

public class WhichLogDialog extends EcMirrorDialog {

    /**
     * The back row is a File created inside the shown directory and never exists on disk, so only
     * its name and parent matter.
     */
    private static final String BACK_ITEM_FILE_NAME = "<<Back";
    private ListView lv_which_log;
    private List<File> logFiles;
    private MyAdapter myAdapter;
    private LogListener logListener;
    private View vRoot;
    private TextView vTitle;

    public WhichLogDialog(DialogContainer t) {
        super(t);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The size comes from the overridden getters: the smaller screen side minus 32 dp wide and
        // 64 dp tall. For example, with 1080 px at a density where 32 dp is 96 px, the content is
        // 984 by 888 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        setContentView(R.layout.which_log_dialog, params);
        initView();
    }

    public void initView() {
        lv_which_log = (ListView) findViewById(R.id.lv_which_log);
        logFiles = new ArrayList<>();
        myAdapter = new MyAdapter(logFiles);
        lv_which_log.setAdapter(myAdapter);
        lv_which_log.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = logFiles.get(position);
                if (file.isDirectory()) {
                    logFiles.clear();
                    logFiles.addAll(getAllLogFiles(file, true));
                    myAdapter.notifyDataSetChanged();
                } else {
                    // The back row's parent is the shown directory, so its grandparent is the
                    // level to return to. The back row is omitted only when that level is the log
                    // root, which keeps the root free of a back row.
                    if (file.getName().equals(BACK_ITEM_FILE_NAME)) {
                        File parentFile = file.getParentFile();
                        if (parentFile != null && parentFile.exists()) {
                            File parentFile1 = parentFile.getParentFile();
                            // If a parent is missing or deleted, the click leaves the list
                            // unchanged.
                            if (parentFile1 != null && parentFile1.exists()) {
                                boolean needBack = !parentFile1.getAbsolutePath().equals(FileStorageManager.getLogDir().getAbsolutePath());
                                logFiles.clear();
                                logFiles.addAll(getAllLogFiles(parentFile1, needBack));
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Regular files go to the listener. Without a listener the tap does
                        // nothing.
                        if (logListener != null) {
                            logListener.logFile(file);
                        }
                    }
                }
            }
        });

        // The initial listing is the log root with no back row.
        logFiles.addAll(getAllLogFiles(FileStorageManager.getLogDir(), false));
        myAdapter.notifyDataSetChanged();

        vRoot = findViewById(R.id.v_root);
        vTitle = (TextView) findViewById(R.id.title);
    }

    public void setListener(LogListener listener) {
        this.logListener = listener;
    }

    public interface LogListener {
        void logFile(File file);
    }

    @Override
    public int getDialogWidth() {
        return ScreenParams.getMin() - DimenUtil.dp2PixelSize(getContext(), 16 * 2);
    }

    @Override
    public int getDialogHeight() {
        return ScreenParams.getMin() - DimenUtil.dp2PixelSize(getContext(), 32 * 2);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        // Unlike the item rows, the title is coloured from the theme passed in here.
        vTitle.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        lv_which_log.setSelector(theme.drawable(getContext(),
                R.drawable.theme_phone_selector_list_item_bg));
    }

    private static class MyHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_size;
    }

    private class MyAdapter extends BaseAdapter {

        private List<File> files;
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
            // Returns the index, not the File; the click handler reads logFiles itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            MyHolder myHolder;
            if (convertView == null) {
                // Inflating with a null parent means the item root's layout attributes are not
                // turned into layout params here; the ListView supplies its own when it adds the
                // row.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.which_log_dialog_item, null);
                myHolder = new MyHolder();
                myHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                myHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                myHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }

            File file = files.get(i);
            myHolder.tv_name.setText(file.getName());
            myHolder.tv_time.setText(getContext().getString(R.string.file_last_modify_time, format.format(new Date(file.lastModified()))));
            // For the back row, length() is 0, so this shows ".00 B ", and the time shown is for 0
            // ms.
            myHolder.tv_size.setText(getContext().getString(R.string.file_size,formetFileSize(file.length())));

            // The phone theme is read on each bind, so recycled rows pick up the current colours.
            Theme theme = ThemeManager.get().getPhoneTheme();
            myHolder.tv_name.setTextColor(theme.color(R.color.C_Pop_Text_Main));
            myHolder.tv_time.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
            myHolder.tv_size.setTextColor(theme.color(R.color.C_Pop_Text_Scend));

            return convertView;
        }
    }

    /**
     * Entries with length() 0, such as empty files, are skipped. A directory's length() is not
     * defined, so subfolders appear only where the file system reports a size above 0. Sorting is
     * by lastModified, newest first. The back row is added at index 0 after sorting, so it stays
     * on top.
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
        // Units are 1024-based: B below 1024, K below 1048576, M below 1073741824, otherwise G.
        // For example, 1048576 becomes "1.00 M " and 0 becomes ".00 B ", because "#.00" needs no
        // leading digit. A null value returns "".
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
}
