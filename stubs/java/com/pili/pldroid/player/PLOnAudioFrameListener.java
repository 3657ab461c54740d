// Stand-in for Pili player's PLOnAudioFrameListener: callback for decoded audio frames.
package com.pili.pldroid.player;

public interface PLOnAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, int size, int samplerate, int samplesize, int bitsPerSample, long ts);
}
