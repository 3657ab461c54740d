// Stand-in for Pili player's PLOnErrorListener: callback for playback errors.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
