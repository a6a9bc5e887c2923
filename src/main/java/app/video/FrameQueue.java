/*
 * Static queue shared across threads, holding at most 1000 frame byte arrays.
 */
package app.video;

import java.util.concurrent.ArrayBlockingQueue;

public class FrameQueue {

    public static ArrayBlockingQueue<byte[]> frames = new ArrayBlockingQueue<>(1000);

}
