// Stand-in for Pili player's PlayerState: the states of a player.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, RECONNECTING, PLAYING_CACHE
}
