/*
 * Loads images into ImageViews through Glide, from a local file when one exists and otherwise from
 * a url, saving downloaded images to the local path for later calls. loadImage handles a url and
 * local-path pair with a placeholder resource. loadAvatar looks up a contact's large avatar by
 * mobile number and shows the small cached avatar while it loads. Exceptions thrown while setting
 * up a load are logged and not rethrown.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.PerInfoHelper;

import java.io.File;

public class ImageLoader {
    /**
     * @param url        图片url
     * @param localPath  本地图片路径,用来保存下载到本地的图片
     * @param defaultImg 图片加载时显示的默认图片
     * @param v          要加载图片的ImageView
     */
    public static void loadImage(final String url, final String localPath, final int defaultImg,
                                 final ImageView v) {
        try {
            // Precedence: an existing local file first, then a non-empty url, then a non-zero
            // default resource; with none of these the view is left as it is.
            if (!StringUtils2.isEmpty(localPath) && new File(localPath).exists()) {
                RequestOptions options = new RequestOptions().fitCenter();
                Glide.with(MyApplication.getApplicationInstance()).load(localPath).apply(options).into(v);
            } else if (!StringUtils2.isEmpty(url)) {
                ImageUrlModel model = new ImageUrlModel(url);
                RequestOptions options = new RequestOptions().placeholder(defaultImg).centerCrop();
                Glide.with(MyApplication.getApplicationInstance()).load(model).apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the network image is ready it is written to localPath, so the next
                        // call takes the local-file branch. Returning false in both callbacks lets
                        // Glide go on to set the image or the error state itself.
                        if (!StringUtils2.isEmpty(localPath)) {
                            ImageUtil.saveDrawable(localPath, resource);
                        }
                        return false;
                    }
                }).into(v);
            } else if(defaultImg != 0){
                // The default resource itself is the image loaded here, with the app default
                // drawable as placeholder.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.app_default).fitCenter();
                Glide.with(MyApplication.getApplicationInstance()).load(defaultImg).apply(options).into(v);
            } else {
                return;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 展示联系人大头像
     *
     * @param mobile 联系人手机号
     */
    public static void loadAvatar(final ImageView v, final String mobile) {
        try {
            String bigBitmapLocalPath = HeadBitmapData.getBigBitmapLocalPath(mobile);
            PersonInfoData contact = new PerInfoHelper(
                    MyApplication.getApplicationInstance().getApplicationContext(), AccountData
                    .getInstance().getUsername()).mobileFindPerson(mobile);
            // Returns without touching the view when the mobile number is not found in the current
            // user's contact data.
            if (contact == null) {
                return;
            }
            String bigBitmapUrl = contact.largeAvatarUrl;
            if (!StringUtils2.isEmpty(bigBitmapLocalPath) && new File(bigBitmapLocalPath).exists()) {
                // The large avatar url is the cache signature, so a changed url makes Glide reload
                // even though the local path stays the same; thumbnail(0.1f) shows a tenth-size
                // version first.
                RequestOptions options = new RequestOptions().signature(new ObjectKey(bigBitmapUrl)).fitCenter();
                Glide.with(MyApplication.getApplicationInstance()).load(bigBitmapLocalPath).apply(options)
                        .thumbnail(0.1f).into(v);
            } else if (!StringUtils2.isEmpty(bigBitmapUrl)) {
                // The model carries the mobile number and the url. The small avatar file is
                // decoded on the calling thread to serve as the placeholder.
                AvatarModel model = new AvatarModel(mobile);
                model.avatarUrl = bigBitmapUrl;
                String smallBitmapFilePath = HeadBitmapData.getBitmapLocalPath(mobile);
                BitmapDrawable smallAvatarBitmap = new BitmapDrawable(BitmapFactory.decodeFile(smallBitmapFilePath));
                RequestOptions options = new RequestOptions().placeholder(smallAvatarBitmap).fitCenter().signature(new ObjectKey(bigBitmapUrl));
                Glide.with(MyApplication.getApplicationInstance()).load(model).apply(options).into(v);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

}
