package com.ralreno.oncon.api.core.im.listener;

/**
 * Marker subtype, so a caller can accept logout callbacks only, with the same two callbacks as
 * login.
 */
public interface IMLogoutListener extends IMLoginoutListener {
}
