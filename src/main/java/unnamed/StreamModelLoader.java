/*
 * Glide model loader that turns a HeadRequest into an InputStream. The factory builds a new
 * loader, and each load pairs a HeadImageFetcher with a cache key made from the request.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class StreamModelLoader implements ModelLoader<HeadRequest, InputStream> {


    public static class StreamModelLoaderFactory implements ModelLoaderFactory<HeadRequest, InputStream> {
        @Override
        public ModelLoader<HeadRequest, InputStream> build(MultiModelLoaderFactory factory) {
            return new StreamModelLoader();
        }

        @Override public void teardown() {
        }
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull HeadRequest headRequest,
            int width,
            int height,
            @NonNull Options options) {
        // ObjectKey compares by the HeadRequest's equals and hashCode, so equal requests share
        // cached results.
        return new LoadData<>(new ObjectKey(headRequest), new HeadImageFetcher(headRequest));
    }

    @Override
    public boolean handles(@NonNull HeadRequest headRequest) {
        // Claims every HeadRequest regardless of its contents.
        return true;
    }

}
