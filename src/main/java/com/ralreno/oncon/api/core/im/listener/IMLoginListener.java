package com.ralreno.oncon.api.core.im.listener;

/**
 * Marker subtype, so a caller can accept login callbacks only, with the same two callbacks as
 * logout.
 */
public interface IMLoginListener extends IMLoginoutListener {
}
