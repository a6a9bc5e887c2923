// Stand-in for Amplituda (com.github.lincollincol:amplituda): the listener of a processed audio.
package linc.com.amplituda.callback;

import linc.com.amplituda.AmplitudaResult;

public interface AmplitudaSuccessListener<T> {
    void onSuccess(AmplitudaResult<T> result);
}
