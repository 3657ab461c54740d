/*
 * Glide request options whose builder overrides all delegate to RequestOptions and cast the result
 * to GlideRequestOptions, so chained calls keep this type. The cast relies on the superclass
 * returning either this object or a clone of it, and both have this runtime class. @CheckResult
 * marks methods whose returned object must be used: once autoClone is set, a change lands on a
 * copy, not on the receiver.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose builder methods return this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  /**
   * Copies every option set on the given options into this one, overwriting matching values.
   */
  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  @NonNull
  public final GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerCrop() {
    // Unlike the optional* variants, this marks the transformation as required, so a resource type
    // with no matching transformation fails to load instead of being left untransformed.
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    // Sets the resource class the load decodes into.
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions disallowHardwareConfig() {
    // Keeps Glide from decoding into hardware bitmaps.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions dontTransform() {
    // Removes all transformations set so far, including ones applied earlier in the chain.
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Quality from 0 to 100, used when bitmaps are compressed for the disk cache.
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
    // Time in microseconds of the video frame to decode.
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @Override
  @NonNull
  public final GlideRequestOptions lock() {
    // Once locked, later changes throw instead of modifying these options.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
    // When true, a load that is not in a cache fails instead of fetching the source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyFromCache);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterCrop() {
    // The optional variant applies the transformation only to resource types it supports and
    // leaves the others untransformed.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @CheckResult
  @NonNull
  public final <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it misses earlier cached entries.
    return (GlideRequestOptions) super.signature(key);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // Scales the target size, so 0.5 with a 200 by 100 target loads at 100 by 50.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions skipMemoryCache(boolean skip) {
    return (GlideRequestOptions) super.skipMemoryCache(skip);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions timeout(@IntRange(from = 0) int timeout) {
    // Timeout in milliseconds for loaders that honor it.
    return (GlideRequestOptions) super.timeout(timeout);
  }

  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimited) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimited);
  }

  @Override
  @CheckResult
  public final GlideRequestOptions clone() {
    // The cast holds because Object.clone keeps the runtime class. Changes to the copy do not
    // affect this object.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions override(int width, int height) {
    // Target width and height in pixels, in place of the view's size.
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions error(@DrawableRes int res) {
    return (GlideRequestOptions) super.error(res);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions fallback(@DrawableRes int res) {
    return (GlideRequestOptions) super.fallback(res);
  }

  @Override
  @CheckResult
  @NonNull
  public final <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // Registers a transformation for the given resource class without making it required.
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions override(int size) {
    // Uses the same value for both sides, so override(100) equals override(100, 100).
    return (GlideRequestOptions) super.override(size);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions placeholder(@DrawableRes int res) {
    return (GlideRequestOptions) super.placeholder(res);
  }

  @Override
  @CheckResult
  @NonNull
  public final <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

}
