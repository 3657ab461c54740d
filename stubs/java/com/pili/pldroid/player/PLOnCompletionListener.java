// Stand-in for Pili player's PLOnCompletionListener: callback for end of playback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
