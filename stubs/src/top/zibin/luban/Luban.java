// Stand-in for Luban (top.zibin.luban): shrinks photos on a worker thread: each image larger than
// ignoreBy KB is scaled so its long side is at most 1280 px and saved as JPEG (PNG when alpha is
// kept) in the target folder; smaller or filtered-out images are passed on unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Luban() { }

    public static Builder with(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private boolean focusAlpha;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) { this.context = context; }

        public Builder load(String path) { paths.add(path); return this; }

        public Builder load(File file) { paths.add(file.getAbsolutePath()); return this; }

        public <T> Builder load(List<T> list) {
            for (T item : list) {
                if (item instanceof File) paths.add(((File) item).getAbsolutePath());
                else if (item != null) paths.add(item.toString());
            }
            return this;
        }

        public Builder ignoreBy(int sizeKb) { ignoreByKb = sizeKb; return this; }
        public Builder setFocusAlpha(boolean keepAlpha) { focusAlpha = keepAlpha; return this; }
        public Builder setTargetDir(String dir) { targetDir = dir; return this; }
        public Builder filter(CompressionPredicate predicate) { this.predicate = predicate; return this; }
        public Builder setCompressListener(OnCompressListener listener) { this.listener = listener; return this; }

        /** Compresses every loaded image; the listener hears about each one. */
        public void launch() {
            for (String path : paths) {
                if (listener != null) MAIN.post(listener::onStart);
                // Each image gets its own thread here, so callbacks may come out of order; Luban
                // works through images one by one.
                new Thread(() -> {
                    try {
                        File result = compress(path);
                        if (listener != null) MAIN.post(() -> listener.onSuccess(result));
                    } catch (Throwable e) {
                        if (listener != null) MAIN.post(() -> listener.onError(e));
                    }
                }, "luban").start();
            }
        }

        /** Compresses synchronously; returns the results in load order. */
        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            for (String path : paths) out.add(compress(path));
            return out;
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) throw new IOException("not a file: " + path);
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreByKb * 1024L) return source;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longSide;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            boolean png = focusAlpha && bitmap.hasAlpha();
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
            try (OutputStream os = new FileOutputStream(target)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
            }
            return target;
        }
    }
}
