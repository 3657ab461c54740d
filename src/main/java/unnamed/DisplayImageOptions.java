/*
 * Holds per-request settings for loading a bitmap and showing it in a view: placeholder and
 * failure images, caching flags, bitmap config, scale mode, animation, decoder and displayer. Each
 * instance keeps its own mutable fields behind getters and setters. Class-wide default displayer
 * and decoder objects are shared by every instance that does not replace them. The nested
 * ImageDisplayer puts a bitmap or drawable on a view, using the image of an ImageView and the
 * background of any other view. clone builds a new options object by reading each getter and
 * passing the value to the matching setter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 显示配置,保存加载中、失败时的图片，是否存内存、是否存SD等
 **/

public class DisplayImageOptions {
	//默认值
	public static final BitmapDecoder DEFAULT_DECODER;
	/**
	 * Not final, so reassigning it changes the displayer that instances created afterwards pick up
	 * from their field initializer; existing instances keep the reference they already hold.
	 */
	public static ImageDisplayer DEFAULT_DISPLAYER;
	public boolean cacheInMemory = true;
	public Animation displayAnimation;
	public Drawable loadingDrawable;
	/**
	 * RGB_565 uses two bytes per pixel and has no alpha channel, so it takes half the memory of
	 * ARGB_8888.
	 */
	public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	public ImageDisplayer displayer = DEFAULT_DISPLAYER;
	public boolean recycleOnLoad = false;
	public boolean cacheOnDisk;
	public int stubImageRes;
	public int failImageRes;
	public ImageScaleMode imageScaleType = ImageScaleMode.DEFAULT;
	public Drawable failDrawable;
	public boolean resetViewBeforeLoading;
	public BitmapDecoder decoder = DEFAULT_DECODER;
	public ImageLoadCallback callback;

	static {
		// 创建后即丢弃的实例
		new DisplayImageOptions(null);
		// The displayer and decoder field initializers read these statics, so instances built
		// after class initialization share these two default objects.
		DEFAULT_DISPLAYER = new ImageDisplayer();
		DEFAULT_DECODER = new BitmapDecoder();
	}

	public void setFailImageRes(int failImageRes) {
		this.failImageRes = failImageRes;
	}
	public void setStubImageRes(int stubImageRes) {
		this.stubImageRes = stubImageRes;
	}
	public void setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
	}
	public void setCacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
	}
	
	public ImageDisplayer getDisplayer() {
		return this.displayer;
	}
	
	public Drawable getFailDrawable() {
		return this.failDrawable;
	}
	
	public Drawable getLoadingDrawable() {
		return this.loadingDrawable;
	}
	
	public int getFailImageRes() {
		return this.failImageRes;
	}

	public int getStubImageRes() {
		return this.stubImageRes;
	}

	public ImageScaleMode getImageScaleType() {
		return this.imageScaleType;
	}

	public boolean isResetViewBeforeLoading() {
		return this.resetViewBeforeLoading;
	}
	
	public boolean isRecycleOnLoad() {
		return this.recycleOnLoad;
	}

	public boolean isCacheOnDisk() {
		return this.cacheOnDisk;
	}
	
	/**
	 * Memory caching is reported only when a callback is set: with a null callback this returns
	 * false even when cacheInMemory is true.
	 */
	public boolean isCacheInMemory() {
		if (this.callback == null)
			return false;
		return this.cacheInMemory;
	}

	public void setResetViewBeforeLoading(boolean resetViewBeforeLoading) {
		this.resetViewBeforeLoading = resetViewBeforeLoading;
	}
	
	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public BitmapDecoder getDecoder() {
		return this.decoder;
	}

	public DisplayImageOptions(ImageLoadCallback callback) {
		this.callback = callback;
	}

	/**
	 * The copy shares the same Drawable, Animation, displayer, decoder and callback references,
	 * because each setter only assigns. The copy's cacheInMemory is read through isCacheInMemory,
	 * so a source with a null callback yields a copy whose cacheInMemory field is false, and it
	 * stays false if a callback is set on the copy later.
	 */
	@Override
	public DisplayImageOptions clone() {
		DisplayImageOptions copy = new DisplayImageOptions(this.callback);
		copy.setDisplayAnimation(getDisplayAnimation());
		copy.setResetViewBeforeLoading(isResetViewBeforeLoading());
		copy.setBitmapConfig(getBitmapConfig());
		copy.setDisplayer(getDisplayer());
		copy.setFailDrawable(getFailDrawable());
		copy.setLoadingDrawable(getLoadingDrawable());
		
		copy.setCacheOnDisk(isCacheOnDisk());
		copy.setFailImageRes(getFailImageRes());
		copy.setStubImageRes(getStubImageRes());
		copy.setImageScaleType(getImageScaleType());
		copy.setCacheInMemory(isCacheInMemory());
		copy.setCallback(getCallback());
		copy.setDecoder(getDecoder());
		copy.setRecycleOnLoad(isRecycleOnLoad());
		return copy;
	}

	public ImageLoadCallback getCallback() {
		return this.callback;
	}

	public Animation getDisplayAnimation() {
		return this.displayAnimation;
	}

	public Bitmap.Config getBitmapConfig() {
		return this.bitmapConfig;
	}
	public void setDisplayAnimation(Animation displayAnimation) {
		this.displayAnimation = displayAnimation;
	}
	public void setRecycleOnLoad(boolean recycleOnLoad) {
		this.recycleOnLoad = recycleOnLoad;
	}
	public void setFailDrawable(Drawable failDrawable) {
		this.failDrawable = failDrawable;
	}
	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
	public void setImageScaleType(ImageScaleMode imageScaleType) {
		this.imageScaleType = imageScaleType;
	}
	public void setDisplayer(ImageDisplayer displayer) {
		this.displayer = displayer;
	}
	public void setCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}

	public void setDecoder(BitmapDecoder decoder) {
		this.decoder = decoder;
	}
	
	public static class ImageDisplayer {
		/**
		 * Reads back what displayBitmap or displayDrawable would have set: the ImageView's
		 * drawable, or the background of any other view; returns null for a null view.
		 */
		public Drawable getDisplayedDrawable(View view) {
			if (view == null)
				return null;
			if ((view instanceof ImageView))
				return ((ImageView) view).getDrawable();
			return view.getBackground();
		}

		public void displayBitmap(View view, Bitmap bitmap) {
			if (view == null) {
				return;
			}
			// A non-ImageView gets the bitmap wrapped in a BitmapDrawable built with the view's
			// resources, so its density follows the view's display.
			if ((view instanceof ImageView)) {
				((ImageView) view).setImageBitmap(bitmap);
			} else
				view.setBackgroundDrawable(
						new BitmapDrawable(view.getResources(), bitmap));
			return;
		}

		public void displayDrawable(View view, Drawable drawable) {
			if (view == null) {
				return;
			}
			if ((view instanceof ImageView)) {
				((ImageView) view).setImageDrawable(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
			return;
		}
	}
}
