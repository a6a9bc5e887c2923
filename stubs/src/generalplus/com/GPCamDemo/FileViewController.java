// Stand-in for the GeneralPlus camera demo (generalplus.com.GPCamDemo): screen that shows one camera file.
package generalplus.com.GPCamDemo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Shows the file given in the extras: "FileFlag" 2 for a picture, 1 for a video, "FilePath" (or
 * "FileURL") where it is. The stand-in cannot fetch a file from the camera (index "FileIndex"),
 * so a file that is not on the phone closes the screen.
 */
public class FileViewController extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        String path = extras.getString("FilePath");
        if (path == null || !new File(path).isFile()) {
            path = extras.getString("FileURL");
        }
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            finish();
            return;
        }
        if (extras.getInt("FileFlag") == 2) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            setContentView(imageView);
        } else {
            VideoView videoView = new VideoView(this);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.fromFile(new File(path)));
            setContentView(videoView);
            videoView.start();
        }
    }
}
