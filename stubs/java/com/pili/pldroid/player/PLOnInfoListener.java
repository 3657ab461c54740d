// Stand-in for Pili player's PLOnInfoListener: callback for player information events.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
