/*
 * Narrows Glide's RequestBuilder so that each overridden builder method returns
 * GlideRequestBuilder, and a chain started from this type keeps that type. Each override forwards
 * to the superclass and casts the result. getDownloadOnlyRequest instead wraps this builder in a
 * new File-typed one before applying DOWNLOAD_ONLY_OPTIONS.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestBuilder} 的子类，覆写各构建方法以返回本类型。
 *
 * @param <TranscodeType> 目标资源类型
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Used for a fresh request; passes Glide, the owning manager, the target class and the context
     * to RequestBuilder.
     */
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the settings of other into a builder for a different transcode class, as
     * getDownloadOnlyRequest does for File.
     */
    public GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // The cast holds only while the superclass returns this builder or a clone of it, whose
        // runtime class stays GlideRequestBuilder; a plain RequestBuilder here would throw
        // ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // The new builder starts from this builder's model and options, and DOWNLOAD_ONLY_OPTIONS
        // is applied on top, so the request yields a File.
        return new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // listener replaces any listeners set earlier, whereas addListener adds to them.
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is still a GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable URL url) {
        // Kept so that URL models also return this type despite the deprecation.
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // sizeMultiplier scales the main request's size for a thumbnail of the same model; e.g.
        // 0.25 loads a quarter-size image first.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        // Final because @SafeVarargs is only allowed on methods that cannot be overridden.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }
}
