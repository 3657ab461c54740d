/*
 * Handler on a decode thread's looper that turns camera preview frames into ZXing barcode results.
 * A decode message carries the frame bytes in obj and its width and height in arg1 and arg2.
 * decodeFrame builds a luminance source, rotating the frame first in portrait, and runs the shared
 * MultiFormatReader. It then answers the activity's capture handler with decode_succeeded,
 * carrying the Result and a thumbnail bundle, or with decode_failed. A quit message stops the
 * looper, and after it every queued message is dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public final class BarcodeDecodeHandler extends Handler {

	public final CaptureActivity activity;
	/**
	 * Set to false only by quit, so decode messages still queued behind a quit are ignored.
	 */
	public boolean running = true;
	public final MultiFormatReader reader;

	/**
	 * The hints are set once here, and the same reader is reused for every frame.
	 */
	public BarcodeDecodeHandler(CaptureActivity activity, Map<DecodeHintType,Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			// This is the looper of the thread that runs this handler, so quitting it ends that
			// decode thread's message loop.
			Looper.myLooper().quit();
		}
	}

	public final void decodeFrame(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		try {
			if (DeviceUtils.isLandscape(activity)) {
				source = activity.getCameraManager().buildLuminanceSource(data, width, height);
			} else {
				// rotate the frame 90 degrees clockwise
				byte[] rotatedData = new byte[data.length];
				// Only the first width*height bytes, the luminance plane, are moved: pixel (x, y)
				// goes to row x, column height-1-y. For width 4 and height 2, (0,0) lands at index
				// 1 and (3,1) at index 6. The remaining bytes of rotatedData stay zero.
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++)
						rotatedData[x * height + height - y - 1] = data[x + y * width];
				}
				// Width and height are passed swapped because the rotated frame is height pixels
				// wide.
				source = activity.getCameraManager().buildLuminanceSource(
						rotatedData, height, width);
			}
		} catch (Exception e) {
			// If building the source fails, source stays null, decoding is skipped and
			// decode_failed is sent.
			Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);

		}
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (Throwable e) {
			    // no barcode decoded; rawResult stays null
			  } finally {
			    // Resetting in finally clears the reader's state between frames, whether the
			    // decode succeeded or not.
			    reader.reset();
			  }
		}

		// If the activity has no capture handler, the result or failure is dropped without a
		// reply.
		Handler handler = activity.getCaptureHandler();
		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.logDebug(AppConfig.LOG_TAG, "Found barcode in " + (end - start)
					+ " ms");
			if (handler != null) {
				Message message = Message.obtain(handler,
						R.id.decode_succeeded, rawResult);
				Bundle bundle = new Bundle();
				attachThumbnail(source, bundle);
				message.setData(bundle);
				message.sendToTarget();
			}
		} else {
			if (handler != null) {
				Message message = Message.obtain(handler,
						R.id.decode_failed);
				message.sendToTarget();
			}
		}
	}

	/**
	 * Renders the source's thumbnail pixels into an ARGB bitmap and stores it as a quality-50 JPEG
	 * under barcode_bitmap. It also stores the thumbnail-to-frame width ratio, so a 320-pixel
	 * thumbnail of a 640-pixel frame gives 0.5.
	 */
	public static void attachThumbnail(
			PlanarYUVLuminanceSource source, Bundle bundle) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width,
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		bundle.putByteArray("barcode_bitmap", out.toByteArray());
		bundle.putFloat("barcode_scaled_factor",
				(float) width / source.getWidth());
	}

}
