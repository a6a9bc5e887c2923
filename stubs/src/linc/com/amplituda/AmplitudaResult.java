// Stand-in for Amplituda (com.github.lincollincol:amplituda): an audio's duration and its waveform
// (one amplitude, 0..127, for each 20 ms of sound).
package linc.com.amplituda;

import java.util.ArrayList;
import java.util.List;

public final class AmplitudaResult<T> {

    public enum DurationUnit { SECONDS, MILLIS }

    private final T input;
    private final long durationMillis;
    private final List<Integer> amplitudes;

    AmplitudaResult(T input, long durationMillis, List<Integer> amplitudes) {
        this.input = input;
        this.durationMillis = durationMillis;
        this.amplitudes = amplitudes;
    }

    public T getInputAudio() { return input; }

    public long getAudioDuration(DurationUnit unit) {
        return unit == DurationUnit.SECONDS ? durationMillis / 1000 : durationMillis;
    }

    public List<Integer> amplitudesAsList() { return new ArrayList<>(amplitudes); }
}
