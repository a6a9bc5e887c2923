/*
 * Pools decoded voice frames in a static table of 1024 slots of 160 samples each, shared by every
 * user of the class. getOne claims the first free slot under the slotUsed lock. When every slot is
 * taken, it falls back to a private 160-sample array, and VoiceFrame.release gives the slot back.
 * EndFrame is a marker compared by identity.
 */
package net.fennora.sytaren.speech.tts;

public class IMVoiceFrameCache
{
    public static class VoiceFrame
    {
        private volatile int slot;
        private int frameLength;
        private int frequency;
        private int channel;
        private String userId;
        private short[] frame;
        public int head;


        public int getChannel() {
            // Any channel value other than 2 is reported as mono.
            return channel == 2 ? channel : 1;
        }

        public short[] getFrame()
        {
            // The shared table is created lazily on first access; a frame whose slot lies outside
            // the table returns its own array instead.
            if (IMVoiceFrameCache.sharedFrames == null) {
                IMVoiceFrameCache.sharedFrames = new short[1024][160];
            }
            if (slot >= 0 && slot < sharedFrames.length) {
                return sharedFrames[slot];
            }
            return frame;
        }

        public int getFrameLength()
        {
            return this.frameLength;
        }

        public int getFlag()
        {
            return 0;
        }

        public int getFrequency()
        {
            return this.frequency;
        }

        public String getUserId()
        {
            return this.userId;
        }



        public void release()
        {
            // The unlocked check is repeated inside the lock, so two concurrent releases free the
            // slot only once; slot -1 afterwards makes later calls no-ops.
            if (slot < 0) return;
            synchronized (slotUsed){
                if (slot < 0) return;
                slotUsed[slot] = 0;
                slot = -1;
            }

        }



        public void setChannel(int channel)
        {
            this.channel = channel;
        }


        public void setFrequency(int frequency)
        {
            this.frequency = frequency;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        private VoiceFrame(int slot) { this.slot = slot; }
    }


    private static short[][] sharedFrames;
    private static final int LEN = 1024;
    private static final int[] slotUsed = new int[LEN];
    public static VoiceFrame EndFrame = new VoiceFrame(-255);

    public IMVoiceFrameCache() {

    }

    public void clear() {
        synchronized (slotUsed) {
            for (int i = 0; i < slotUsed.length; i++) {
                slotUsed[i] = 0;
            }
        }
    }

    public VoiceFrame getOne() {
        for (int i = 0; i < LEN; i++) {
            // The unlocked read only skips taken slots quickly; the locked recheck keeps two
            // callers from both claiming slot i.
            if (slotUsed[i] == 0) {
                synchronized (slotUsed) {
                    if (slotUsed[i] == 1) continue;
                    slotUsed[i] = 1;
                }

                VoiceFrame f = new VoiceFrame(i);
                f.frameLength = 160;
                return f;
            }
        }
        // All 1024 slots are in use: returns a frame with slot -1 and its own buffer, which
        // release ignores.
        short[] frame = new short[160];
        VoiceFrame f = new VoiceFrame(-1);
        f.frameLength = 160;
        f.frame = frame;
        return f;
    }
}
