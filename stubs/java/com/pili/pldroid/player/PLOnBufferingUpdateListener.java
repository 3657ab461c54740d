// Stand-in for Pili player's PLOnBufferingUpdateListener: callback for buffering progress.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
