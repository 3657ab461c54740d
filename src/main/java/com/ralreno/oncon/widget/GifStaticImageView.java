/*
 * An ImageView that shows the face image named in a chat message. setMessage parses a face code
 * from the message text, keeps the part before the first dot as the face name, and looks that name
 * up in the current account's FaceHelper store. A face with isdefault "0" loads from a mapped
 * resource id, and one with "1" loads from its suburl plus its file name. Any other case shows a
 * placeholder and, if the account has a bound phone number, queries the server by face code and
 * loads the result by URL. Every load goes through FaceHelper.loadGifByGlide, given either a URL
 * or a resource id.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.CacheConstants;
import unnamed.EmojiHelper;
import unnamed.FaceResourceMapper;
import unnamed.SkinView;

public class GifStaticImageView extends ImageView implements SkinView {
    public GifStaticImageView(Context context) {
        super(context);
    }

    public GifStaticImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifStaticImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GifStaticImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMessage(SIXmppMessage message) {
        final String faceCode = EmojiHelper.parseFaceName(message.textContent);
        String faceName = "";
        // For a code like "smile.gif" the name becomes "smile". Without a dot the name stays
        // empty, and the lookup runs with the empty name.
        if (faceCode.indexOf(".") >= 0) {
            faceName = faceCode.substring(0, faceCode.indexOf("."));
        }
        GifFaceData faceData = FaceHelper.getInstance(AccountData.getInstance().getUsername()).findImageByImageName(faceName);
        // isdefault is a string flag, so it is compared as text after an emptiness check.
        if (faceData != null && !TextUtils.isEmpty(faceData.isdefault) && faceData.isdefault.equals("0")) {
            try {
                // Errors from the resource mapping or the load are printed and leave the current
                // image unchanged.
                int resource = FaceResourceMapper.getResourceId(faceName);
                FaceHelper.loadGifByGlide(getContext(), null, resource, this, faceData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (faceData != null && !TextUtils.isEmpty(faceData.isdefault) && faceData.isdefault.equals("1")) {
            // For name "smile" with extension "png", the file name is "smile.png" and the URL is
            // suburl + "smile.png".
            String filename = faceName.concat(".").concat(faceData.extension_name);
            String path = CacheConstants.FACE_PATH.concat(filename);
            String url = faceData.suburl.concat(filename);
            // A URL with resource 0, the reverse of the bundled branch, which passes a null URL
            // and a resource id.
            FaceHelper.loadGifByGlide(getContext(), url, 0, this, faceData);
        } else {
            // Reached when the face is unknown or its isdefault flag is empty or another value.
            final String username = AccountData.getInstance().getBindphonenumber();
            // The placeholder shows at once, while the lookup may still be pending.
            setImageResource(R.drawable.face_loading);
            try {
                if (!TextUtils.isEmpty(username)) {
                    // Created without a looper argument, so it posts to the calling thread's
                    // looper. The result callbacks post back through it, so image updates run on
                    // that thread.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AccountRequest2 request = new AccountRequest2(getContext(), new AccountRequest2.ApiResultCallback() {
                                @Override
                                public void finish(ApiResult result) {
                                    if (result != null) {
                                        final GifFaceData data = (GifFaceData) result.getData();
                                        if (data != null) {
                                            // Here the whole face code, extension included, serves
                                            // as the file name, unlike the known-face branch,
                                            // which rebuilds it from name and extension.
                                            String filename = faceCode;
                                            String path = CacheConstants.FACE_PATH.concat(filename);
                                            final String fileUrl = data.suburl.concat(filename);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FaceHelper.loadGifByGlide(getContext(), fileUrl, 0, GifStaticImageView.this, data);
                                                }
                                            });
                                        } else {
                                            // When the server returns no face data, the
                                            // placeholder stays.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setImageResource(R.drawable.face_loading);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            // The request runs without a progress indicator, then queries by the
                            // account's phone number and the full face code.
                            request.setShowProgress(false);
                            request.queryGifFace(username, faceCode);
                        }
                    });
                }
            } catch (Throwable e) {

            }


        }
    }
}
