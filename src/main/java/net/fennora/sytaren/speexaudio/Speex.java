/*
 * Java binding to a native Speex library. The static block loads the library once when the class
 * loads and records success in loaded; every other method is implemented in native code.
 * Preprocessing and echo cancellation each come as a group of init, run and destroy methods, with
 * run taking short or byte arrays.
 */
package net.fennora.sytaren.speexaudio;

import net.fennora.sytaren.utils.L;

@SuppressWarnings("WeakerAccess")
public class Speex {
    /**
     * Only the successful path sets this, so it stays false if loading throws.
     */
    private static boolean loaded;

    static {
        // A load failure is only logged; the native methods would then throw UnsatisfiedLinkError
        // when called, so callers check isLoaded first.
        try {
            System.loadLibrary("ecspeex");
            loaded = true;
        } catch (Throwable e) {
            // Catching Throwable is needed because UnsatisfiedLinkError is an Error, not an
            // Exception; a missing library therefore does not fail class initialization.
            L.e("Speex", e);
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public native void initPreprocess(int frameSize, int samplingRate);

    public native void runPreprocess(short[] inAudio, int dataLength);

    public native void runPreprocessByte(byte[] inAudio, int dataLength);

    public native void destoryPreprocess();

    public native void initEchoCancellation(int nsamples, int frameSize, int sampleRate);

    public native void runEchoCancellation(short[] original_audio, short[] reference_audio, short[] out);

    public native void runEchoCancellationByte(byte[] original_audio, byte[] reference_audio, byte[] out);

    public native void destroyEchoCancellation();

    public native void setDenoiseState(boolean state);
}
