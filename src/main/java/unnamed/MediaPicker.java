package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 网页取图/拍摄：打开系统相册或相机，结果以 {"status":"1","files":[{"path","type"}]} 交给监听者；
 * 取消或失败时 status 为 "0"。编辑与水印不支持。
 */
public class MediaPicker {

    /**
     * Only the latest started picker is kept here until clear().
     */
    public static MediaPicker current;

    public final Context context;
    public final ResultListener listener;
    public File outputFile;
    public boolean video;

    public MediaPicker(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static MediaPicker start(Context context, ResultListener listener) {
        current = new MediaPicker(context, listener);
        return current;
    }

    public static void clear() {
        current = null;
    }

    public void selectMedia(String maxNum, String isVideo) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if ("1".equals(isVideo)) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        // This only turns multi-select on or off. Empty or "1" means one item; the number itself
        // is not passed on.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !TextUtils.isEmpty(maxNum) && !"1".equals(maxNum));
        launch(intent);
    }

    public void startCamera(String type, String videoMaxTime, String isImageEdit, String isWatermark) {
        video = "video".equalsIgnoreCase(type) || "1".equals(type);
        // The file is named by the current milliseconds, and its folder is created before the
        // camera writes to it.
        outputFile = new File(StoragePaths.tempDir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        outputFile.getParentFile().mkdirs();
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DeviceUtils.getUriForFile(context, outputFile));
        // Lets the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // isDigitsOnly("") is true, so the empty check is what keeps parseInt away from "". The
        // limit is in seconds.
        if (video && TextUtils.isDigitsOnly(videoMaxTime) && !TextUtils.isEmpty(videoMaxTime)) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(videoMaxTime));
        }
        launch(intent);
    }

    public void launch(Intent intent) {
        ResultFragment fragment = new ResultFragment();
        fragment.picker = this;
        fragment.request = intent;
        ((Activity) context).getFragmentManager().beginTransaction()
                .add(fragment, "media_picker").commitAllowingStateLoss();
    }

    public void deliver(int resultCode, Intent data) {
        JsonResult res = new JsonResult();
        try {
            JSONArray files = new JSONArray();
            if (resultCode == Activity.RESULT_OK) {
                // A set outputFile means the camera path. The file is reported only if the camera
                // actually wrote it.
                if (outputFile != null) {
                    if (outputFile.exists()) {
                        files.put(file(outputFile.getAbsolutePath(), video ? "video" : "image"));
                    }
                } else if (data != null) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            files.put(file(clip.getItemAt(i).getUri()));
                        }
                    } else if (data.getData() != null) {
                        files.put(file(data.getData()));
                    }
                }
            }
            // "1" only when at least one file came back, so RESULT_OK with nothing gives "0".
            res.put("status", files.length() > 0 ? "1" : "0");
            res.put("files", files);
            listener.deal(res);
        } catch (JSONException e) {
            // On a JSON error the listener is not called at all.
            Log.error(e);
        }
    }

    public JSONObject file(Uri uri) throws JSONException {
        String mime = context.getContentResolver().getType(uri);
        // An unknown (null) MIME type counts as image.
        return file(uri.toString(), mime != null && mime.startsWith("video") ? "video" : "image");
    }

    public static JSONObject file(String path, String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("path", path);
        json.put("type", type);
        return json;
    }

    public interface ResultListener {
        void deal(JsonResult res) throws JSONException;
    }

    /**
     * Headless fragment that starts the picker and hands its result back.
     */
    public static class ResultFragment extends Fragment {

        public MediaPicker picker;
        public Intent request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                // request is null when the system recreates the fragment, so the picker is not
                // launched a second time.
                startActivityForResult(request, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (picker != null) {
                picker.deliver(resultCode, data);
            }
            // The fragment removes itself after every result, even without a picker.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
