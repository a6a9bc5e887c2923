package net.fennora.sytaren.test;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.fennora.sytaren.utils.L;

/**
 * Coverage run of the app ("am instrument" with this class): when the vehicle link activity
 * finishes, the JaCoCo agent's execution data (if the build carries the agent) is written to the
 * "coverageFile" argument, or coverage.ec in the app's files, and the run ends.
 */
public class JacocoInstrumentation extends Instrumentation {
    private static final String TAG = "JacocoInstrumentation";
    private static JacocoInstrumentation instance;
    private String coverageFile;

    public static JacocoInstrumentation getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        instance = this;
        // Without this argument the file goes into the target app's files directory.
        coverageFile = arguments == null ? null : arguments.getString("coverageFile");
        start();
    }

    /** The activity under test finished: write the coverage and end the run. */
    public void onActivityFinished() {
        File file = coverageFile != null ? new File(coverageFile)
                : new File(getTargetContext().getFilesDir(), "coverage.ec");
        Bundle results = new Bundle();
        // Opened with append false, so any earlier coverage file is overwritten.
        try (OutputStream out = new FileOutputStream(file, false)) {
            // Reached by reflection, so this class also loads in builds without the JaCoCo agent.
            // In that case the catch logs and no path is reported.
            Object agent = Class.forName("org.jacoco.agent.rt.RT").getMethod("getAgent").invoke(null);
            // Passing false leaves the agent's counters as they are, so a later dump still holds
            // this run's data.
            byte[] data = (byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false);
            out.write(data);
            results.putString("coverageFilePath", file.getPath());
        } catch (Exception e) {
            L.e(TAG, "no coverage written: " + e);
        }
        // getInstance returns null once the run has ended.
        instance = null;
        finish(Activity.RESULT_OK, results);
    }
}
