package com.ralreno.oncon.api.core.im.data;

public class Constants {

	/**
	 * Tag shared by all IM logging, including ThumbnailUtils errors.
	 */
	public static final String LOG_TAG = "oncon_im";
}
