/*
 * Consumer thread for FrameQueue. While running is true and the player surface is ready, it takes
 * one frame, appends it to a file on external storage, runs the SPS and IDR checks and passes the
 * frame to the decoder. Once running turns false, it clears the queue.
 */
package app.video;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriterThread extends Thread {

    public boolean running = false;
    public FileOutputStream outputStream ;
    public VideoDecoder2 decoder ;

    public FileWriterThread(VideoDecoder2 d){
        decoder = d ;
    }

    @Override
    public void run() {
        super.run();

        while (running) {
            try {
                //有待实时拼接的流媒体
                if (FrameQueue.frames.size() > 0 && PlayerSurfaceListener.surfaceReady) {

                    byte[] data = FrameQueue.frames.poll();

                    //写入sd卡文件
                    writeFile(data);
                    PlayerSurfaceListener.getInstance().isSps(data);
                    PlayerSurfaceListener.getInstance().isIdr(data);

                    // A true result loops straight back for the next frame; a false result or a
                    // null decoder falls through to the 40 ms sleep.
                    if (decoder != null && decoder.decodeFrame(data, 0, data.length)) {
                        continue;
                    }
                }
                Thread.sleep(40);//避免CPU频幕轮询
            } catch (Exception e) {
                // An interrupt during the sleep ends up in this catch, after which the loop
                // re-checks running, which the destroy path has already cleared.
                e.printStackTrace();
            }
        }

        //释放资源
        if (FrameQueue.frames != null) {
            FrameQueue.frames.clear();
        }
    }


    public void writeFile(byte[] buff) {
        File file = new File(Environment.getExternalStorageDirectory()+"/ite.mp4");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            if (outputStream == null) {
                // Opened once in append mode and kept for all later frames, so an existing file
                // keeps growing.
                outputStream = new FileOutputStream(file, true);
            }
            outputStream.write(buff);

            Log.e("streamLog","write = "+buff.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
