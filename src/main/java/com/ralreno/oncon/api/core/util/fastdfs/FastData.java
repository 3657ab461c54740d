package com.ralreno.oncon.api.core.util.fastdfs;

/**
 * 上传文件的本地路径、类型与上传后的文件id
 */
public class FastData {

	public static final int IMAGE_TYPE = 0;
	/**
	 * fileType holds one of these three values.
	 */
	public static final int VODIO_TYPE = 1;
	public static final int SCAN_TYPE = 2;

	public int fileType;
	public String localfilePath;
	public String remotefilePath;
}
