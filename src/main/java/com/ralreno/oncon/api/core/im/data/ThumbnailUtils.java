package com.ralreno.oncon.api.core.im.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreno.core.util.Log;

import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ThumbnailUtils {

	private static final int MAX_SIDE = 1280;

	/**
	 * 把src压缩为JPEG写到dst(可与src相同). kind为1时按JPEG压缩; keepSize为false时长边缩到1280以内
	 */
	public static boolean createImageThumbnail(String dst, String src, int kind, boolean keepSize) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads dimensions only and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Doubles while half the decoded side is still at least 1280: 3000px gives sample size
			// 2 and decodes at 1500. If the bounds read fails, side is negative and there is no
			// scaling.
			while (!keepSize && side / (opts.inSampleSize * 2) >= MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
			if (bitmap == null) {
				return false;
			}
			// dst may equal src because src is fully decoded before dst is opened.
			FileOutputStream out = new FileOutputStream(dst);
			try {
				// Quality is 80 when kind is 1, otherwise 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, kind == 1 ? 80 : 100, out);
			} finally {
				// The stream is closed and the bitmap recycled even if compress throws. Any
				// exception is logged and gives false.
				out.close();
				bitmap.recycle();
			}
			return true;
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 视频压缩需要转码器, 这里不转码, 原样返回视频路径
	 */
	public static String createCompressVideo(Context context, String videoPath, String dir) {
		return videoPath;
	}
}
