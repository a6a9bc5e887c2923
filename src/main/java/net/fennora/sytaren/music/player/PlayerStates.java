package net.fennora.sytaren.music.player;

/**
 * State of a player: 0 idle, 1 prepared, 2 paused, 3 playing, 4 stopped, 5 buffering, 6 released,
 * 99 error. Read and written from the player's and the app's threads.
 */
public class PlayerStates {
    private static final int IDLE = 0;
    private static final int PREPARED = 1;
    private static final int PAUSED = 2;
    private static final int PLAYING = 3;
    private static final int STOPPED = 4;
    private static final int BUFFERING = 5;
    private static final int RELEASED = 6;
    private static final int ERROR = 99;

    /**
     * volatile makes each get and set visible across threads, but a get followed by a set is not
     * atomic; another thread can change the state in between.
     */
    private volatile int state = IDLE;

    public int get() {
        return state;
    }

    /**
     * Any int is accepted; nothing checks that it is one of the states above.
     */
    public void set(int state) {
        this.state = state;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isBuffering() {
        return state == BUFFERING;
    }

    public boolean isReleased() {
        return state == RELEASED;
    }

    /**
     * Whether a source is loaded and can start at once (prepared or paused).
     */
    public boolean isReadyToPlay() {
        // Buffering, stopped and playing are not counted.
        return state == PREPARED || state == PAUSED;
    }
}
