/*
 * Supplies image streams to Universal Image Loader by choosing a reader from the URI scheme. Known
 * schemes go to the base class readers. A bare path that exists is either streamed directly when
 * its extension marks it as an image, or treated as media: FFmpegMediaMetadataRetriever grabs a
 * scaled frame, which is returned as JPEG bytes. If that fails, the file is decoded with
 * BitmapFactory and returned as PNG bytes. Paths that do not exist go to getStreamFromOtherSource.
 */
package com.calrorel.gkdnavi.thumbload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.garsavex.medialib.FFmpegMediaMetadataRetriever;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class FFmpegImageLoader extends BaseImageDownloader {


    /**
     * 上下文
     */
    protected Context context;
    /**
     * Default value for base ImageLoader
     * {@value}.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;
    /**
     * Default value for base ImageLoader
     * {@value}.
     */
    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    /**
     * Default value for base ImageLoader
     * {@value}.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    /**
     * Default value for base ImageLoader
     * {@value}.
     */
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    protected static final String CONTENT_CONTACTS_URI_PREFIX = "content://com.android.contacts/";
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * 连接超时时间
     */
    protected int connectTimeout;
    /**
     * 读取超时时间
     */
    protected int readTimeout;

    /**
     * Uses the base class default timeouts.
     */
    public FFmpegImageLoader(Context context) {
        super(context);
    }

    /**
     * Both timeouts are in milliseconds and are handed to the base class, which applies them to
     * HTTP requests.
     */
    public FFmpegImageLoader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /**
     * 将Bitmap转换位InputStream
     */
    public InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(  );
        bitmap.compress( Bitmap.CompressFormat.PNG,100,outputStream );
        byte[] bytes=outputStream.toByteArray();
        InputStream inputStream=null;
        try { outputStream.close(); } catch (Exception e) { e.printStackTrace(); }
        inputStream=new ByteArrayInputStream( bytes );
        return inputStream;
    }

    /**
     * 输入图片url地址，获取InputStream
     *
     * @param imageUri A URI (usually from Scheme#FILE or Scheme#CONTENT)
     * @param extra    Auxiliary object which was passed to ImageDownloader.downloadStream(java.lang.String, java.lang.Object) DisplayImageOptions.extraForDownloader(Object)};
     *                 can be null
     * @return InputStream
     * @throws IOException
     */
    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // Scheme.ofUri matches the URI prefix, so a plain path such as "/sdcard/a.mp4" falls into
        // UNKNOWN.
        switch (ImageDownloader.Scheme.ofUri(imageUri)) {        //网络获取：
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, extra);
            case FILE:
                return getStreamFromFile(imageUri, extra);
            case CONTENT:
                return getStreamFromContent(imageUri, extra);
            case ASSETS:
                return getStreamFromAssets(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            case UNKNOWN:
            default:
                File imageFile = new File(imageUri);

                if (imageFile.exists()) {
                    // The extension check ignores case, so "/sdcard/a.JPG" is streamed as a file,
                    // while "clip.mp4" goes to frame extraction.
                    if (isImageFile(imageUri)) {
                        // That image file. So retrieve the stream of it:
                        BufferedInputStream imageStream = new BufferedInputStream(
                                new FileInputStream(imageFile), FFmpegImageLoader.BUFFER_SIZE);
                        // ContentLengthInputStream carries the file size so the loader knows how
                        // many bytes to expect.
                        return new ContentLengthInputStream(imageStream, (int) imageFile.length());
                    } else {
                        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                        try {
                            // A source FFmpeg cannot open throws here and lands in the catch
                            // below, which tries plain bitmap decoding instead.
                            mmr.setDataSource(imageUri);

                            // Retrieve frame and scale it
                            Bitmap bitmap = mmr.getScaledFrameAtTime(0, 320, 180);
                                // The frame is taken at time 0 and scaled to 320 by 180 pixels; a
                                // null result means no frame could be extracted.
                                if (bitmap != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // The thumbnail is re-encoded as JPEG at quality 100 so the
                                    // loader can decode it like any downloaded image.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    byte[] bitmapdata = bos.toByteArray();

                                    ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                                    bos.close();
                                    return bs;
                                } else {
                                    Log.w("getVideoThumbnailStream", "No Video thumbnail could be retrieved");
                                    // No frame: fall back to decoding the file as a bitmap
                                    try {
                                        // If decodeFile returns null, bitmapToInputStream throws,
                                        // the catch swallows it and the method ends up returning
                                        // null.
                                        BitmapFactory.Options options=new BitmapFactory.Options();
                                        options.inJustDecodeBounds=false;
                                        Bitmap decoded=BitmapFactory.decodeFile( imageUri,options );
                                        return bitmapToInputStream( decoded );
                                    } catch (Exception ex) {
                                        // decoding failed, null is returned below
                                    }
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Uses the same decode fallback as the null-frame case, reached when
                            // the retriever throws.
                            try {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inJustDecodeBounds=false;
                                Bitmap bitmap=BitmapFactory.decodeFile( imageUri,options );
                                InputStream inputStream=bitmapToInputStream( bitmap );
                                return inputStream;
                            } catch (Exception ex) {
                                // decoding failed, null is returned below
                            }
                        } finally {
                            // Runs on every exit, including the early returns, so the native
                            // retriever is always released.
                            mmr.release();
                        }
                        // Reached only when both frame extraction and bitmap decoding failed; the
                        // loader then gets no stream.
                        return null;
                    }
                } else {
                    return getStreamFromOtherSource(imageUri, extra);
                }

        }

    }

 /**
  * Takes the extension through FileUtils, lowercases it and checks it against a fixed list of six
  * formats.
  */
 public boolean isImageFile(String filePath) {
        List<String> imageExtensions = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
        String fileExtension = FileUtils.getFileExtension(filePath).toLowerCase();
        return imageExtensions.contains(fileExtension);
    }
}
