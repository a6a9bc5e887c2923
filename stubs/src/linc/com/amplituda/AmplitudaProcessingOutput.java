// Stand-in for Amplituda (com.github.lincollincol:amplituda): the outcome of processAudio, handed
// to the success listener when the audio could be decoded.
package linc.com.amplituda;

import linc.com.amplituda.callback.AmplitudaSuccessListener;

public final class AmplitudaProcessingOutput<T> {
    private final AmplitudaResult<T> result;

    AmplitudaProcessingOutput(AmplitudaResult<T> result) {
        this.result = result;
    }

    public void get(AmplitudaSuccessListener<T> successListener) {
        if (result != null && successListener != null) successListener.onSuccess(result);
    }
}
